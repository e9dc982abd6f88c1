package drag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

/**
 * Base class for a drag handle
 */
public abstract class HandleBase {
    protected Paint paint;

    // Empty field, untouchable margin around the draw area
    protected float margin;

    // Width & Height of the rect that the handles can move around
    protected float areaWidth;
    protected float areaHeight;

    // Offset of the left top corner of the area to look like border
    protected float offsetX;
    protected float offsetY;

    public HandleBase() {
        paint = new Paint();
    }

    /**
     * Draws the dash line and handles.
     */
    public abstract void draw(Canvas canvas);

    /**
     * Draws a horizontal dash line.
     */
    private void drawHorizontalDashes(Canvas canvas, float x1, float x2, float y) {
        float dashWidth = 12f;
        float blankWidth = 8f;

        float len = Math.abs(x2 - x1);
        float curLen = 0f;

        float s;
        float e;

        // Each pass draws a 12px dash and then skips an 8px gap, so a 30px line gets dashes over
        // 0-12 and 20-30, with the second one clipped from 32 to 30 by the clamp below.
        while (curLen < len) {
            s = curLen;
            e = curLen + dashWidth;
            curLen = e + blankWidth;

            // Clamping only the end of the dash keeps the last dash from running past x2, while s
            // never reaches len because the loop has already checked curLen < len.
            if (e > len) e = len;

            // The direction check lets callers pass the ends in either order, which is how the
            // border is drawn as one loop around its four corners.
            if (x1 < x2) {
                canvas.drawLine(x1 + s, y, x1 + e, y, paint);
            }
            else {
                canvas.drawLine(x1 - s, y, x1 - e, y, paint);
            }
        }
    }

    /**
     * Draws the vertical dash line
     */
    private void drawVerticalDashes(Canvas canvas, float y1, float y2, float x) {
        float dashWidth = 12f;
        float blankWidth = 8f;

        float len = Math.abs(y2 - y1);
        float curLen = 0f;

        float s;
        float e;

        // This uses the same 12px dash and 8px gap pattern as drawHorizontalDashes, only stepping
        // along y instead of x.
        while (curLen < len) {
            s = curLen;
            e = curLen + dashWidth;
            curLen = e + blankWidth;

            if (e > len) e = len;

            if (y1 < y2) {
                canvas.drawLine(x, y1 + s, x, y1 + e, paint);
            }
            else {
                canvas.drawLine(x, y1 - s, x, y1 - e, paint);
            }
        }
    }

    protected float distance(float x1, float y1, float x2, float y2) {
        return (float)Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
    }

    /**
     * Draws a round corner handle.
     */
    protected void drawCornerHandle(Canvas canvas, float x, float y) {
        // The white disc is drawn first and a blue disc at 80% radius on top of it, leaving a 4px
        // white ring around the handle.
        float handleRadius = 20f; // Radius of drag handle
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        canvas.drawCircle(x, y, handleRadius, paint);
        paint.setColor(0xff3399ff);
        canvas.drawCircle(x, y, (float)(handleRadius * 0.8), paint);
    }

    /**
     * Draws a horizontal or vertical dash line.
     */
    protected void drawEdge(Canvas canvas, float x1, float y1, float x2, float y2) {
        paint.setAntiAlias(true);
        paint.setColor(0xff00ccff);
        paint.setStrokeWidth(3f);
        // Only axis-aligned edges are drawn, and a segment that is neither horizontal nor vertical
        // draws nothing at all.
        if (y1 == y2) {
            drawHorizontalDashes(canvas, x1, x2, y1);
        }
        else if (x1 == x2) {
            drawVerticalDashes(canvas, y1, y2, x1);
        }
    }

    /**
     * Draws a square handle in the middle of an edge, with rounded corners on API 21+.
     */
    protected void drawMidHandle(Canvas canvas, float x, float y) {
        float width = 36f;
        paint.setAntiAlias(true);

        // Canvas.drawRoundRect with plain float coordinates needs API 21, so older devices fall
        // back to square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            paint.setColor(0xffffffff);
            canvas.drawRoundRect(x - width/2, y - width/2,
                    x + width/2, y + width/2, 3f, 3f, paint);

            paint.setColor(0xff3399ff);
            float innerWidth = width * 0.8f;
            canvas.drawRoundRect(x - innerWidth/2, y - innerWidth/2,
                    x + innerWidth/2, y + innerWidth/2, 3f, 3f, paint);
        }
        else {
            paint.setColor(0xffffffff);
            canvas.drawRect(x - width/2, y - width/2, x + width/2, y + width/2, paint);

            paint.setColor(0xff3399ff);
            float innerWidth = width * 0.8f;
            canvas.drawRect(x - innerWidth/2, y - innerWidth/2, x + innerWidth/2, y + innerWidth/2, paint);
        }
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    /**
     * Sets area size.
     */
    public void setSize(float width, float height) {
        this.areaWidth = width;
        this.areaHeight = height;
        // Subclasses clamp their rect against the area size, so the bounds are recomputed straight
        // after the size changes.
        updateBounds();
    }

    /**
     * Sets the drawing offset.
     */
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        updateBounds();
    }

    /**
     * Recalculates the bounds after the area size or offset changed.
     */
    public abstract void updateBounds();

    /**
     * Called when the scale changes; does nothing by default.
     */
    public void onScaleChanged(float newScale) {

    }

}
