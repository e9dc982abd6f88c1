/*
 * Draws grey lines that split the view into the rows and columns set by `setGridSize`; nothing is
 * drawn until both counts are positive.
 */
package cn.fenvinor.lcd.display.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DashGridLineView extends View {

    /**
     * Shared by every draw and reset before each use.
     */
    private final Paint paint = new Paint();
    private int strokeWidth;
    private int rows;
    private int columns;

    public DashGridLineView(Context context) {
        this(context, null);
    }

    public DashGridLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        strokeWidth = 3;
    }

    /**
     * Both steps are rounded to whole pixels before drawing. Lines start one step in and stop
     * before the far edge, so the outer edges get no line. For example, width 900 and 3 columns
     * give a step of 300 and lines at 300 and 600; 900 is not below 900, so no line is drawn
     * there.
     */
    private void drawGrid(Canvas canvas) {
        if (rows > 0 && columns > 0) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float xStep = width / (float) columns;
            float yStep = height / (float) rows;
            // The row step rounded half up; it replaces `yStep` before the row lines are drawn.
            int ceil = (int) (yStep + 0.5);
            paint.reset();
            paint.setColor(0xFF999999);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);

            xStep = (int) (xStep + 0.5);
            for (float x = xStep; x < width; x += xStep) {
                canvas.drawLine(x, 0, x, height, paint);
            }

            yStep = ceil;

            for (float y = yStep; y < height; y += yStep) {
                canvas.drawLine(0, y, width, y, paint);
            }
        }
    }

    /**
     * Triggers a redraw, unlike `setStrokeWidth`, whose value only shows on the next draw that
     * happens for another reason.
     */
    public void setGridSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }


    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

}
