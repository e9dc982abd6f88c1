/*
 * Password dialog callback bound to one PictureShowActivity: confirming passes the activity, the
 * password and the simple flag to the activity's static onPasswordResult, and cancelling hands
 * this listener to DeviceLockManager.handleCancel.
 */
package app.store;

import cn.fenvinor.hdlcdapp.ui.dialog.DeviceLockedPwdDialog;
import cn.fenvinor.hdlcdapp.ui.setting.shake.PictureShowActivity;

import lock.DeviceLockManager;

// 设备锁密码回调
public final class PictureShowPwdListener implements DeviceLockedPwdDialog.PwdCallback {
    public final PictureShowActivity activity;

    public PictureShowPwdListener(PictureShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm(String pwd, Boolean isSimple) {
        PictureShowActivity.onPasswordResult(activity, pwd, isSimple);
    }

    @Override
    public void onCancel() {
        DeviceLockManager.handleCancel(this);
    }
}
