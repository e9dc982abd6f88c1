/*
 * Makes the status bar transparent and lays the activity's content out beneath it.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Lets an activity's content run under a transparent status bar.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setTransparent(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The OR keeps flags already set on the decor view, such as a light status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ActivityWindowHelper.setStatusBarColor(activity.getWindow(), Color.TRANSPARENT);
    }
}
