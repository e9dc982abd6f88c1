/*
 * Fills a rounded rectangle with the current color, then strokes the same shape with a thin grey
 * outline on top. The rectangle uses the width and height fields, not the view's measured size.
 * Both paints and paths are built afresh on every draw.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorRoundRect extends View {
    /**
     * Fill color and box size used by onDraw, in pixels measured from the view's top-left corner.
     */
    private int color = Color.BLACK;
    private int width = 100;
    private int height = 100;

    public ColorRoundRect(Context context) {
        this(context, null);
    }

    public ColorRoundRect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorRoundRect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // Corner radii are 8 px on both axes. The outline below reuses the same rect and radii, so
        // its stroke traces the edge of the fill.
        path.addRoundRect(new RectF(0, 0, width, height), 8, 8, Path.Direction.CCW);
        canvas.drawPath(path, paint);

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(Color.parseColor("#999999"));
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(1);
        Path path1 = new Path();
        path1.addRoundRect(new RectF(0, 0, width, height), 8, 8, Path.Direction.CCW);
        canvas.drawPath(path1, paint1);
    }
}
