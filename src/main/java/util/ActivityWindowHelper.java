package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The app's window look: a white status bar with dark icons.
 */
public final class ActivityWindowHelper {

    private ActivityWindowHelper() {
    }

    public static void applyWindowStyle(Activity activity) {
        Window window = activity.getWindow();
        setStatusBarColor(window, Color.WHITE);
        // This replaces all other system UI flags on the decor view. The light-status-bar flag
        // gives dark icons on the white bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        // The status bar colour is used only when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Height of the status bar in pixels; 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource does not exist.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
