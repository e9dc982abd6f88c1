package util;

import android.text.TextUtils;
import android.util.Log;

import cn.fenvinor.hdlcdapp.HDApplication;

/**
 * Debug log with a caller-given tag; like util.log.Logger it writes only in debuggable builds.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void debug(String tag, String message) {
        // Null and empty messages are dropped, so callers need not check before logging.
        if (HDApplication.isDebuggable() && !TextUtils.isEmpty(message)) {
            Log.d(tag, message);
        }
    }
}
