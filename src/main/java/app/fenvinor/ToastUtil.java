package app.fenvinor;

import android.widget.Toast;

import cn.fenvinor.hdlcdapp.HDApplication;

/**
 * Shows a toast from anywhere, with the application Context.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(int messageId) {
        // messageId is a string resource id.
        show(HDApplication.getContext().getString(messageId));
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void show(String message, int duration) {
        // Call this on the main thread, because Toast needs a thread with a Looper.
        Toast.makeText(HDApplication.getContext(), message, duration).show();
    }
}
