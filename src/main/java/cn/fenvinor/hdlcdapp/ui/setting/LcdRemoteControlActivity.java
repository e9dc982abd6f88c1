/*
 * Opens a RemoteControl to the card's IP address, sends the remembered password to it first, and
 * maps each button to one key call. Replies from the remote enter the base class's onDeviceResult,
 * so lock errors open the password dialog and other failures show an error toast.
 */
package cn.fenvinor.hdlcdapp.ui.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.control.RemoteControl;

import cn.fenvinor.hdlcdapp.R;

/**
 * The phone as the player's remote: each button sends one key through RemoteControl, which keeps
 * one connection to the player and one key in flight.
 */
public class LcdRemoteControlActivity extends LcdDeviceSettingActivity {
    /**
     * Null when no card was current, since onCreate returns before creating it.
     */
    private RemoteControl remote;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (card == null) {
            return;
        }
        setPage(R.layout.activity_lcd_remote_control);
        remote = new RemoteControl(card.getIpAddress());
        remote.sendCommand(password);
        // Tag 0 and null data, because the remote's replies carry only a code.
        remote.setListener(code -> onDeviceResult(0, code, null));
        findViewById(R.id.back_button).setOnClickListener(v -> remote.pressBack());
        findViewById(R.id.home).setOnClickListener(v -> remote.pressHome());
        findViewById(R.id.top_btn).setOnClickListener(v -> remote.pressUp());
        findViewById(R.id.bottom_btn).setOnClickListener(v -> remote.pressDown());
        findViewById(R.id.left_btn).setOnClickListener(v -> remote.pressLeft());
        findViewById(R.id.right_btn).setOnClickListener(v -> remote.pressRight());
        findViewById(R.id.confirm_button).setOnClickListener(v -> remote.pressEnter());
        findViewById(R.id.btn_menu).setOnClickListener(v -> remote.pressMenu());
        findViewById(R.id.btn_power).setOnClickListener(v -> remote.pressPower());
        findViewById(R.id.no_voice_btn).setOnClickListener(v -> remote.pressMute());
        findViewById(R.id.voice_add_btn).setOnClickListener(v -> remote.pressVolumeUp());
        findViewById(R.id.voice_lower_btn).setOnClickListener(v -> remote.pressVolumeDown());
        findViewById(R.id.brightness_add_btn).setOnClickListener(v -> remote.pressBrightnessUp());
        findViewById(R.id.brightness_lower_btn).setOnClickListener(v -> remote.pressBrightnessDown());
        findViewById(R.id.btn_test).setOnClickListener(v -> remote.sendTest());
    }

    @Override
    protected void onDeviceReply(int what, int code, Object data) {
        checkReply(code);
    }

    /**
     * The base stores and saves the password but repeats nothing here, because this page never
     * calls send; so the password is sent to the remote again directly.
     */
    @Override
    public void onConfirm(String content, Boolean can) {
        super.onConfirm(content, can);
        remote.sendCommand(password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the early return in onCreate, where no remote was made.
        if (remote != null) {
            remote.release();
        }
    }
}
