package common;

import android.app.Activity;

import app.display.font.CardManager;

/**
 * Work done once the home screen is up: a device already chosen in this run (the home screen
 * opened again) is announced again, so the new screen shows it in its device bar and sizes the
 * canvas to it, as on a new choice.
 */
public final class LaunchHelper {

    private LaunchHelper() {
    }

    /** Called by the home activity once it is created and registered on the event bus. */
    public static void onLaunch(Activity home) {
        // On a first launch nothing has been chosen, so there is nothing to announce.
        if (CardManager.getInstance().getCurrentDevice() != null) {
            CardManager.getInstance().refreshDevices();
        }
    }
}
