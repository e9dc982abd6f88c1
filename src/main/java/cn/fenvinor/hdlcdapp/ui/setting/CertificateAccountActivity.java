/*
 * Shows the stored account name and lets the user log out or clear the account, each behind a
 * confirmation dialog that cannot be cancelled. Both confirm handlers blank the stored name and
 * id, mark the identity logged out and save it before acting. Logout always restarts into
 * WxLoginActivity on a fresh task. Clearing restarts only when StorageUtil reports the external
 * files directory available; otherwise it shows a toast and stays on this page.
 * refreshAccountInfo, run from onCreate, creates the DeviceIdentity that both handlers use.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseActivity;
import cn.fenvinor.hdlcdapp.ui.common.WxLoginActivity;

import core.DeviceIdentity;
import tools.StorageUtil;

public class CertificateAccountActivity extends BaseActivity {
    /**
     * Assigned in refreshAccountInfo during onCreate; the dialog handlers use it without a null
     * check, so they rely on that order.
     */
    private DeviceIdentity accountStore;    // 存储设备账号信息的对象
    private TextView tv_accLoginName;
    private TextView tv_accLoginStatus;

    /**
     * Saving happens before the login screen starts, so that screen sees the logged-out identity.
     */
    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        accountStore.setAccountName("");
        accountStore.setAccountId("");
        accountStore.setLoggedOut(true);
        accountStore.save();

        Intent intent = new Intent(this, WxLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, so Back
        // cannot return to these settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** 返回上一页面。 */
    private void onBackClicked(View v) {
        finish();
    }

    /** 退出当前账号。 */
    private void onLogoutClicked(View v) {
        showLogoutDialog();
    }

    /** 清除当前账号信息。 */
    private void onClearAccountClicked(View v) {
        showClearDialog();
    }

    /** 弹出清除账号确认弹窗。 */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.clear_certificate_account));
        // Uses a no-op handler; AlertDialog closes itself when a button is pressed, so the
        // negative button just closes the dialog.
        builder.setNegativeButton(R.string.cancel, CertificateAccountActivity::onClearCancelled);
        builder.setPositiveButton(R.string.confirm, this::onClearConfirmed);
        // Back and outside touches do not close the dialog, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    /** 取消清除账号操作。 */
    private static void onClearCancelled(DialogInterface dialog, int which) {
        // 取消按钮无操作
    }

    /**
     * 绑定基础控件与事件。
     */
    private void initViews() {
        tv_accLoginName = ((TextView)(findViewById(R.id.tv_acc_login_name)));
        tv_accLoginStatus = ((TextView)(findViewById(R.id.tv_acc_login_status)));
        findViewById(R.id.rl_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.btn_logout).setOnClickListener(this::onLogoutClicked);
        findViewById(R.id.rl_clear_account).setOnClickListener(this::onClearAccountClicked);
    }

    /**
     * 读取账号信息并刷新页面展示。
     */
    private void refreshAccountInfo() {
        accountStore = new DeviceIdentity(this);
        accountStore.load();
        // An empty stored name is read as not logged in and the default name is shown. With a name
        // present, the status text keeps whatever the layout set.
        if (accountStore.getAccountName().isEmpty()) {
            tv_accLoginStatus.setText(getString(R.string.not_login));
            tv_accLoginName.setText(accountStore.getDefaultName());
        } else {
            tv_accLoginName.setText(accountStore.getAccountName());
        }

    }

    /**
     * Empty handler; the dialog closes on its own when the cancel button is pressed.
     */
    private static void onLogoutCancelled(DialogInterface dialog, int which) {
    }

    /** 确认清除账号后提示跳转登录。 */
    private void onClearConfirmed(DialogInterface dialog, int which) {
        accountStore.setAccountName("");
        accountStore.setAccountId("");
        accountStore.setLoggedOut(true);
        accountStore.save();
        // The account is already cleared and saved at this point, so even the unavailable branch
        // leaves it logged out.
        if (StorageUtil.isAvailable(getExternalFilesDir((String) null))) {
            showToast(getString(R.string.clear_certificate_account_path_available));
            Intent intent = new Intent(this, WxLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            showToast(getString(R.string.clear_certificate_account_path_unavailable));
            // Stays on this page; the name and status on screen are not reloaded after the clear.
            dialog.dismiss();
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.about_us_logout_confirm_msg));
        builder.setNegativeButton(R.string.cancel,  CertificateAccountActivity::onLogoutCancelled);
        // Same method reference as this::onLogoutConfirmed.
        builder.setPositiveButton(R.string.confirm, CertificateAccountActivity.this::onLogoutConfirmed);
        builder.setCancelable(false);
        builder.create().show();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_account);
        ActivityWindowHelper.applyWindowStyle(this);
        // initViews must come before refreshAccountInfo, which writes into the TextViews it looks
        // up.
        initViews();
        refreshAccountInfo();
    }
}
