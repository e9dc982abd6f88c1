package cn.fenvinor.hdlcdapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's Application: holds the application Context for the code that has none at hand.
 */
public class HDApplication extends Application {
    /**
     * Set in onCreate; code that runs earlier gets null from getContext().
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** True when the app is built debuggable; the logger writes only then. */
    public static boolean isDebuggable() {
        // A null context counts as not debuggable, so nothing is logged before onCreate.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
