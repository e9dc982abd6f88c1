/*
 * Overlay view laid over a program view that turns touch gestures into panning, pinch zooming,
 * handle dragging and area taps, and draws the decoration for the current selection.
 * updateAreaRect measures where the program view sits relative to this view. That offset and size
 * are pushed into every decoration and used to map taps into program-view coordinates.
 * onTouchEvent decides between zoom, drag, pan and tap and reports each to the matching listener.
 * An integer mode (1 to 4) records which decoration is shown: onDraw draws nothing in mode 1, and
 * handles can be grabbed only in modes 3 and 4. setProgramView must be called before any selection
 * method, because setAreaDecoration reads the program view's border size.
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
import cn.fenvinor.lcd.display.view.ProgramView;

import java.util.ArrayList;
import java.util.List;

import drag.AreaBorder;
import drag.DragHandle;
import drag.FreeDragHandle;
import drag.HandleBase;

/**
 * 屏幕遮盖层
 * 用于处理鼠标/手势
 */
public class ScreenCoverView extends View {

    /**
     * 视图相关
     */
    private ProgramView programView;    // 节目视图
    /**
     * Position of programView's top-left corner relative to this view, in pixels; set by
     * updateAreaRect and moved by each pan.
     */
    private float offsetX, offsetY; // 视图偏移
    /**
     * Width and height of programView, used as the tap bounds and given to each decoration as its
     * size.
     */
    private float areaWidth, areaHeight;    // 视图区域
    /**
     * Last value passed to setScale; applied to each new decoration so it matches the current
     * zoom.
     */
    private float scale; // 装饰物缩放比例

    /**
     * 触摸事件相关
     */
    private float lastX, lastY; // 最后一次触摸
    /**
     * Position of pointer 0 on ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float downX, downY; // 按下位置
    /**
     * Changed only by reset, selectArea, restoreSelection and toggleSelection.
     */
    private int mode;   // 模式：1=无选中 2=选中边框 3=选中拖动框 4=再次选中同一区域的拖动框
    private boolean zooming;    // 缩放中
    /**
     * Distance between pointers 0 and 1 at the previous zoom event, so each onZoom gets only the
     * change since then.
     */
    private float lastPointerDistance;  // 最后一次手指间距(缩放时)
    /**
     * True from a press on a handle until release, or until a second finger starts a zoom.
     */
    private boolean dragging;   // 正在拖动
    private OnMoveListener moveListener;    // 平移监听
    private OnZoomListener zoomListener;    // 缩放监听
    private OnDragListener dragListener;    // 拖拽监听
    /**
     * Holds at most one entry, because every path that adds a decoration clears the list first.
     */
    private List<HandleBase> decorations = new ArrayList<>();   // 装饰列表
    /**
     * Handle grabbed on ACTION_DOWN; cleared on release or cancel.
     */
    private DragHandle activeDecoration;    // 选中的区域装饰物
    private OnAreaClickListener areaClickListener;  // 视图点击监听
    private AreaView selectedArea;  // 选择区域

    public ScreenCoverView(Context context) {
        super(context);
    }

    public ScreenCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取双指间距
     */
    private float getPointerDistance(MotionEvent event) {
        // Euclidean distance between the first two pointers; for example, pointers at (0,0) and
        // (3,4) give 5. The event must hold at least two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 创建拖动装饰物
     */
    private DragHandle createDragDecoration(AreaView areaView) {
        // Passes the display density (for example 2.0) as the handle scale.
        DragHandle decoration = new FreeDragHandle(areaView);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        decoration.setHandleScale(dm.density);
        return decoration;
    }

    /**
     * 查找指定坐标的视图
     */
    private AreaView getClickView(float x, float y) {
        if (programView == null) {
            return null;
        }
        // Shifts the point into programView coordinates; with offset (100, 200), a tap at (150,
        // 260) becomes (50, 60). Points outside the program view, or with no program view set,
        // return null.
        x -= offsetX;
        y -= offsetY;
        if (x < 0 || y < 0 || x > areaWidth || y > areaHeight) {
            return null;
        }
        List<AreaView> clickViews = new ArrayList<>();
        List<AreaView> children = programView.getAreaViews();
        for (int i = 0; i < children.size(); ++i) {
            AreaView areaView = children.get(i);
            // Strict comparisons, so a point exactly on an area's edge does not hit it.
            if (x > areaView.getLeft() && x < areaView.getRight()
                    && y > areaView.getTop() && y < areaView.getBottom()) {
                clickViews.add(areaView);
            }
        }
        // Overlapping areas can all contain the point; programView picks the front one from the
        // hits.
        return programView.findFrontAreaView(clickViews);
    }

    /**
     * 视图拖动：查找指定坐标视图拖动装饰物
     */
    private DragHandle getDragDecoration(float x, float y) {
        // Handles are hit-tested only while a drag decoration is shown. Otherwise null is
        // returned, so the press leads to panning or a tap instead of a drag.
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
     * 触发视图点击事件
     **/
    private void clickView(AreaView areaView) {
        if (areaClickListener != null) {
            areaClickListener.onAreaClick(areaView);
        }
    }

    /**
     * 触摸点击
     */
    private void onClick(float x, float y) {
        // 查找点击视图
        AreaView areaView = getClickView(x, y);
        // A tap on an area only notifies the listener; mode is not changed here.
        if (areaView != null) {
            clickView(areaView);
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
    private void stopDrag() {
        // Ends the handle's drag first, then notifies the listener. This is also called when a
        // second finger turns a drag into a zoom.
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
    private void onDrag(float x, float y) {
        if (activeDecoration != null) {
            // x and y are the change in pointer-0 position since the previous touch event, in view
            // pixels.
            activeDecoration.moveBy(x, y);
        }
        if (dragListener != null) {
            dragListener.onDragMove();
        }
    }

    /**
     * 平移
     */
    private void onMove(float dx, float dy) {
        if (moveListener != null) {
            // The offset grows by what the listener returns, not by the raw delta, and the
            // decorations are then moved to the new offset. Without a listener nothing pans.
            offsetX += moveListener.onMoveX(dx);
            offsetY += moveListener.onMoveY(dy);
            refreshDecorations();
        }
    }

    /**
     * 缩放停止
     */
    private void onZoomStop() {
        if (zoomListener != null) {
            zoomListener.onZoomEnd();
        }
    }

    /**
     * 缩放开始
     */
    private void onZoomStart() {
        if (zoomListener != null) {
            zoomListener.onZoomStart();
        }
    }

    /**
     * 缩放
     */
    private void onZoom(float scale) {
        if (zoomListener != null) {
            zoomListener.onZoom(scale);
        }
    }

    /**
     * 切换区域装饰物
     */
    private void setAreaDecoration(HandleBase decoration) {
        decorations.clear();

        // Each new decoration gets the current scale, border margin, offset and size before it is
        // shown.
        decoration.onScaleChanged(scale);
        decoration.setMargin(programView.getBorderSize());

        decoration.setOffset(offsetX, offsetY);
        decoration.setSize(areaWidth, areaHeight);
        decorations.add(decoration);    // 后添加的在上层
        invalidate();
    }

    /**
     * 更新区域信息
     */
    private void updateAreaRect() {
        if (programView == null) {
            return;
        }
        // Both positions are in window coordinates, so their difference is this view's offset. For
        // example, programView at (120, 300) and this view at (20, 100) give an offset of (100,
        // 200).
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
        // Also forgets the selected area, so a later restoreSelection goes to mode 1.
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
        // selectedArea is left unchanged here, so restoreSelection later returns to the border of
        // the last toggled area, if there is one.
        mode = 3;
        DragHandle decoration = createDragDecoration(areaView);
        setAreaDecoration(decoration);
    }

    /**
     * 恢复选中区域
     * 有选中区域时恢复为边框显示 -> 2，否则 -> 1
     */
    public void restoreSelection() {
        // Drops any handle grabbed by an earlier press, since its decoration is being replaced.
        activeDecoration = null;
        decorations.clear();
        if (selectedArea != null) {
            AreaBorder decoration = new AreaBorder(selectedArea);
            setAreaDecoration(decoration);
            mode = 2;
        } else {
            mode = 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Decorations are hidden during a pinch and in mode 1.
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
        // Only pointer 0 gives the position; a second pointer is read only for the zoom distance.
        float x = event.getX(0);
        float y = event.getY(0);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                // 查找按下的装饰物 并开始拖动
                activeDecoration = getDragDecoration(x, y);
                // A press on a handle starts a drag at once; a press elsewhere only records the
                // down position.
                if (activeDecoration != null) {
                    dragging = true;
                    startDrag();
                    break;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 开始缩放
                lastPointerDistance = getPointerDistance(event);    // 记录初始两个触摸点间距
                if (!zooming) {
                    if (dragging) {
                        // 停止拖动(缩放优先级高)
                        dragging = false;
                        stopDrag();
                    }
                    zooming = true;
                    onZoomStart();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas are taken from the previous event of any kind, because lastX and lastY
                // are updated at the end of every call.
                float dx = x - lastX;
                float dy = y - lastY;
                // 触摸移动：缩放/拖动/平移
                if (zooming) {
                    // Once zooming, moves never pan or drag until the whole gesture ends, even
                    // after the second finger lifts.
                    if (event.getPointerCount() > 1) {
                        // 对比两个触摸点间距变化，变小则缩小
                        float distance = getPointerDistance(event);
                        // For example, fingers moving from 200 to 230 pixels apart call
                        // onZoom(30); moving back to 190 calls onZoom(-40).
                        onZoom(distance - lastPointerDistance);
                        lastPointerDistance = distance;
                    }
                    break;
                }
                if (dragging) {
                    // 拖动了装饰框
                    onDrag(dx, dy);
                    break;
                }
                // 拖动了背景画布
                onMove(dx, dy);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Pointer 0 within 10 px of the press on both axes counts as a tap: down (100,100) and
            // up (108,95) is a tap, up (110,100) is not. A finished drag or zoom never counts as a
            // tap.
            case MotionEvent.ACTION_UP: {
                // 判断是否触摸点击（拖动结束或缩放结束时不算点击）
                boolean click = Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10;
                // 拖动
                if (dragging) {
                    dragging = false;
                    // 停止拖动
                    stopDrag();
                    click = false;
                }
                if (zooming) {
                    // 缩放
                    zooming = false;
                    onZoomStop();
                } else if (click) {
                    onClick(x, y);
                }
                // Cleared so the next gesture starts without a grabbed handle.
                activeDecoration = null;
                break;
            }
        }
        // Stored after ACTION_DOWN too, so the first move measures from the press point.
        lastX = x;
        lastY = y;
        invalidate();
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * 切换选中状态
     * 2 <-> 4
     */
    public void toggleSelection(AreaView areaView) {
        // Toggling the already selected area again upgrades its border to a drag handle; any other
        // area gets a border and becomes the selection.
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
        // Only the offset changes here; refresh also updates size and border margin.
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
        // Re-measures the program view first, so decorations receive the new offset, size and
        // border.
        updateAreaRect();
        for (HandleBase decoration : decorations) {
            decoration.setMargin(programView.getBorderSize());
            decoration.setOffset(offsetX, offsetY);
            decoration.setSize(areaWidth, areaHeight);
        }
        invalidate();
    }

    /**
     * 视图点击监听
     */
    public interface OnAreaClickListener {

        /**
         * 点击视图
         */
        void onAreaClick(AreaView areaView);
    }

    public void setOnAreaClickListener(OnAreaClickListener clickListener) {
        areaClickListener = clickListener;
    }

    /**
     * 区域拖动监听
     */
    public interface OnDragListener {

        /**
         * 开始拖起
         */
        void onDragStart();

        /**
         * 拖动中
         */
        void onDragMove();

        /**
         * 拖动结束
         */
        void onDragEnd();
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 平移监听
     */
    public interface OnMoveListener {

        /**
         * 移动X轴
         *
         * @param moveX 移动的X偏移量
         */
        float onMoveX(float moveX);

        /**
         * 移动Y轴
         *
         * @param moveY 移动的Y偏移量
         */
        float onMoveY(float moveY);
    }

    public void setOnMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * 缩放监听
     */
    public interface OnZoomListener {

        /**
         * 缩放开始
         */
        void onZoomStart();

        /**
         * 缩放结束
         */
        void onZoomEnd();

        /**
         * 缩放
         *
         * @param scale 正数放大 负数缩小
         */
        void onZoom(float scale);
    }

    public void setOnZoomListener(OnZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    /**
     * 设置合屏视图
     */
    public void setProgramView(ProgramView programView) {
        this.programView = programView;
        // Measures the program view's position and size at once; call refresh after later layout
        // or border changes.
        updateAreaRect();
    }

    /**
     * 设置缩放比例
     */
    public void setScale(float scale) {
        // Stored for decorations created later, and passed to each existing one.
        this.scale = scale;
        for (HandleBase decoration : decorations) {
            decoration.onScaleChanged(scale);
        }
    }

}
