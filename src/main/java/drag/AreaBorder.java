/*
 * Outlines an AreaView's current rectangle with four dashed edges and no handles. updateBounds
 * copies the view's edges into the fields, and draw shifts them by the base-class offset before
 * handing each side to drawEdge.
 */
package drag;

import android.graphics.Canvas;

import cn.fenvinor.lcd.display.view.AreaView;

/**
 * Draws the dash edges to indicate the area of the view, but not
 * drawing the draggable handles.
 */
public class AreaBorder extends HandleBase {
    private AreaView areaView;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public AreaBorder(AreaView view) {
        super();
        this.areaView = view;
        updateBounds();
    }

    @Override
    public void draw(Canvas canvas) {
        float left   = this.left + offsetX;
        float top    = this.top + offsetY;
        float right  = this.right + offsetX;
        float bottom = this.bottom + offsetY;

        // Edges go clockwise from the top-left; each pair shares a y or an x, which drawEdge needs
        // in order to pick horizontal or vertical dashes.
        drawEdge(canvas, left,  top,     right, top);
        drawEdge(canvas, right, top,     right, bottom);
        drawEdge(canvas, right, bottom,  left,  bottom);
        drawEdge(canvas, left,  bottom,  left,  top);
    }

    @Override
    public void updateBounds() {
        left   = areaView.getLeft();
        right  = areaView.getRight();
        top    = areaView.getTop();
        bottom = areaView.getBottom();
    }
}
