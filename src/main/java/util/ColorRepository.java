package util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The colours offered in the colour pickers, in a fixed order; each entry is a map with its
 * "colorValue" ("#AARRGGBB"). The first entry is transparent.
 */
public class ColorRepository {
    /**
     * getColorsInRange takes positions in this order, so reordering changes what each range
     * returns.
     */
    private static final String[] COLORS = {
            "#00000000", "#FFFFFFFF", "#FFFF0000", "#FF00FF00", "#FF0000FF", "#FFFFFF00",
            "#FF00FFFF", "#FFFF00FF", "#FFFF8000", "#FF800080", "#FF808080", "#FF000000"
    };
    private static ColorRepository instance;

    private ColorRepository() {
    }

    public static synchronized ColorRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ColorRepository();
        }
        return instance;
    }

    public List<Map<String, Object>> getColors() {
        return getColorsInRange(0, COLORS.length);
    }

    /** The entries from position fr up to, not including, position to. */
    public List<Map<String, Object>> getColorsInRange(int fr, int to) {
        List<Map<String, Object>> list = new ArrayList<>();
        // The range is clamped: (10, 20) gives the last 2 entries, and fr >= to gives an empty
        // list.
        for (int i = Math.max(0, fr); i < Math.min(to, COLORS.length); i++) {
            // Fresh maps on every call, so callers may change them.
            Map<String, Object> map = new HashMap<>();
            map.put("colorValue", COLORS[i]);
            list.add(map);
        }
        return list;
    }
}
