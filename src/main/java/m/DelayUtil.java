package m;

import android.content.Context;
import android.os.Vibrator;

/**
 * Feedback on a wrong keypad entry: the phone vibrates for the given milliseconds.
 */
public final class DelayUtil {

    private DelayUtil() {
    }

    public static void delay(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService may return null, and then a wrong entry gives no feedback.
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }
}
