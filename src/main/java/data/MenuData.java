package data;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Menu rows that no option list holds: the four picture rotations, in degrees.
 */
public final class MenuData {

    private MenuData() {
    }

    public static List<String> getRotationNames(Context context) {
        // The list is fixed for every locale and has a fixed size; the context is not read.
        return Arrays.asList("0°", "90°", "180°", "270°");
    }
}
