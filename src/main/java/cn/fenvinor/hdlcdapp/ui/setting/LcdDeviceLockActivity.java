/*
 * Reads the lock state on open and keeps it in locked. The old-password field shows only while
 * locked, and the new-password fields only while the switch is on. Confirm checks the new
 * password, takes a typed old password into the base class's password, and sends the switch state;
 * a successful reply copies the switch into locked.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.fenvinor.hdlcdapp.R;

import lcd.control.ReportInfo;

/**
 * The player's lock: reads whether it is locked, then locks it with a new password (typed twice,
 * both the same) or unlocks it. A locked player takes the change only with its current password,
 * typed here or remembered for the card.
 */
public class LcdDeviceLockActivity extends LcdDeviceSettingActivity {
    private static final int READ = 1;
    private static final int SET = 2;

    private CompoundButton lockSwitch;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    /**
     * The player's last known lock state, from the read or from the switch after a successful set;
     * false until the read returns.
     */
    private boolean locked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage(R.layout.activity_lcd_device_lock);
        lockSwitch = findViewById(R.id.switch_enable);
        oldPasswordEdit = findViewById(R.id.edit_lock_pwd);
        newPasswordEdit = findViewById(R.id.edt_new_password);
        confirmPasswordEdit = findViewById(R.id.edt_confirm_password);
        lockSwitch.setOnCheckedChangeListener((button, checked) -> showFields());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> apply());
        showFields();
        send(() -> session().requestItem("DeviceLock", READ));
    }

    private void showFields() {
        oldPasswordEdit.setVisibility(locked ? View.VISIBLE : View.GONE);
        int newFields = lockSwitch.isChecked() ? View.VISIBLE : View.GONE;
        newPasswordEdit.setVisibility(newFields);
        confirmPasswordEdit.setVisibility(newFields);
    }

    private void apply() {
        boolean enable = lockSwitch.isChecked();
        String newPassword = newPasswordEdit.getText().toString();
        // Both password checks apply only when locking; unlocking skips them.
        if (enable && newPassword.isEmpty()) {
            showToast(getString(R.string.set_device_lock_password));
            return;
        }
        if (enable && !newPassword.equals(confirmPasswordEdit.getText().toString())) {
            showToast(getString(R.string.password_not_same));
            return;
        }
        if (locked && oldPasswordEdit.getText().length() > 0) {
            // Overwrites the shared password so session() in the request below authenticates with
            // it; it stays in memory only and is not saved for the card.
            password = oldPasswordEdit.getText().toString();
        }
        // Locking sends the new password; unlocking sends the current one, either the typed old
        // password or the one remembered for the card.
        send(() -> session().setDeviceLock(enable, enable ? newPassword : password, SET));
    }

    @Override
    protected void onDeviceReply(int what, int code, Object data) {
        if (!checkReply(code)) {
            return;
        }
        if (what == READ) {
            locked = ((ReportInfo) data).isEnabled();
            lockSwitch.setChecked(locked);
        } else {
            locked = lockSwitch.isChecked();
            showToast(getString(locked ? R.string.open_device_lock : R.string.not_open_device_lock));
        }
        showFields();
    }
}
