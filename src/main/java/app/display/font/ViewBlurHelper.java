package app.display.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A blurred snapshot of a view, used as the background behind overlay pages.
 */
public final class ViewBlurHelper {

    private static final int FACTOR = 8;

    private ViewBlurHelper() {
    }

    /**
     * Draws the view at an eighth of its size and scales it back up with filtering, which blurs
     * it; null for a view that has no size yet.
     */
    public static Bitmap getBlurBitmap(View view) {
        // A 1080×1920 view draws into 135×240. Any side under 8 px rounds to 0 and gives null.
        int width = view.getWidth() / FACTOR;
        int height = view.getHeight() / FACTOR;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Scaling down lets the whole view fit the small bitmap.
        canvas.scale(1f / FACTOR, 1f / FACTOR);
        view.draw(canvas);
        // Filtered upscaling smooths the coarse pixels, which is the blur.
        Bitmap blurred = Bitmap.createScaledBitmap(small, view.getWidth(), view.getHeight(), true);
        // The small bitmap is freed at once; the caller owns the returned one.
        small.recycle();
        return blurred;
    }
}
