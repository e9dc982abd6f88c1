/*
 * Shows the app version and cache size, and opens the feedback, agreement and phone-dialer
 * screens. Clearing the cache runs only while cacheSize is above zero. It resets click_count,
 * queues an empty message 8 and hands messageHandler to FileUtil.clearCache. handleMessage acts
 * only on what 8 with arg1 100, and click_count lets only the first such message per clear show
 * the toast and reset the label to "0 B".
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import util.ActivityWindowHelper;
import util.AppVersion;
import util.FileUtil;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.common.LoginServiceAgreementActivity;
import cn.fenvinor.hdlcdapp.ui.common.PrivacyAgreementActivity;

import app.fenvinor.FileSizeFormatter;
import tools.MessageHandler;

public class AboutUsActivity extends AppCompatActivity implements Handler.Callback {
    private TextView tvCacheSize;    // 显示缓存大小的文本控件
    /**
     * Built with this activity, which implements Handler.Callback; handleMessage below is where
     * cache-clear messages are read.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Gate for handleMessage: set to 1 after the first completion message, so later ones for the
     * same clear are ignored. Each clear click resets it to 0.
     */
    private int click_count = 0;
    /**
     * Read once in onCreate and set to 0 after a clear. While it is 0 the clear row does nothing,
     * so a second tap after clearing is ignored.
     */
    private long cacheSize = 0;


    /** 拨打官方客服电话。 */
    private void onCallClicked(View v) {
        // The DIAL action opens the dialer with the number filled in but does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:10000000000"));//固定电话的号码
        startActivity(intent);// 启动拨打电话页面
    }

    /** 返回上一页面。 */
    private void onBackClicked(View v) {
        finish();
    }

    /** 打开意见反馈页面。 */
    private void onFeedbackClicked(View v) {
        startActivity(new Intent(this, AboutFeedbackActivity.class));
    }

    /** 清理缓存并立即刷新缓存大小显示。 */
    private void onClearCacheClicked(View v) {
        if (cacheSize > 0) {
            click_count = 0;
            // Drops any queued message 8 before sending a new one. The new empty message has arg1
            // 0, so it fails the arg1 == 100 check and does not itself report success.
            messageHandler.removeMessages(8);
            messageHandler.sendEmptyMessage(8);  // 清理缓存消息
            FileUtil.clearCache(messageHandler, this);
        }
    }

    /** 打开用户服务协议页面。 */
    private void onServiceAgreementClicked(View v) {
        startActivity(new Intent(this, LoginServiceAgreementActivity.class));
    }

    /** 打开隐私政策页面。 */
    private void onPrivacyClicked(View v) {
        startActivity(new Intent(this, PrivacyAgreementActivity.class));
    }


    /**
     * 处理消息回调，清理缓存后提示用户并刷新缓存大小。
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Example: what 8 with arg1 100 on the first delivery sets click_count to 1 and updates
        // the UI; a second such message sees click_count 1 and is skipped.
        if (msg.what == 8 && msg.arg1 == 100) {
            if (click_count < 1) {
                click_count = click_count + 1;
                cacheSize = 0;
                Toast.makeText(this, this.getString(R.string.de_sa_delcache_success), Toast.LENGTH_SHORT).show();
                tvCacheSize.setText("0 B");
            }
        }
        // Returns false for every message, including the handled ones.
        return false;
    }

    /**
     * 应用窗口样式并绑定基础控件与事件。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  // 调用父类的onCreate方法
        setContentView(R.layout.activity_about_us);  // 设置活动的内容视图

        ActivityWindowHelper.applyWindowStyle(this);
        findViewById(R.id.rl_back).setOnClickListener(this::onBackClicked);
        TextView version = findViewById(R.id.tv_version);
        version.setText(AppVersion.getVersionName(getBaseContext()));
        findViewById(R.id.about_feedback).setOnClickListener(this::onFeedbackClicked);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        // The size is read only at creation, so the label does not change if the cache grows while
        // this page is open.
        cacheSize = FileUtil.getCacheSize(this);
        tvCacheSize.setText(FileSizeFormatter.formatFileSize(cacheSize));
        findViewById(R.id.rl_clear_cache).setOnClickListener(this::onClearCacheClicked);
        findViewById(R.id.tv_service_agreement).setOnClickListener(this::onServiceAgreementClicked);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this::onPrivacyClicked);
        findViewById(R.id.about_dianhua).setOnClickListener(this::onCallClicked);
    }

}
