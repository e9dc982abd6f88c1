package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language, by its display name ("简体中文", "繁體中文" or "English"): the one chosen in
 * the language settings (stored under "language"/"name"), else the phone's.
 */
public final class ActivityInitHelper {
    public static final String SIMPLIFIED_CHINESE = "简体中文";
    public static final String TRADITIONAL_CHINESE = "繁體中文";
    public static final String ENGLISH = "English";

    private ActivityInitHelper() {
    }

    public static String getLanguageName(Context context) {
        // A stored choice beats the phone's locale and is returned as stored.
        String chosen = prefs(context).getString("name", null);
        if (chosen != null) {
            return chosen;
        }
        Locale locale = Locale.getDefault();
        // Every non-Chinese phone language maps to English.
        if (!"zh".equals(locale.getLanguage())) {
            return ENGLISH;
        }
        String country = locale.getCountry();
        // Traditional for the Hant script or Taiwan, Hong Kong and Macau. zh-Hant-CN is
        // traditional, while zh-SG is simplified.
        boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
        return traditional ? TRADITIONAL_CHINESE : SIMPLIFIED_CHINESE;
    }

    /** Stores the language chosen in the language settings (one of the three names above). */
    public static void setLanguageName(Context context, String name) {
        // apply() writes in the background, but the in-memory value is visible to the next read at
        // once.
        prefs(context).edit().putString("name", name).apply();
    }

    public static boolean isChineseLanguage(Context context) {
        String name = getLanguageName(context);
        return SIMPLIFIED_CHINESE.equals(name) || TRADITIONAL_CHINESE.equals(name);
    }

    /** Dark text and icons suit the screen: the phone is not in night mode. */
    public static boolean isDarkFont(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Both NO and UNDEFINED count as day mode.
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    /** Puts the chosen language into the activity's resources; nothing when none was chosen. */
    public static void init(Activity activity) {
        String chosen = prefs(activity).getString("name", null);
        if (chosen == null) {
            return;
        }
        // An unknown stored name falls back to English.
        Locale locale = SIMPLIFIED_CHINESE.equals(chosen) ? Locale.SIMPLIFIED_CHINESE
                : TRADITIONAL_CHINESE.equals(chosen) ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
        Resources resources = activity.getResources();
        // A copy, so the live configuration is not changed in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Only resources loaded after this call use the new language; views already inflated keep
        // their text.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("language", Context.MODE_PRIVATE);
    }
}
