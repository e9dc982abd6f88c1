package callback;

import cn.fenvinor.hdlcdapp.ui.dialog.DeviceLockedPwdDialog;
import cn.fenvinor.hdlcdapp.ui.dialog.LcdSendProgramDialog;

import util.PasswordHelper;

/**
 * The device-lock password entered for one card of the LcdSendProgramDialog: it is stored
 * (when remembered) and the send to that card starts again with it.
 */
public final class PasswordCallback implements DeviceLockedPwdDialog.PwdCallback {
    private final LcdSendProgramDialog dialog;
    private final PasswordHelper passwordHelper;
    private final String cardId;

    /**
     * cardId names the dialog's card that this password belongs to.
     */
    public PasswordCallback(LcdSendProgramDialog dialog, PasswordHelper passwordHelper, String cardId) {
        this.dialog = dialog;
        this.passwordHelper = passwordHelper;
        this.cardId = cardId;
    }

    @Override
    public void onConfirm(String password, Boolean remember) {
        // The dialog's static applyPassword stores the password and restarts the send; this class
        // only carries the card and helper to it.
        LcdSendProgramDialog.applyPassword(dialog, passwordHelper, cardId, password, remember);
    }
}
