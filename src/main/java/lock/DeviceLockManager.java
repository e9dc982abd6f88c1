package lock;

import cn.fenvinor.hdlcdapp.ui.dialog.DeviceLockedPwdDialog;

/**
 * What a device-lock password prompt does by default.
 */
public final class DeviceLockManager {
    /**
     * Holds only static defaults and is not meant to be instantiated.
     */
    private DeviceLockManager() {
    }

    /**
     * Cancelling the prompt sends nothing: the card stays locked and the dialog closes itself.
     */
    public static void handleCancel(DeviceLockedPwdDialog.PwdCallback callback) {
    }
}
