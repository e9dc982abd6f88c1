package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import util.ActivityWindowHelper;

/**
 * The shared-software page behind the settings entry that stays hidden: a title and a back button.
 */
public class SharedSoftActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_soft);
        ActivityWindowHelper.applyWindowStyle(this);
        // The back button is the only handler on this page; it closes the page.
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
    }
}
