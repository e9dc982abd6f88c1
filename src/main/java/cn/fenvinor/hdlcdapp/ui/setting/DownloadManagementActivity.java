/*
 * Menu page that opens the font, APK and screen-parameter download pages, each only after a
 * network check passes. The APK row starts hidden. The retry button shows a loading dialog and
 * checks CardModelRegistry's download completeness on a new thread. The result is passed back to
 * the UI thread to dismiss the dialog and show a toast.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.display.font.CardModelRegistry;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.entity.enumeration.SettingPageType;

import dialog.LoadingDialog;

import app.fenvinor.ToastUtil;
import tools.NetworkUtil;

public class DownloadManagementActivity extends AppCompatActivity {

    /**
     * Rebuilt on each showLoading call and dismissed only by hideLoading.
     */
    private LoadingDialog loadingDialog;

    /** 返回上一页面。 */
    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** 打开字体下载管理页。 */
    private void onFontClicked(View v) {
        // When the check fails, checkNetwork has already shown the error toast and no page opens.
        if (checkNetwork()) {
            startActivity(new Intent().setClass(this, FontManagementActivity.class));
            // New page slides in from the right while this one slides out to the left.
            overridePendingTransition(R.anim.ninpush_right_in, R.anim.ninpush_left_out);
        }
    }

    /** 打开 APK 下载管理页。 */
    private void onApkClicked(View v) {
        if (checkNetwork()) {
            Intent intent = new Intent();
            intent.putExtra("title", this.getString(R.string.apk_download_manager));
            // The page type is passed as the enum's name string, here "NORMAL".
            intent.putExtra("pageType", SettingPageType.NORMAL.name());
            intent.setClass(this, LcdPlayerApkDownloadActivity.class);
            startActivity(intent);
            // 自定义activity跳转进/出动画 右往左动画
            this.overridePendingTransition(R.anim.ninpush_right_in, R.anim.ninpush_left_out);
        }
    }

    /** 打开屏参下载管理页。 */
    private void onParamsClicked(View v) {
        if (checkNetwork()) {
            // 系统屏参下载管理
            Intent intent = new Intent();
            intent.putExtra("title",  this.getString(R.string.screen_params_download_manager));
            intent.putExtra("pageType", SettingPageType.NORMAL.name());
            intent.setClass(this, LcdScreenParamsDownloadActivity.class);
            startActivity(intent);
            // 自定义activity跳转进/出动画 右往左动画
            this.overridePendingTransition(R.anim.ninpush_right_in, R.anim.ninpush_left_out);
        }
    }

    /** 重新检查资源下载状态。 */
    private void onRetryClicked(View v) {
        // 重新检查
        startDownloadCheck();
    }

    /**
     * 绑定点击事件。
     */
    private void bindClicks() {
        findViewById(R.id.ll_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.ll_font).setOnClickListener(this::onFontClicked);
        View llApk = findViewById(R.id.ll_apk);
        // The row is hidden at startup but its click listener is still bound.
        llApk.setVisibility(View.GONE);
        llApk.setOnClickListener(this::onApkClicked);
        findViewById(R.id.ll_params).setOnClickListener(this::onParamsClicked);
        findViewById(R.id.bt_no_content_retry).setOnClickListener(this::onRetryClicked);
    }

    /** 私有方法：检查网络是否可用 */
    private boolean checkNetwork() {
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(this);
        // Fails only when both checks are false; either a connected network or a mobile connection
        // lets the call through.
        if (!NetworkUtil.isConnected(networkInfo)
                && !NetworkUtil.isMobileConnected(networkInfo)) {
            ToastUtil.show(getString(R.string.network_error), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 检查字库下载状态并在后台线程完成判定。
     */
    private void startDownloadCheck() {
        // The dialog is shown before the network check, so a failing check hides it right away
        // after checkNetwork's toast.
        showLoading(getString(R.string.downloading));
        if (!this.checkNetwork()) {
            hideLoading();
            return;
        }

        // 启动线程检查下载状态
        new Thread(this::checkDownload).start();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 回到主线程展示字库下载结果。
     */
    private void onDownloadFinished(boolean isDownloadComplete) {
        // Runs on the UI thread, so the dialog and the toasts can be touched safely.
        hideLoading();
        if (isDownloadComplete) {
            ToastUtil.show(getString(R.string.apk_download_ok));
        } else {
            ToastUtil.show(getString(R.string.apk_download_no));
        }
    }

    /**
     * 校验当前字库下载完整度。
     */
    private void checkDownload() {
        // Runs on the worker thread started by startDownloadCheck, keeping this lookup off the UI
        // thread.
        boolean isDownloadComplete = CardModelRegistry.getInstance().isDownloadComplete();
        // Posted back because the dialog and toasts must be updated from the main thread.
        runOnUiThread(() -> onDownloadFinished(isDownloadComplete));
    }

    private void showLoading(String msg) {
        Dialog dialog = loadingDialog;
        // A leftover dialog is dismissed before it is replaced, so two are never shown at once.
        if (dialog != null) {
            dialog.dismiss();
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        } else {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }

        loadingDialog.show();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_download_management);
        // Applied after setContentView, on the inflated window.
        ActivityWindowHelper.applyWindowStyle(this);

        // 绑定监听器
        bindClicks();
    }
}
