/*
 * Sends named key events to one device address through a single KeyEventModule and allows only one
 * pending key at a time. Each press method returns false while busy; otherwise it sets busy, sends
 * its key name and returns true. The module reports through a RemoteHandler bound to the main
 * looper, whose messages clear busy and pass arg1 to the KeyListener. busy therefore stays set
 * until such a message arrives.
 */
package app.control;

import transmit.module.KeyEventModule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 遥控命令封装。
 */
public class RemoteControl {

    /**
     * One module serves this object for its whole life; release ends its transmission.
     */
    private KeyEventModule remote;
    private KeyListener listener;
    /**
     * Set by a successful press or by sendTest, and cleared only in onResult.
     */
    private boolean busy;

    /**
     * Clears busy before calling the listener, so onKey may start the next press; with no listener
     * set, busy is still cleared.
     */
    private void onResult(int keyCode) {
        busy = false;
        if (listener != null) {
            listener.onKey(keyCode);
        }
    }

    public interface KeyListener {
        void onKey(int keyCode);
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the RemoteControl reachable;
     * once it has been collected, messages are dropped.
     */
    private static class RemoteHandler extends Handler {

        private WeakReference<RemoteControl> owner;

        public RemoteHandler(RemoteControl parent) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteControl parent = owner.get();
            if (parent == null) {
                return;
            }
            parent.onResult(msg.arg1);
        }
    }

    /**
     * The handler is created first because the module takes it in its constructor; 0 is the
     * waitMsg value given to the module.
     */
    public RemoteControl(String ipAddress) {
        Handler rcHandler = new RemoteHandler(this);
        remote = new KeyEventModule(rcHandler, 0);
        remote.dispatchData(ipAddress);
    }

    /**
     * Same pattern in every press method: pressBack returns true and sets busy, so an immediate
     * pressHome returns false and sends nothing until the handler reports.
     */
    public boolean pressBack() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Back");
        return true;
    }

    public boolean pressHome() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Home");
        return true;
    }

    public boolean pressUp() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Up");
        return true;
    }

    public boolean pressDown() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Down");
        return true;
    }

    public boolean pressLeft() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Left");
        return true;
    }

    public boolean pressRight() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Right");
        return true;
    }

    public boolean pressEnter() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Enter");
        return true;
    }

    public boolean pressMenu() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Menu");
        return true;
    }

    public boolean pressPower() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Power");
        return true;
    }

    public boolean pressMute() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("Mute");
        return true;
    }

    public boolean pressVolumeUp() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("VolumeUp");
        return true;
    }

    public boolean pressVolumeDown() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("VolumeDown");
        return true;
    }

    public boolean pressBrightnessUp() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("BrightnessUp");
        return true;
    }

    public boolean pressBrightnessDown() {
        if (busy) {
            return false;
        }
        busy = true;
        remote.sendKeyEvent("BrightnessDown");
        return true;
    }

    /**
     * Sets busy without checking it, so the test key is sent even while another key is pending,
     * and the caller gets no return value.
     */
    public void sendTest() {
        busy = true;
        remote.sendKeyEvent("Test");
    }

    /**
     * Only the module's transmission is ended; busy and the listener keep their values.
     */
    public void release() {
        Log.d("LCRemoteControl", "finish: ");
        remote.endTransmit();
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the password on the module; no key event or command is sent here.
     */
    public void sendCommand(String password) {
        remote.setPassword(password);
    }
}
