package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name from its package.
 */
public final class AppVersion {

    private AppVersion() {
    }

    /** The version name, or "" when the package manager can't tell. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
