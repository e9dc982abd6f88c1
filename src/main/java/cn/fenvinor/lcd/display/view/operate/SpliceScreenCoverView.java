/*
 * Overlay for a splice program view that converts touches into panning, pinch zoom, dragging of a
 * selection handle and taps on areas, and paints the current selection decoration. updateBounds
 * records the program view's offset and size relative to this view. Decorations receive those
 * values, and findAreaAt uses them to turn a tap into program-view coordinates. onTouchEvent
 * routes each gesture to zoom, drag, pan or tap and forwards it to the registered listener. The
 * mode field controls what is drawn and what can be grabbed: nothing is drawn in mode 1, and
 * handles react only in modes 3 and 4. setProgramView has to come before the selection methods,
 * because setAreaDecoration reads the border size.
 */
package cn.fenvinor.lcd.display.view.operate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.fenvinor.lcd.display.view.AreaView;
import cn.fenvinor.lcd.display.view.SpliceProgramView;

import java.util.ArrayList;
import java.util.List;

import drag.AreaBorder;
import drag.DragHandle;
import drag.FreeDragHandle2;
import drag.HandleBase;

public class SpliceScreenCoverView extends View {

    /**
     * 视图相关
     */
    private SpliceProgramView programView; // 分屏视图 SpliceProgramView
    /**
     * Program view's top-left corner relative to this view, in pixels; recomputed by updateBounds
     * and shifted by panBy.
     */
    private float offsetX, offsetY; // 视图偏移
    private float areaWidth, areaHeight; // 合屏视图的宽高
    /**
     * Given to every new decoration through onScaleChanged, and updated by setScale.
     */
    private float scale;

    /**
     * 触摸事件相关
     */
    private float lastX, lastY; // 最后一次触摸
    /**
     * Where pointer 0 went down, compared on release to tell a tap from a drag.
     */
    private float downX, downY; // 按下位置
    private int mode;
    // 模式：
    // 1: 无选中
    // 2: 选中边框
    // 3: 选中拖动框
    // 4: 再次选中同一区域的拖动框
    private boolean zooming;
    /**
     * Pointer distance at the previous zoom event; each zoomBy receives only the change since
     * then.
     */
    private float lastPointerDistance;
    /**
     * Set when ACTION_DOWN lands on a handle; cleared on release or when a zoom begins.
     */
    private boolean dragging;
    /**
     * Never holds more than one decoration, since it is cleared before each add.
     */
    private List<HandleBase> decorations = new ArrayList<>(); // 装饰对象列表
    /**
     * Handle under the current press, or null; reset when the gesture ends.
     */
    private DragHandle activeDecoration;
    /**
     * Assigned only by toggleSelection and cleared by reset; restoreSelection rebuilds a border
     * from it.
     */
    private AreaView selectedArea; // 选中区域

    /**
     * 事件监听器
     */
    private OnMoveListener moveListener;
    private OnZoomListener zoomListener;
    private OnDragListener dragListener;
    private OnAreaClickListener areaClickListener;

    public SpliceScreenCoverView(Context context) {
        super(context);
    }

    public SpliceScreenCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 计算两个触摸点的距离
     */
    private float pointerDistance(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; a 3 by 4 pixel gap gives 5. Requires at
        // least two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 创建区域拖动装饰对象
     */
    private DragHandle createDragDecoration(AreaView areaView) {
        DragHandle decoration = new FreeDragHandle2(areaView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The display density, for example 3.0, becomes the handle scale.
        decoration.setHandleScale(dm.density);
        return decoration;
    }

    /**
     * 查找点击位置的区域视图
     */
    private AreaView findAreaAt(float x, float y) {
        if (programView == null) {
            // 找不到合屏视图
            return null;
        }
        // Converts to program-view coordinates. With offset (50, 80), a tap at (70, 100) becomes
        // (20, 20); anything outside the program view's width and height returns null.
        x -= offsetX;
        y -= offsetY;
        if (x < 0 || y < 0 || x > areaWidth || y > areaHeight) {
            // 非合屏视图区域的点击
            return null;
        }
        List<AreaView> clickViews = new ArrayList<>();
        List<AreaView> children = programView.getAreaViews();
        for (int i = 0; i < children.size(); ++i) {
            AreaView areaView = children.get(i);
            // Edges are excluded, so a point on an area's boundary is not a hit.
            if (x > areaView.getLeft() && x < areaView.getRight()
                    && y > areaView.getTop() && y < areaView.getBottom()) {
                // 点击点在某个区域内：记录
                clickViews.add(areaView);
            }
        }
        return programView.findTopmostArea(clickViews); // 记录的区域中层级最高的区域才要去操作
    }

    /**
     * 查找点击位置的区域装饰对象
     */
    private DragHandle findDecorationAt(float x, float y) {
        // Only a drag decoration (mode 3 or 4) can be grabbed; in other modes the press is left
        // for panning or tapping.
        if (mode == 3 || mode == 4) {
            for (HandleBase decoration : decorations) {
                if (decoration instanceof DragHandle) {
                    DragHandle decoration1 = (DragHandle) decoration;
                    if (decoration1.onTouchDown(x, y)) {
                        return decoration1;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 触发区域点击事件
     **/
    private void notifyAreaClick(AreaView areaView) {
        if (areaClickListener != null) {
            areaClickListener.onAreaClick(areaView);
        }
    }

    /**
     * 触摸点击处理
     */
    private void handleTap(float x, float y) {
        // 查找点击视图
        AreaView areaView = findAreaAt(x, y);
        // The listener is told about the area; this method leaves mode and selection unchanged.
        if (areaView != null) {
            notifyAreaClick(areaView);
            return;
        }
        // 如果点击了空白处且当前是已选中区域模式则重置选中
        if (mode == 4) {
            restoreSelection();
        }
    }

    /**
     * 停止拖动
     */
    private void cancelDrag() {
        // Calls endDrag on the handle before onDragEnd on the listener; also used when a pinch
        // interrupts a drag.
        if (activeDecoration != null) {
            activeDecoration.endDrag();
        }
        if (dragListener != null) {
            dragListener.onDragEnd();
        }
    }

    /**
     * 开始拖动
     */
    private void startDrag() {
        if (activeDecoration != null) {
            activeDecoration.startDrag();
        }
        if (dragListener != null) {
            dragListener.onDragStart();
        }
    }

    /**
     * 拖动中
     */
    private void moveDrag(float x, float y) {
        // Deltas are pointer-0 movement since the last touch event.
        if (activeDecoration != null) {
            activeDecoration.moveBy(x, y);
        }
        if (dragListener != null) {
            dragListener.onDragMove();
        }
    }

    /**
     * 平移
     */
    private void panBy(float dx, float dy) {
        if (moveListener != null) {
            // Adds the listener's returned amounts, not dx and dy themselves, then moves
            // decorations to the new offset. With no listener the view does not pan.
            offsetX += moveListener.onMoveX(dx);
            offsetY += moveListener.onMoveY(dy);
            refreshDecorations();
        }
    }

    /**
     * Notifies the listener that the pinch finished; called from ACTION_UP or ACTION_CANCEL.
     */
    private void endZoom() {
        if (zoomListener != null) {
            zoomListener.onZoomEnd();
        }
    }

    /**
     * 缩放开始
     */
    private void startZoom() {
        if (zoomListener != null) {
            zoomListener.onZoomStart();
        }
    }

    /**
     * 缩放
     */
    private void zoomBy(float delta) {
        if (zoomListener != null) {
            zoomListener.onZoom(delta);
        }
    }

    private void setAreaDecoration(HandleBase decoration) {
        // 切换区域装饰物
        decorations.clear();

        // The new decoration takes the current scale, border margin, offset and size; programView
        // must be set.
        decoration.onScaleChanged(scale);
        decoration.setMargin(programView.getBorderSize());
        decoration.setOffset(offsetX, offsetY);
        decoration.setSize(areaWidth, areaHeight);

        decorations.add(decoration);    // 后添加的在上层
        invalidate();
    }

    /**
     * 更新区域信息（计算 offsetX/offsetY/areaWidth/areaHeight）
     */
    private void updateBounds() {
        if (programView == null) {
            return;
        }
        // Window coordinates of both views are subtracted. Program view at (60, 180) and this view
        // at (10, 80) give an offset of (50, 100).
        int[] loc1 = new int[2];
        programView.getLocationInWindow(loc1);   // 记录programView在屏幕上的位置数组
        int[] loc2 = new int[2];
        getLocationInWindow(loc2);  // 记录本视图在屏幕上的位置数组
        offsetX = loc1[0] - loc2[0];    // 计算programView相对于本视图的坐标值
        offsetY = loc1[1] - loc2[1];
        areaWidth = programView.getWidth();
        areaHeight = programView.getHeight();
    }

    /**
     * 重置
     * -> 1
     */
    public void reset() {
        // Forgetting selectedArea means a later restoreSelection falls back to mode 1.
        mode = 1;
        selectedArea = null;
        activeDecoration = null;
        decorations.clear();
        invalidate();
    }

    /**
     * 选中区域
     * -> 3
     */
    public void selectArea(AreaView areaView) {
        // selectedArea is not updated, so leaving this handle via restoreSelection shows the
        // previously toggled area's border.
        mode = 3;
        DragHandle decoration = createDragDecoration(areaView);
        setAreaDecoration(decoration);
    }

    /**
     * 恢复选中区域
     * 有选中区域时恢复为边框显示 -> 2，否则 -> 1
     */
    public void restoreSelection() {
        activeDecoration = null;
        decorations.clear();
        if (selectedArea != null) {
            // 有选中区域
            AreaBorder decoration = new AreaBorder(selectedArea);
            setAreaDecoration(decoration);
            mode = 2;
        } else {
            // 无选中区域
            mode = 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while pinching or with no selection.
        if (zooming || mode == 1) {
            return;
        }
        for (HandleBase decoration : decorations) {
            decoration.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 触摸事件处理
        int action = event.getActionMasked();
        // Position comes from pointer 0 only.
        float x = event.getX(0);
        float y = event.getY(0);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                // 查找按下的装饰物 并开始拖动
                activeDecoration = findDecorationAt(x, y);
                if (activeDecoration != null) {
                    dragging = true;
                    startDrag();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 开始缩放
                lastPointerDistance = pointerDistance(event);    // 记录初始两个触摸点间距
                if (!zooming) {
                    if (dragging) {
                        // 停止拖动(缩放优先级高)
                        dragging = false;
                        cancelDrag();
                    }
                    zooming = true;
                    startZoom();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Measured from lastX and lastY, which every event updates.
                float dx = x - lastX;
                float dy = y - lastY;
                // 触摸移动：缩放/拖动/平移
                if (zooming) {
                    // Zooming blocks panning and dragging until the gesture ends, even with one
                    // finger left.
                    if (event.getPointerCount() > 1) {
                        // 对比两个触摸点间距变化，变小则缩小
                        float distance = pointerDistance(event);
                        // Positive when fingers spread apart: distances 150 then 120 give
                        // zoomBy(-30).
                        zoomBy(distance - lastPointerDistance);
                        lastPointerDistance = distance;
                    }
                    break;
                }
                if (dragging) {
                    moveDrag(dx, dy);
                    break;
                }
                panBy(dx, dy);
                break;
            }
            // Less than 10 px of travel on both axes counts as a tap: down (40,40), up (49,31)
            // taps; up (50,40) does not. Drags and zooms never count as taps.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 判断是否触摸点击（拖动结束或缩放结束时不算点击）
                boolean click = Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10;
                // 拖动
                if (dragging) {
                    dragging = false;
                    cancelDrag();
                    click = false;
                }
                if (zooming) {
                    zooming = false;
                    endZoom();
                } else if (click) {
                    handleTap(x, y);
                }
                activeDecoration = null;
                break;
            }
        }
        // Also recorded on ACTION_DOWN, so the first move measures from the press.
        lastX = x;
        lastY = y;
        invalidate();
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    /**
     * 切换选中状态
     * 2 <-> 4
     */
    public void toggleSelection(AreaView areaView) {
        // A second toggle on the same area switches its border to a drag handle; a different area
        // gets a border and becomes selectedArea.
        if (selectedArea == areaView) {
            mode = 4;
            DragHandle decoration = createDragDecoration(areaView);
            setAreaDecoration(decoration);
        } else {
            mode = 2;
            setAreaDecoration(new AreaBorder(areaView));
        }
        selectedArea = areaView;
    }

    /**
     * 更新所有装饰物坐标
     */
    public void refreshDecorations() {
        // Moves decorations to the current offset only; use refresh for size or border changes.
        for (HandleBase decoration : decorations) {
            decoration.setOffset(offsetX, offsetY);
        }
        invalidate();
    }

    /**
     * 合屏视图变化时的处理
     * 合屏视图区域变化
     * 合屏视图边框变化
     */
    public void refresh() {
        // Bounds are re-measured first, so the loop pushes current values.
        updateBounds();
        for (HandleBase decoration : decorations) {
            decoration.setMargin(programView.getBorderSize());
            decoration.setOffset(offsetX, offsetY);
            decoration.setSize(areaWidth, areaHeight);
        }
        invalidate();
    }

    public void setOnAreaClickListener(OnAreaClickListener clickListener) {
        areaClickListener = clickListener;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setOnZoomListener(OnZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * 设置合屏视图
     */
    public void setProgramView(SpliceProgramView programView) {
        this.programView = programView;
        // Reads position and size immediately; later layout changes need refresh.
        updateBounds();
    }

    /**
     * 设置缩放比例
     */
    public void setScale(float scale) {
        this.scale = scale;
        // Kept for future decorations and applied to existing ones.
        for (HandleBase decoration : decorations) {
            decoration.onScaleChanged(scale);
        }
    }

    /**
     * 视图点击监听
     */
    public interface OnAreaClickListener {
        void onAreaClick(AreaView areaView);
    }

    /**
     * 区域拖动监听
     */
    public interface OnDragListener {
        void onDragStart();

        void onDragMove();

        void onDragEnd();
    }

    /**
     * 平移监听
     */
    public interface OnMoveListener {
        /**
         * The returned value, not moveX, is added to the horizontal offset; the same holds for
         * onMoveY.
         */
        float onMoveX(float moveX);

        float onMoveY(float moveY);
    }

    /**
     * 缩放监听
     */
    public interface OnZoomListener {
        void onZoomStart();

        void onZoomEnd();

        /**
         * Receives the change in pointer distance in pixels, positive when the fingers spread
         * apart.
         */
        void onZoom(float scale);
    }

}
