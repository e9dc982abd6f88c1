/*
 * Fills the shared agreement layout with the privacy-policy title and text; the back row closes
 * the activity.
 */
package cn.fenvinor.hdlcdapp.ui.common;

import android.os.Bundle;
import android.widget.TextView;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import util.ActivityWindowHelper;

/**
 * The privacy policy: its text is a plain resource.
 */
public class PrivacyAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginServiceAgreementActivity inflates this same layout; only the title and content
        // strings differ.
        setContentView(R.layout.activity_agreement);
        ActivityWindowHelper.applyWindowStyle(this);
        ((TextView) findViewById(R.id.tv_agreement_title)).setText(R.string.content_privacyAgreement);
        ((TextView) findViewById(R.id.tv_agreement_content)).setText(R.string.account_privacy_policy_text);
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
    }
}
