package util;

import android.content.Context;

/**
 * dp to pixels on the screen of the given Context.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest for positive dp: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
