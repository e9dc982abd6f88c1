/*
 * Lets the user move or resize an AreaView's rectangle inside a bounded area by dragging its body,
 * four corners or four edge midpoints. A gesture runs onTouchDown, which picks the nearest handle
 * into activeHandle, then startDrag, repeated moveBy calls and finally endDrag. moveBy changes the
 * stored bounds through clamping move and resize helpers and writes them into the view's margin
 * layout params. The stored bounds are in area coordinates; draw and onTouchDown add the
 * base-class offset.
 */
package drag;

import android.graphics.Canvas;
import android.util.Log;
import android.view.ViewGroup;

import cn.fenvinor.lcd.display.view.AreaView;

/**
 * A free rectangle shape drag handle. The rectangle position & size
 * adjusted via moving and resizing is adapted within the area.
 */
public class FreeDragHandle extends DragHandle {
    /**
     * Handle codes for activeHandle: -1 means nothing is grabbed, 0 the rectangle body, and 1 to 8
     * the handles clockwise from the top-left corner; draw relies on every resize handle being
     * above zero.
     */
    private static final int HANDLE_INVALID = -1;
    private static final int HANDLE_WHOLE_RECT = 0;
    private static final int HANDLE_LEFT_TOP = 1;
    private static final int HANDLE_TOP_MID = 2;
    private static final int HANDLE_RIGHT_TOP = 3;
    private static final int HANDLE_RIGHT_MID = 4;
    private static final int HANDLE_RIGHT_BOTTOM = 5;
    private static final int HANDLE_BOTTOM_MID = 6;
    private static final int HANDLE_LEFT_BOTTOM = 7;
    private static final int HANDLE_LEFT_MID = 8;

    private AreaView areaView;
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Smallest size the resize helpers allow, read from the view in updateBounds.
     */
    private float minWidth;
    private float minHeight;

    private int activeHandle;

    public FreeDragHandle(AreaView view) {
        super();

        this.areaView = view;
        updateBounds();
    }

    /**
     * Shifts both edges of each axis by the same delta, then pushes the rectangle back inside
     * [margin, area size - margin] while keeping its size. Example with areaWidth 1000, margin 10,
     * left 900, right 980 and x = 50: right becomes 1030, exceeds 990, so right is set to 990 and
     * left to 910. The left check runs first, so a rectangle wider than the area ends up flush
     * with the right limit.
     */
    private void moveRect(float x, float y) {
        float w = right - left;
        float h = bottom - top;
        left  += x;
        right += x;
        if (left < margin) {
            left  = margin;
            right = margin + w;
        }
        if (right > (areaWidth - margin)) {
            right = areaWidth - margin;
            left  = right - w;
        }
        top    += y;
        bottom += y;
        if (top < margin) {
            top  = margin;
            bottom = margin + h;
        }
        if (bottom > (areaHeight - margin)) {
            bottom = areaHeight - margin;
            top    = bottom - h;
        }
    }

    private void resizeBottom(float y) {
        bottom += y;
        //Limit region size and bottom/right region bounds
        if (bottom < top + minHeight)
            bottom = top + minHeight;
        // The area limit is applied after the minimum-height check, so it wins when the two
        // conflict; resizeRight uses the same order.
        if (bottom > areaHeight - margin)
            bottom = areaHeight - margin;
    }

    private void resizeLeft(float x) {
        left += x;
        // Limit region size and left/top bounds
        if (left < margin)
            left = margin;
        // Checked after the margin clamp, so the minimum width wins over the margin, as it does
        // for top in resizeTop; e.g. left 100, right 300, minWidth 50 and x = 200 give left 300,
        // clamped to 250.
        if (left > right - minWidth)
            left = right - minWidth;
    }

    private void resizeRight(float x) {
        right += x;
        // Limit region size and bounds
        if (right < left + minWidth)
            right = left + minWidth;
        if (right > areaWidth - margin)
            right = areaWidth - margin;
    }

    private void resizeTop(float y) {
        top += y;
        if (top < margin)
            top = margin;
        if (top > bottom - minHeight)
            top = bottom - minHeight;
    }

    /**
     * Apply new bounds to areaView layout
     */
    private void applyLayout() {
        // The cast needs the view's layout params to be MarginLayoutParams or a subclass;
        // otherwise it throws ClassCastException.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) areaView.getLayoutParams();

        // Adding 0.5 before the int cast rounds non-negative values to the nearest whole pixel,
        // e.g. left 12.6 gives a margin of 13.
        params.topMargin = (int)(top + 0.5f);
        params.leftMargin = (int)(left + 0.5f);
        params.width = (int)(right - left + 0.5f);
        params.height = (int)(bottom - top + 0.5f);

        // Pass whether the rect reaches the right/bottom bounds to areaView
        boolean fullWidth = (right == (areaWidth - margin));
        // Exact float equality works because the clamps assign areaWidth - margin and areaHeight -
        // margin directly; an edge merely near the limit counts as not full.
        boolean fullHeight = (bottom == (areaHeight - margin));
        areaView.saveRect(fullWidth, fullHeight);

        // New margins and size only take effect on the next layout pass, so one is requested after
        // every move.
        areaView.requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        float left   = this.left + this.offsetX;
        float top    = this.top + this.offsetY;
        float right  = this.right + this.offsetX;
        float bottom = this.bottom + this.offsetY;

        float mx = (left + right)/2;
        float my = (top + bottom)/2;

        drawEdge(canvas, left,  top,     right, top);
        drawEdge(canvas, right, top,     right, bottom);
        drawEdge(canvas, right, bottom,  left,  bottom);
        drawEdge(canvas, left,  bottom,  left,  top);

        drawCornerHandle(canvas, left,  top);
        drawCornerHandle(canvas, right, top);
        drawCornerHandle(canvas, right, bottom);
        drawCornerHandle(canvas, left,  bottom);

        // Mid-edge handles appear only on sides longer than 100, and onTouchDown uses the same
        // test, so hidden handles can't be grabbed.
        if (right - left > 100f) {
            drawMidHandle(canvas, mx, top);
            drawMidHandle(canvas, mx, bottom);
        }
        if (bottom - top > 100f) {
            drawMidHandle(canvas, left, my);
            drawMidHandle(canvas, right, my);
        }

        // The ring is only drawn while a resize handle is active. HANDLE_WHOLE_RECT (0) and
        // HANDLE_INVALID (-1) both skip it.
        if (activeHandle > 0) {
            // The ring marks the handle being dragged, centred on the point where that handle is
            // drawn, with a fixed radius of 100.
            float pointX = 0;
            float pointY = 0;
            switch (activeHandle) {
                case HANDLE_LEFT_TOP:
                    pointX = left;
                    pointY = top;
                    break;
                case HANDLE_TOP_MID:
                    pointX = mx;
                    pointY = top;
                    break;
                case HANDLE_RIGHT_TOP:
                    pointX = right;
                    pointY = top;
                    break;
                case HANDLE_RIGHT_MID:
                    pointX = right;
                    pointY = my;
                    break;
                case HANDLE_RIGHT_BOTTOM:
                    pointX = right;
                    pointY = bottom;
                    break;
                case HANDLE_BOTTOM_MID:
                    pointX = mx;
                    pointY = bottom;
                    break;
                case HANDLE_LEFT_BOTTOM:
                    pointX = left;
                    pointY = bottom;
                    break;
                case HANDLE_LEFT_MID:
                    pointX = left;
                    pointY = my;
                    break;
            }
            paint.setColor(color);
            canvas.drawCircle(pointX, pointY, 100f, paint);
        }
    }

    @Override
    public void updateBounds() {
        // Reads the view's current edges, pulls left/top up to the margin and right/bottom down to
        // the far limit, then refreshes the minimum size; setSize and setOffset in the base class
        // call this again, so the clamp uses the latest area size.
        left   = areaView.getLeft();
        right  = areaView.getRight();
        top    = areaView.getTop();
        bottom = areaView.getBottom();

        // Clamp the bounds to the area
        if (left < margin)
            left = margin;
        if (top < margin)
            top = margin;
        if (right > (areaWidth - margin))
            right = areaWidth - margin;
        if (bottom > (areaHeight - margin))
            bottom = areaHeight - margin;

        minWidth = areaView.getMinWidth();
        minHeight = areaView.getMinHeight();
    }

    @Override
    public void endDrag() {
        // Only resize handles paused the widget in startDrag, so only they restart it; clearing
        // activeHandle makes later moveBy calls match no case and only reapply the layout.
        if (activeHandle != HANDLE_INVALID && activeHandle != HANDLE_WHOLE_RECT) {
            areaView.restartPlay();
        }
        activeHandle = HANDLE_INVALID;
    }

    @Override
    public void startDrag() {
        if (activeHandle != HANDLE_INVALID && activeHandle != HANDLE_WHOLE_RECT) {
            areaView.pauseWidget();
        }
    }

    @Override
    public void moveBy(float deltaX, float deltaY) {
        // Corner handles combine one horizontal and one vertical resize, each clamped on its own
        // axis, while the body moves both axes together.
        switch (activeHandle) {
            case HANDLE_WHOLE_RECT:
                moveRect(deltaX, deltaY);
                break;
            case HANDLE_LEFT_TOP:
                resizeLeft(deltaX);
                resizeTop(deltaY);
                break;
            case HANDLE_TOP_MID:
                resizeTop(deltaY);
                break;
            case HANDLE_RIGHT_TOP:
                resizeRight(deltaX);
                resizeTop(deltaY);
                break;
            case HANDLE_RIGHT_MID:
                resizeRight(deltaX);
                break;
            case HANDLE_RIGHT_BOTTOM:
                resizeRight(deltaX);
                resizeBottom(deltaY);
                break;
            case HANDLE_BOTTOM_MID:
                resizeBottom(deltaY);
                break;
            case HANDLE_LEFT_BOTTOM:
                resizeLeft(deltaX);
                resizeBottom(deltaY);
                break;
            case HANDLE_LEFT_MID:
                resizeLeft(deltaX);
                break;
        }
        // Runs on every call, even when no case matched, so the view follows the stored bounds.
        applyLayout();
    }

    @Override
    public boolean onTouchDown(float evtX, float evtY) {
        boolean inRect = false;
        // Reset first so a touch that hits nothing leaves no handle active and returns false.
        activeHandle = HANDLE_INVALID;

        float left1   = left + offsetX;
        float top1    = top + offsetY;
        float right1  = right + offsetX;
        float bottom1 = bottom + offsetY;
        float mx      = (left1 + right1)/2;
        float my      = (top1 + bottom1)/2;

        float radius  = handleRadius;
        // Each candidate below replaces the choice only when strictly closer, so the nearest
        // handle wins and, on a tie, the one tested first keeps it.
        float dMin    = Float.MAX_VALUE;

        // Corner hit boxes reach 2 radii outward and 1 radius inward; with the default radius 50
        // and the corner at (100, 100), x and y must both lie in (0, 150). A touch at (110, 120)
        // is 22.4 from that corner.
        if (evtX > left1 - radius*2 && evtX < left1 + radius &&
                evtY > top1 - radius*2 && evtY < top1 + radius) {
            float distance = distance(evtX, evtY, left1, top1);
            if (distance < dMin) {
                dMin = distance;
                activeHandle = HANDLE_LEFT_TOP;
            }
        }
        if (evtX > right1 - radius && evtX < right1 + radius*2 &&
                evtY > top1 - radius*2 && evtY < top1 + radius) {
            float distance = distance(evtX, evtY, right1, top1);
            if (distance < dMin) {
                dMin = distance;
                activeHandle = HANDLE_RIGHT_TOP;
            }
        }
        if (evtX > right1 - radius && evtX < right1 + radius*2 &&
                evtY > bottom1 - radius && evtY < bottom1 + radius*2) {
            float distance = distance(evtX, evtY, right1, bottom1);
            if (distance < dMin) {
                dMin = distance;
                activeHandle = HANDLE_RIGHT_BOTTOM;
            }
        }
        if (evtX > left1 - radius*2 && evtX < left1 + radius &&
                evtY > bottom1 - radius && evtY < bottom1 + radius*2) {
            float distance = distance(evtX, evtY, left1, bottom1);
            if (distance < dMin) {
                dMin = distance;
                activeHandle = HANDLE_LEFT_BOTTOM;
            }
        }
        // Edge bands span the whole side but measure distance to the midpoint, so a touch beside a
        // corner is compared against both points and the closer one wins.
        if (right1 - left1 > 100f) {
            if (evtX > left1 && evtX < right1 && evtY > top1 - radius*2 && evtY < top1 + radius) {
                float distance = distance(evtX, evtY, mx, top1);
                if (distance < dMin) {
                    dMin = distance;
                    activeHandle = HANDLE_TOP_MID;
                }
            }
            if (evtX > left1 && evtX < right1 && evtY > bottom1 - radius && evtY < bottom1 + radius*2) {
                float distance = distance(evtX, evtY, mx, bottom1);
                if (distance < dMin) {
                    dMin = distance;
                    activeHandle = HANDLE_BOTTOM_MID;
                }
            }
        }
        if (bottom1 - top1 > 100f) {
            if (evtY > top1 && evtY < bottom1 && evtX > left1 - radius*2 && evtX < left1 + radius) {
                float distance = distance(evtX, evtY, left1, my);
                if (distance < dMin) {
                    dMin = distance;
                    activeHandle = HANDLE_LEFT_MID;
                }
            }
            if (evtY > top1 && evtY < bottom1 && evtX > right1 - radius && evtX < right1 + radius*2) {
                float distance = distance(evtX, evtY, right1, my);
                if (distance < dMin) {
                    dMin = distance;
                    activeHandle = HANDLE_RIGHT_MID;
                }
            }
        }
        // The body competes by distance to its centre, so a touch inside the rectangle near a
        // handle still grabs that handle; with the rect spanning 100..500 on both axes, the centre
        // is 262 away from (110, 120), and LEFT_TOP at 22.4 stays chosen.
        if (evtX > left1 && evtX < right1) {
            if (evtY > top1 && evtY < bottom1) {
                float distance = distance(evtX, evtY, mx, my);
                if (distance < dMin) {
                    dMin = distance;
                    activeHandle = FreeDragHandle.HANDLE_WHOLE_RECT;
                    inRect = true;
                }
            }
        }
        // Any grabbed handle, not only the body, counts as a hit for the caller.
        if (activeHandle != HANDLE_INVALID)
            inRect = true;

        Log.d("FreeDragHandle", "onTouchDown::min distance of valid point: " + dMin);
        return inRect;
    }
}
