/*
 * Draws one rounded stroke arc that starts at twelve o'clock and sweeps clockwise in proportion to
 * a progress value given in percent. The constructor builds a single stroke Paint and RectF, which
 * are reused for every frame. onDraw resizes the bounds to the current view size before drawing,
 * and setProgress stores the value and requests a redraw.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PercentProgressView extends View {
    private Paint paint;
    private int strokeWidth;
    private RectF arcBounds;
    private float progress;

    public PercentProgressView(Context context) {
        this(context, null);
    }

    public PercentProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts 3dp to pixels, rounded to the nearest pixel: at density 2.0 this gives (int)
        // 6.5 = 6.
        strokeWidth = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);

        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#FF3399FF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Insets by the full stroke width so the stroke, which is centered on the oval's edge,
        // stays inside the view.
        arcBounds.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);

        canvas.drawColor(Color.TRANSPARENT);
        // Starts at -90 degrees (the top) and sweeps 3.6 degrees per percent: 25 gives 90 degrees
        // and 100 gives a full circle.
        canvas.drawArc(arcBounds, -90, 3.6f * progress, false, paint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
