package app.display.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts the editor offers: the device's default font under the name "宋体" and the font
 * files downloaded into the app's "fonts" folder (local fonts, named by their file name without
 * extension). The settings file "fonts/fonts.txt" lists the local fonts found by the last
 * reload.
 */
public class TypefaceManager {

    private static final String TAG = "TypefaceManager";
    /**
     * getTypeface always maps this name to Typeface.DEFAULT, even if a font file of the same name
     * exists.
     */
    private static final String DEFAULT_FONT = "宋体";
    private static final String SETTINGS_FILE = "fonts.txt";
    private static TypefaceManager instance;

    private final File fontDir;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private TypefaceManager(Context context) {
        fontDir = getFontDir(context);
    }

    public static synchronized TypefaceManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to an Activity.
            instance = new TypefaceManager(context.getApplicationContext());
        }
        return instance;
    }

    public static File getFontDir(Context context) {
        return new File(context.getFilesDir(), "fonts");
    }

    public static boolean hasSettingsFile(Context context) {
        return new File(getFontDir(context), SETTINGS_FILE).exists();
    }

    /**
     * Forgets the loaded typefaces and writes the settings file (its presence marks the fonts as
     * checked).
     */
    public static void reloadFonts(Context context) {
        TypefaceManager manager = getInstance(context);
        // This is the same lock getTypeface uses, so clearing the cache never interleaves with a
        // load.
        synchronized (manager) {
            manager.typefaces.clear();
            File dir = manager.fontDir;
            // If the folder cannot be made, no settings file is written, and hasSettingsFile stays
            // false.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            try {
                // Only the file's existence is used here. An existing file is left as it is, and a
                // failure is just logged.
                new File(dir, SETTINGS_FILE).createNewFile();
            } catch (IOException e) {
                Log.w(TAG, "reloadFonts: " + e);
            }
        }
    }

    /**
     * The default font first, then the local fonts in file name order.
     */
    public List<FontTypefaceModel> getFonts() {
        List<FontTypefaceModel> fonts = new ArrayList<>();
        FontTypefaceModel defaultFont = new FontTypefaceModel();
        defaultFont.setFontName(DEFAULT_FONT);
        defaultFont.setTypeface(Typeface.DEFAULT);
        defaultFont.setLocalFont(true);
        fonts.add(defaultFont);
        // listFiles is null when the folder is missing or unreadable; then only the default font
        // is offered.
        File[] files = fontDir.listFiles();
        if (files != null) {
            // All files share one folder, so path order is file name order.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // A name without a dot has no extension and is skipped; "Foo.TTF" counts as a ttf
                // file.
                String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
                if (ext.equals("ttf") || ext.equals("otf") || ext.equals("ttc")) {
                    FontTypefaceModel font = new FontTypefaceModel();
                    // The name is everything before the last dot: "a.b.ttf" becomes "a.b".
                    font.setFontName(name.substring(0, dot));
                    font.setFontPath(file.getAbsolutePath());
                    font.setLocalFont(true);
                    font.setTypeface(getTypeface(font.getFontName()));
                    fonts.add(font);
                }
            }
        }
        return fonts;
    }

    /**
     * The typeface of a font name; the default typeface for the default font and for names
     * with no readable font file.
     */
    public synchronized Typeface getTypeface(String fontName) {
        if (fontName == null || DEFAULT_FONT.equals(fontName)) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
            File[] files = fontDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Any file whose name starts with the font name and a dot matches, and the
                    // first one in the unsorted listing wins.
                    if (file.getName().startsWith(fontName + ".")) {
                        try {
                            // An unreadable font file throws a RuntimeException. It is logged and
                            // the default typeface is kept.
                            typeface = Typeface.createFromFile(file);
                        } catch (RuntimeException e) {
                            Log.w(TAG, "getTypeface: " + file + ": " + e);
                        }
                        break;
                    }
                }
            }
            // Fallbacks are cached too, so a failing file is not tried again until reloadFonts
            // clears the map.
            typefaces.put(fontName, typeface);
        }
        return typeface;
    }
}
