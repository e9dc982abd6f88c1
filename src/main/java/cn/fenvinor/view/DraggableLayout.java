/*
 * Lets the user drag any leaf view inside this frame. A touch-down finds the view under the
 * finger, snapshots it to a bitmap and hides it, and each move shifts the snapshot, which
 * dispatchDraw paints above the children. Release or cancel makes the view visible again. The
 * snapshot position is kept in window coordinates and mapped into this layout by subtracting the
 * layout's own window position. The listener is told at start and end; this code does not move the
 * view itself.
 */
package cn.fenvinor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DraggableLayout extends FrameLayout {
    // 当前拖动的View
    private View draggedView;

    // 标识当前是否处于拖动中
    private boolean dragging;

    // 拖动时的View的快照
    private Bitmap dragImage;

    // 快照在目标窗口中的坐标
    private float dragX, dragY;

    // 拖动开始时本布局在窗口中的坐标
    private float originX, originY;

    // 最后一次手指触碰的坐标，用于计算手指移动的位移
    private float lastX = 0, lastY = 0;

    // 拖动监听
    private OnDragListener dragListener;

    public DraggableLayout(@NonNull Context context) {
        super(context);
    }

    public DraggableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void endDrag() {
        // The flag is cleared and a redraw requested before the null check, so the snapshot stops
        // being drawn even without a dragged view.
        dragging = false;
        invalidate();
        if (draggedView == null) {
            return;
        }
        draggedView.setVisibility(VISIBLE);
        if (dragListener != null) {
            dragListener.onDragEnd(draggedView);
        }
    }

    /**
     * @param x  本窗口相对坐标x
     * @param y  本窗口相对坐标y
     * @return 在窗口中该处包含的最底层的View
     */
    private View findViewAt(float x, float y) {
        int[] pos = new int[2];
        getLocationInWindow(pos);
        // Converts layout-relative touch coordinates into the window coordinates that findViewIn
        // compares against.
        return findViewIn(this, x + pos[0], y + pos[1]);
    }

    /**
     * @param root 根节点View
     * @param x  窗口相对坐标x
     * @param y  窗口相对坐标y
     * @return 在窗口中该处包含的最底层的View
     */
    private View findViewIn(ViewGroup root, float x, float y) {
        View view = null;
        int[] pos = new int[2];
        // Searches depth-first in child order, and the first leaf whose bounds strictly contain
        // the point wins. ViewGroups are never returned themselves, and a point exactly on an edge
        // matches nothing.
        for (int i = 0; i < root.getChildCount(); ++i) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                view = findViewIn((ViewGroup) child, x, y);
            } else {
                child.getLocationInWindow(pos);
                if (x > pos[0] && x < pos[0] + child.getWidth()
                        && y > pos[1] && y < pos[1] + child.getHeight()) {
                    view = child;
                }
            }
            if (view != null) {
                break;
            }
        }
        return view;
    }

    private void startDrag() {
        int[] pos = new int[2];
        draggedView.getLocationInWindow(pos);
        dragX = pos[0];
        dragY = pos[1];
        // pos now holds this layout's window position, which dispatchDraw needs to map the
        // snapshot back.
        getLocationInWindow(pos);
        originX = pos[0];
        originY = pos[1];
        // 创建快照
        dragImage = Bitmap.createBitmap(draggedView.getWidth(), draggedView.getHeight(), Bitmap.Config.ARGB_8888);
        // 将View绘制到快照
        draggedView.draw(new Canvas(dragImage));
        dragging = true;
        invalidate();
        // 隐藏当前拖动的View
        draggedView.setVisibility(INVISIBLE);
        if (dragListener != null) {
            dragListener.onDragStart(draggedView);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragImage != null) {
            // With the dragged view at window x 150 and the layout at 50, the snapshot is drawn at
            // x 100. It is drawn after the children so it stays on top.
            canvas.drawBitmap(dragImage, dragX - originX, dragY - originY, null);
        }
    }

    public Bitmap getDragImage() {
        return dragImage;
    }

    public RectF getDragRect() {
        // Window-coordinate bounds of the snapshot. These are only available after a drag has
        // started, since dragImage is null before then.
        return new RectF(dragX, dragY, dragX + dragImage.getWidth(), dragY + dragImage.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is active, events are taken from the children so that this layout's
        // onTouchEvent sees the moves.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //找到当前要拖动的View
                draggedView = findViewAt(x, y);
                if (draggedView != null) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    //计算本次移动的位移，更新拖动View的快照坐标，刷新布局
                    float dx = x - lastX, dy = y - lastY;
                    dragX += dx;
                    dragY += dy;
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    endDrag();
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // Claims every gesture, even when no view was found at touch-down, so the rest of that
        // gesture keeps arriving here.
        return true;
    }

    /**
     * 设置拖动事件监听
     * @param listener  拖动事件监听
     */
    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public interface OnDragListener {
        void onDragStart(View v);
        void onDragEnd(View v);
    }
}
