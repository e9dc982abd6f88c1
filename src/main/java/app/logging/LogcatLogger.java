/*
 * Adapts the EventBus Logger interface to Android's Log: it maps java.util.logging levels to Log
 * priorities and tags each line with the tag given at construction.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

public class LogcatLogger  implements Logger {
    private static final boolean hasAndroidLog;
    private final String tag;

    static {
        boolean hasAndroidLog2;
        try {
            Class.forName("android.util.Log");
            hasAndroidLog2 = true;
        } catch (ClassNotFoundException e) {
            hasAndroidLog2 = false;
        }
        hasAndroidLog = hasAndroidLog2;
    }

    public LogcatLogger(String tag2) {
        this.tag = tag2;
    }

    public static boolean isAndroidLogAvailable() {
        return hasAndroidLog;
    }

    private int toAndroidPriority(Level level) {
        int value = level.intValue();
        // Thresholds follow java.util.logging values: FINEST and FINER (below 500) give 2
        // (VERBOSE), FINE and CONFIG give 3 (DEBUG), INFO (800) gives 4, WARNING (900) gives 5,
        // and SEVERE (1000) and above give 6 (ERROR).
        if (value < 800) {
            return value < 500 ? 2 : 3;
        }
        if (value < 900) {
            return 4;
        }
        return value < 1000 ? 5 : 6;
    }


    @Override
    public void log(Level level, String message) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), this.tag, message);
        }
    }


    @Override
    public void log(Level level, String message, Throwable throwable) {
        if (level != Level.OFF) {
            // The stack trace follows a newline so that message and trace land in one log entry.
            Log.println(toAndroidPriority(level), this.tag, message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
