/*
 * Reads the player's settings once on open into four switches, sends each switch's new state when
 * it is tapped, and asks for confirmation before clearing programs. Every request goes through the
 * base class's send. Replies come back in onDeviceReply tagged with the request constant, which
 * decides whether to fill the switches, report the clear, or re-read after a failed set.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.fenvinor.hdlcdapp.R;

import lcd.control.PlayerSettingsParams;

/**
 * The player's options and commands: dual screen, touch interaction, HDMI-in auto play and
 * synchronous play (read from the player, each switch sent as it is tapped), and clearing the
 * player's programs. Any change done makes the result OK, so the settings page re-reads the player.
 */
public class LcdCommandManageActivity extends LcdDeviceSettingActivity {
    /**
     * Request tags passed with each call and returned as the reply's what, so onDeviceReply can
     * tell a read, a set and a clear apart.
     */
    private static final int READ = 1;
    private static final int SET = 2;
    private static final int CLEAR = 3;
    private static final String CLEAR_PROGRAM = "ClearPlayTask";

    private CompoundButton dualSwitch;
    private CompoundButton interactionSwitch;
    private CompoundButton hdmiInSwitch;
    private CompoundButton syncPlaySwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (card == null) {
            return;
        }
        setPage(R.layout.activity_lcd_command_manage);
        dualSwitch = findViewById(R.id.dual_program_switch);
        interactionSwitch = findViewById(R.id.interaction_program_switch);
        hdmiInSwitch = findViewById(R.id.auto_hdmi_in_switch);
        syncPlaySwitch = findViewById(R.id.sync_play_switch);
        // Each lambda reads isChecked and builds its session only when it runs, so a request
        // repeated after a lock password is entered carries the new password.
        dualSwitch.setOnClickListener(v -> send(() -> session().setDualScreen(dualSwitch.isChecked(), SET)));
        interactionSwitch.setOnClickListener(v -> send(() -> session().setInteraction(interactionSwitch.isChecked(), SET)));
        hdmiInSwitch.setOnClickListener(v -> send(() -> session().setAutoPlayHdmiIn(hdmiInSwitch.isChecked(), SET)));
        syncPlaySwitch.setOnClickListener(v -> send(() -> session().sendPlayMode(syncPlaySwitch.isChecked(), SET)));
        findViewById(R.id.ll_lcd_clear_program).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.query_clear_device_program)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> send(() -> session().sendCommand(CLEAR_PROGRAM, CLEAR)))
                .show());
        send(() -> session().requestItem("PlayerSettings", READ));
    }

    @Override
    protected void onDeviceReply(int what, int code, Object data) {
        // A clear reply is handled before checkReply, so it shows its own success or failure text
        // instead of the generic error message.
        if (what == CLEAR) {
            showToast(getString(code == 0 ? R.string.clear_program_success : R.string.clear_program_error));
            if (code == 0) {
                setResult(RESULT_OK);
            }
            return;
        }
        if (!checkReply(code)) {
            // A tapped switch has already flipped on screen; re-reading after a failed set puts it
            // back to the player's reported state.
            if (what == SET) {
                send(() -> session().requestItem("PlayerSettings", READ));
            }
            return;
        }
        if (what == READ) {
            // The read fields map onto the switches as isVisible to dual screen, isLocked to
            // interaction and isEnabled to HDMI-in. Synchronous play is on only for a name of
            // exactly "synchronous"; any other name, null included, leaves it off.
            PlayerSettingsParams settings = (PlayerSettingsParams) data;
            dualSwitch.setChecked(settings.isVisible());
            interactionSwitch.setChecked(settings.isLocked());
            hdmiInSwitch.setChecked(settings.isEnabled());
            syncPlaySwitch.setChecked("synchronous".equals(settings.getName()));
        } else {
            setResult(RESULT_OK);
        }
    }
}
