package common;

import com.fenvinor.applibs.entity.AbstractCard;

import app.display.font.CardManager;
import cn.fenvinor.hdlcdapp.entity.event.DeviceChangeEvent;
import cn.fenvinor.hdlcdapp.ui.HomeActivity;

/**
 * Work done once the home screen is up: a device already chosen in this run (the home screen
 * opened again) is shown in the device bar and sizes the canvas, as a new choice would.
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    public static void onLaunch(HomeActivity activity) {
        AbstractCard card = CardManager.getInstance().getCurrentDevice();
        if (card != null) {
            activity.onDeviceChanged(new DeviceChangeEvent(card));
        }
    }
}
