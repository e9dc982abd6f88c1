/*
 * Draws a bordered box that can be split in half by one line, either side by side (mode 1) or
 * stacked (mode 2). It centers the bitmaps from the two-slot array in their halves, or the first
 * bitmap in the whole box for any other mode. The line color and split mode come from setters that
 * trigger a redraw. getSplitAreas computes the same halves in window coordinates.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RectSplitView extends View {
    private Paint paint = new Paint();
    private int splitMode;//1=水平切分，2=垂直切分
    private int lineColor;
    private Bitmap[] bitmaps = new Bitmap[2];

    public RectSplitView(Context context) {
        super(context);
    }

    public RectSplitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offsets by the view's position in its window. Example: a view at (100, 50), 200×80, in mode
     * 1 gives (100,50,200,130) and (200,50,300,130). Any mode other than 1 or 2 returns a single
     * rect covering the whole view.
     */
    private Rect[] getSplitAreas() {
        int[] points = new int[2];
        getLocationInWindow(points);
        int x = points[0];
        int y = points[1];
        int w = getWidth();
        int h = getHeight();
        if (splitMode == 1) {
            return new Rect[]{
                    new Rect(x, y, x + w / 2, y + h),
                    new Rect(x + w / 2, y, x + w, y + h)
            };
        }

        if (splitMode == 2) {
            return new Rect[]{
                    new Rect(x, y, x + w, y + h / 2),
                    new Rect(x, y + h / 2, x + w, y + h)
            };
        }

        return new Rect[]{new Rect(x, y, x + w, y + h),};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        paint.setColor(lineColor);
        paint.setStrokeWidth(2);
        // These four lines outline the full canvas with a 2px stroke.
        canvas.drawLine(0, 0, w, 0, paint);
        canvas.drawLine(w, 0, w, h, paint);
        canvas.drawLine(w, h, 0, h, paint);
        canvas.drawLine(0, h, 0, 0, paint);

        if (splitMode == 1) {
            int i = w / 2;
            canvas.drawLine(i, 0, i, h, paint);

            if (bitmaps[0] != null) {
                // Centers the bitmap in the left half. Example: w = 200 gives i = 100, so a bitmap
                // 40 wide is drawn at x = 30, and the right-half bitmap at 30 + 100 = 130.
                canvas.drawBitmap(bitmaps[0], (i - bitmaps[0].getWidth()) / 2, (h - bitmaps[0].getHeight()) / 2, null);
            }

            if (bitmaps[1] != null) {
                canvas.drawBitmap(bitmaps[1], (i - bitmaps[1].getWidth()) / 2 + i, (h - bitmaps[1].getHeight()) / 2, null);
            }
        } else if (splitMode == 2) {
            int i = h / 2;
            canvas.drawLine(0, i, w, i, paint);
            if (bitmaps[0] != null) {
                canvas.drawBitmap(bitmaps[0], (w - bitmaps[0].getWidth()) / 2, (i - bitmaps[0].getHeight()) / 2, null);
            }

            if (bitmaps[1] != null) {
                canvas.drawBitmap(bitmaps[1], (w - bitmaps[1].getWidth()) / 2, (i - bitmaps[1].getHeight()) / 2 + i, null);
            }
        } else {
            // Any mode other than 1 or 2 draws no divider and uses only the first bitmap.
            if (bitmaps[0] != null) {
                canvas.drawBitmap(bitmaps[0], (w - bitmaps[0].getWidth()) / 2, (h - bitmaps[0].getHeight()) / 2, null);
            }
        }
    }

    /**
     * Until this is called, lineColor is 0, which is a fully transparent color.
     */
    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }
    public void setSplitMode(int mode) {
        this.splitMode = mode;
        invalidate();
    }
}
