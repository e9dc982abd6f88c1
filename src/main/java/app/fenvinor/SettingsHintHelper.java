/*
 * Shows a hint dialog that offers to open the system settings, but only while
 * DeviceStateChecker.isReady() returns false.
 */
package app.fenvinor;

import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.dialog.CommonHintDialog;

/**
 * 引导打开设置权限
 */

public final class SettingsHintHelper {
    //引导打开设置权限
    public static void showOpenSettingsDialog(AppCompatActivity activity) {
        if (!DeviceStateChecker.isReady()) {
            CommonHintDialog dialog = CommonHintDialog.newInstance(activity.getString(R.string.hint), activity.getString(R.string.bluetooth_not_available), activity.getString(R.string.cancel), activity.getString(R.string.btn_confirm));
            // The dialog's int is passed on, but openSettings ignores it and always opens the main
            // settings screen.
            dialog.setListener((i) -> {
                openSettings(activity, i);
            });
            dialog.show(activity.getSupportFragmentManager(), "CommonHintDialog");
        }
    }


    private static void openSettings(AppCompatActivity activity, int i) {
        try {
            // startActivity can throw when no activity handles the settings action; the error is
            // printed and nothing else happens.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
