/*
 * Stores one soft-screen flag in the private preferences file screenSwitch; it defaults to false
 * when unset.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class SoftScreenPrefs {

    public static boolean isSoftScreen(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "screenSwitch", Context.MODE_PRIVATE);
        return shared.getBoolean("softScreen", false);
    }

    public static void setSoftScreen(Context context, boolean isSoft) {
        SharedPreferences shared = context.getSharedPreferences(
                "screenSwitch", Context.MODE_PRIVATE);
        // apply persists in the background, though reads see the new value at once.
        shared.edit().putBoolean("softScreen", isSoft).apply();
    }
}
