/*
 * Lets a user move or resize an AreaView by touch. onTouchDown picks a drag mode from the nearest
 * handle or from the interior, and startDrag pauses playback for resizes. Each moveBy then changes
 * the stored left/top/right/bottom and pushes them into the view's margin layout params. endDrag
 * snaps the result to a grid whose cells come from the view's splice-screen column and row counts.
 * Edges are kept in parent coordinates, and drawing and hit testing add offsetX and offsetY; when
 * splicing is unsupported, resizing is confined to the grid cell that held the top-left corner at
 * the last updateBounds.
 */
package drag;

import android.graphics.Canvas;
import android.util.Log;
import android.view.ViewGroup;

import cn.fenvinor.lcd.display.view.AreaView;

/**
 * 这个拖动控制器支持拖动整块区域以及四个顶点和四个边中点处的拖动
 */

public class FreeDragHandle2 extends DragHandle {

    /**
     * Starting value for the nearest-handle search in onTouchDown, so any finite distance from a
     * matched hit box beats it.
     */
    private static final float MIN_DISTANCE = Float.MAX_VALUE;

    private AreaView view; // 这个区域的视图
    /**
     * Bounds in parent coordinates without the drawing offset; every drag and snap method edits
     * these, and applyLayout copies them to the view.
     */
    private float left, top, right, bottom; // View矩形区域
    /**
     * Lower limits for resizing, read from the view in updateBounds.
     */
    private float minWidth, minHeight;

    /**
     * Read once from the view's model; it chooses between multi-cell snapping and confinement to
     * one grid cell.
     */
    private final boolean spliceSupported; // 是否支持屏幕拼接

    // 拖动模式，共九种
    private int mode; // 取值: -1, 0, 1, 2, 3, 4, 5, 6, 7, 8，详细拖动模式见onTouchDown()处
    /**
     * Grid cell size: area width divided by the splice column count and area height by the row
     * count, set in updateBounds.
     */
    private float cellWidth, cellHeight; // 对齐宽，高

    /**
     * Top-left corner of the grid cell holding the area, computed only when splicing is
     * unsupported; the four edge-drag methods then keep the edges inside that cell.
     */
    private float snapLeft, snapTop; // 吸附点

    /**
     * 1 2 3
     * ------
     * 8   4
     * ------
     * 7 6 5
     */

    public FreeDragHandle2(AreaView view) {
        this.view = view;
        // Must be set before updateBounds, which computes snap points only when splicing is
        // unsupported.
        spliceSupported = view.getModel().isSupportSpliceScreen();
        // 根据view初始化信息
        updateBounds();
    }

    // 区域对齐网格
    private static final double DEPTH = 0.1;

    /**
     * Snaps all four edges after a resize with splicing on, but only when the area reaches past
     * the first grid line after its left or top edge; returns whether it snapped. Near edges snap
     * back and far edges snap out unless they are within 10% of a line: with cellWidth 100, left
     * 250 becomes 200 and left 295 becomes 300, right 420 becomes 500 and right 405 becomes 400.
     */
    private boolean snapAllEdgesToGrid() {
        boolean ret = false;

        int leftIndex = (int) (left / cellWidth);
        float leftDiff = left - leftIndex * cellWidth;

        int rightIndex = (int) (right / cellWidth);
        float rightDiff = right - rightIndex * cellWidth;

        int topIndex = (int) (top / cellHeight);
        float topDiff = top - topIndex * cellHeight;

        int bottomIndex = (int) (bottom / cellHeight);
        float bottomDiff = bottom - bottomIndex * cellHeight;

        // One axis crossing a line is enough to snap both axes.
        ret = right > (leftIndex + 1) * cellWidth || bottom > (topIndex + 1) * cellHeight;
        if (ret == true) {

            if (leftDiff < (0.9 * cellWidth)) {
                left = leftIndex * cellWidth;
            } else {
                left = (leftIndex + 1) * cellWidth;
            }

            if (rightDiff > (DEPTH * cellWidth)) {
                right = (rightIndex + 1) * cellWidth;
            } else {
                right = rightIndex * cellWidth;
            }

            if (topDiff < (0.9 * cellHeight)) {
                top = topIndex * cellHeight;
            } else {
                top = (topIndex + 1) * cellHeight;
            }

            if (bottomDiff > (DEPTH * cellHeight)) {
                bottom = (bottomIndex + 1) * cellHeight;
            } else {
                bottom = bottomIndex * cellHeight;
            }
        }

        return ret;
    }

    // 移动后对齐网格
    private boolean snapSizeToGrid() {
        boolean ret = false;

        float width, height, diff;

        width = right - left;
        int rightIndex = (int) (right / cellWidth);
        diff = right - rightIndex * cellWidth;
        if (left < rightIndex * cellWidth) {
            ret = true;
            if (diff < (0.5 * cellWidth)) {
                right = rightIndex * cellWidth;
                left = right - width;
            } else {
                left = rightIndex * cellWidth;
                right = left + width;
            }
        }

        height = bottom - top;
        int bottomIndex = (int) (bottom / cellHeight);
        diff = bottom - bottomIndex * cellHeight;
        if (top < bottomIndex * cellHeight) {
            ret = true;
            if (diff < (0.5 * cellHeight)) {
                bottom = bottomIndex * cellHeight;
                top = bottom - height;
            } else {
                top = bottomIndex * cellHeight;
                bottom = top + height;
            }
        }

        return ret;
    }

    // 移动后对齐网格
    private boolean snapEdgesOutward() {
        boolean ret = false;

        float width, height, diff;

        width = right - left;
        int leftIndex = (int) (left / cellWidth);
        // Taken before left changes, so the grown right edge is based on the right edge as it was
        // before snapping.
        int rightIndex = (int) (right / cellWidth);
        diff = left - leftIndex * cellWidth;
        if (right > (leftIndex + 1) * cellWidth) { // 左右边界跨越了网格线，需要移动
            ret = true;
            if (diff < (DEPTH * cellWidth)) {
                left = leftIndex * cellWidth;
                right = left + width;
            } else if (diff < (0.9 * cellWidth)) {
                left = leftIndex * cellWidth;
                right = (rightIndex + 1) * cellWidth;
            } else {
                left = (leftIndex + 1) * cellWidth;
                right = left + width;
            }
        }

        height = bottom - top;
        int topIndex = (int) (top / cellHeight);
        int bottomIndex = (int) (bottom / cellHeight);
        diff = top - topIndex * cellHeight;
        if (bottom > (topIndex + 1) * cellHeight) { // 上下边界跨越了网格线，需要移动
            ret = true;
            if (diff < (DEPTH * cellHeight)) {
                top = topIndex * cellHeight;
                bottom = top + height;
            } else if (diff < (0.9 * cellHeight)) {
                top = topIndex * cellHeight;
                bottom = (bottomIndex + 1) * cellHeight;
            } else {
                top = (topIndex + 1) * cellHeight;
                bottom = top + height;
            }
        }

        return ret;
    }

    // 整体移动view
    private void moveArea(float deltaX, float deltaY) {
        float width = right - left;
        float height = bottom - top;

        left = left + deltaX;
        right = right + deltaX;
        if (left < margin) {
            left = margin;
            right = left + width;
        }
        if (right > areaWidth - margin) {
            right = areaWidth - margin;
            left = right - width;
        }
        top = top + deltaY;
        bottom = bottom + deltaY;
        if (top < margin) {
            top = margin;
            bottom = top + height;
        }
        if (bottom > areaHeight - margin) {
            bottom = areaHeight - margin;
            top = bottom - height;
        }
    }

    // 拖动底边
    private void dragBottom(float deltaY) {
        // Clamps run in the order minimum height, bottom of the snap cell (without splicing), then
        // area limit; a later clamp overrides an earlier one.
        bottom = bottom + deltaY;
        if (bottom < top + minHeight) {
            bottom = top + minHeight;
        }
        if (!spliceSupported) {
            if (bottom > snapTop + cellHeight) {
                bottom = snapTop + cellHeight;
            }
        }
        if (bottom > areaHeight - margin) {
            bottom = areaHeight - margin;
        }
    }

    // 拖动左边
    private void dragLeft(float deltaX) {
        // Clamps to the margin, then to the minimum width, then, without splicing, to the cell's
        // left line; the cell clamp runs last and takes precedence.
        left = left + deltaX;
        if (left < margin) {
            left = margin;
        }
        if (left > right - minWidth) {
            left = right - minWidth;
        }
        if (!spliceSupported) {
            if (left < snapLeft) {
                left = snapLeft;
            }
        }
    }

    // 拖动右边
    private void dragRight(float deltaX) {
        // Same clamp order as dragBottom: minimum width, the snap cell's right line, then the
        // area's right limit.
        right = right + deltaX;
        if (right < left + minWidth) {
            right = left + minWidth;
        }
        if (!spliceSupported) {
            if (right > snapLeft + cellWidth) {
                right = snapLeft + cellWidth;
            }
        }
        if (right > areaWidth - margin) {
            right = areaWidth - margin;
        }

    }

    // 拖动顶边
    private void dragTop(float deltaY) {
        // Mirrors dragLeft on the vertical axis, with snapTop as the cell bound.
        top = top + deltaY;
        if (top < margin) {
            top = margin;
        }
        if (top > bottom - minHeight) {
            top = bottom - minHeight;
        }
        if (!spliceSupported) {
            if (top < snapTop) {
                top = snapTop;
            }
        }
    }

    // 将该拖动控制器的属性值更新到视图中
    private void applyLayout() {
        // Writes the bounds into the view's margin layout params, rounding by adding 0.5 before
        // truncating, so 10.5 becomes 11; requestLayout makes the edited params take effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = (int) (top + 0.5f);
        params.leftMargin = (int) (left + 0.5f);
        params.width = (int) (right - left + 0.5f);
        params.height = (int) (bottom - top + 0.5f);

        // Exact float comparison, true when a clamp has pinned the edge to the area limit.
        boolean isRightEdgeBound = (right == areaWidth - margin);
        boolean isBottomEdgeBound = (bottom == areaHeight - margin);
        view.saveRect(isRightEdgeBound, isBottomEdgeBound);

        view.requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        // Mid-edge handles are drawn only when that side is longer than 100, the same limit
        // onTouchDown uses, so handles that are not drawn cannot be grabbed.
        float drawLeft = left + offsetX;
        float drawRight = right + offsetX;
        float drawTop = top + offsetY;
        float drawBottom = bottom + offsetY;
        float hcenter = (drawLeft + drawRight) / 2.f;
        float vcenter = (drawTop + drawBottom) / 2.f;

        // 绘制轮廓
        drawEdge(canvas, drawLeft, drawTop, drawRight, drawTop);
        drawEdge(canvas, drawRight, drawTop, drawRight, drawBottom);
        drawEdge(canvas, drawRight, drawBottom, drawLeft, drawBottom);
        drawEdge(canvas, drawLeft, drawBottom, drawLeft, drawTop);

        // 绘制4个顶点
        drawCornerHandle(canvas, drawLeft, drawTop);
        drawCornerHandle(canvas, drawRight, drawTop);
        drawCornerHandle(canvas, drawRight, drawBottom);
        drawCornerHandle(canvas, drawLeft, drawBottom);

        // 绘制4个次要中点
        float horizontalMiddleHandleWidthLimit = 100f;
        float verticalMiddleHandleHeightLimit = 100f;
        if (drawRight - drawLeft > horizontalMiddleHandleWidthLimit) {
            drawMidHandle(canvas, hcenter, drawTop);
            drawMidHandle(canvas, hcenter, drawBottom);
        }
        if (drawBottom - drawTop > verticalMiddleHandleHeightLimit) {
            drawMidHandle(canvas, drawLeft, vcenter);
            drawMidHandle(canvas, drawRight, vcenter);
        }

        // 绘制触摸点
        if (mode > 0) {
            float mx = 0;
            float my = 0;
            switch (mode) {
                case 1:
                    mx = drawLeft;
                    my = drawTop;
                    break;
                case 2:
                    mx = hcenter;
                    my = drawTop;
                    break;
                case 3:
                    mx = drawRight;
                    my = drawTop;
                    break;
                case 4:
                    mx = drawRight;
                    my = vcenter;
                    break;
                case 5:
                    mx = drawRight;
                    my = drawBottom;
                    break;
                case 6:
                    mx = hcenter;
                    my = drawBottom;
                    break;
                case 7:
                    mx = drawLeft;
                    my = drawBottom;
                    break;
                case 8:
                    mx = drawLeft;
                    my = vcenter;
                    break;
                default:
                    break;
            }
            paint.setColor(color);
            canvas.drawCircle(mx, my, 100, paint);
        }
    }

    // 根据view更新拖动控制器的属性
    @Override
    public void updateBounds() {
        // Reloads the bounds from the view and clamps them into the area minus margin before
        // recomputing the minimum sizes and cell size.
        left = view.getLeft();
        right = view.getRight();
        top = view.getTop();
        bottom = view.getBottom();

        // 防止超出边界
        if (left < margin) {
            left = margin;
        }
        if (top < margin) {
            top = margin;
        }
        if (right > areaWidth - margin) {
            right = areaWidth - margin;
        }
        if (bottom > areaHeight - margin) {
            bottom = areaHeight - margin;
        }

        minWidth = view.getMinWidth();
        minHeight = view.getMinHeight();

        // 根据拼接屏幕的行数列数计算cellWidth, cellHeight
        cellWidth = areaWidth / view.getSpliceScreenColumn();
        // With areaWidth 1920 and 2 columns, cellWidth is 960.
        cellHeight = areaHeight / view.getSpliceScreenRow();

        // 不支持拼接屏时计算吸附点
        if (!spliceSupported) {
            int startPosX, startPosY;

            // Cell of the top-left corner: with cellWidth 960 and left 1000, startPosX is 1 and
            // snapLeft 960, so resizing then keeps left at least 960 and right at most 1920.
            startPosX = (int) (left / cellWidth);
            startPosY = (int) (top / cellHeight);
            snapLeft = startPosX * cellWidth;
            snapTop = startPosY * cellHeight;
        }
    }

    // 松手之后根据拖动模式进行响应
    @Override
    public void endDrag() {

        // Nothing to do when no handle was grabbed.
        if (mode == -1) {
            return;
        }

        // mode为0则视图被整体移动，需要吸附到网格
        if (mode != 0) { // mode非0，视图尺寸已经被修改
            // Resizes snap only with splicing, since without it the drag methods already held the
            // edges inside the snap cell; applyLayout runs only when snapping reports it ran, and
            // playback paused in startDrag resumes either way.
            if (spliceSupported == true)
                if (snapAllEdgesToGrid() == true) {
                    applyLayout();
                }
            // 松手
            view.restartPlay();
        } else { // mode = 0
            if (spliceSupported == true) { // 支持屏幕拼接
                if (snapEdgesOutward() == true) {
                    applyLayout();
                }
            } else { // 不支持屏幕拼接
                if (snapSizeToGrid() == true) {
                    applyLayout();
                }
            }
        }
        // Reset so later moveBy calls leave the bounds unchanged until the next touch-down chooses
        // a mode.
        mode = -1;
    }

    // 根据拖动模式暂停视图播放
    @Override
    public void startDrag() {
        // Relies on onTouchDown having set mode first; moves keep the widget playing, while
        // resizes pause it until endDrag.
        if (mode != -1 && mode != 0) { // mode为0的时候只是移动，不暂停播放
            view.pauseWidget();
        }
    }

    // 根据偏移值更新该拖动控制器的位置，并将属性更新到视图中
    @Override
    public void moveBy(float deltaX, float deltaY) {
        // Each mode edits only the edges its handle controls, e.g. mode 5 (bottom-right corner)
        // changes right and bottom; layout is applied after every call, even for mode -1.
        switch (mode) {
            case 0:
                moveArea(deltaX, deltaY);
                break;
            case 1:
                dragLeft(deltaX);
                dragTop(deltaY);
                break;
            case 2:
                dragTop(deltaY);
                break;
            case 3:
                dragRight(deltaX);
                dragTop(deltaY);
                break;
            case 4:
                dragRight(deltaX);
                break;
            case 5:
                dragRight(deltaX);
                dragBottom(deltaY);
                break;
            case 6:
                dragBottom(deltaY);
                break;
            case 7:
                dragLeft(deltaX);
                dragBottom(deltaY);
                break;
            case 8:
                dragLeft(deltaX);
                break;
            default:
                break;
        }
        applyLayout();
    }

    // 刚刚接收到ACTION_DOWN时，确定拖动模式
    @Override
    public boolean onTouchDown(float x, float y) {

        // Chooses the candidate nearest the touch among those whose hit box contains it, checking
        // corners, then mid-edges, then the interior centre. Ties keep the earlier candidate
        // because every comparison is strict, and the method returns true exactly when some mode
        // from 0 to 8 was chosen.
        mode = -1; // 默认没有拖动模式
        // 实际矩形位置(绘制位置)
        float drawLeft = left + offsetX;
        float drawRight = right + offsetX;
        float drawTop = top + offsetY;
        float drawBottom = bottom + offsetY;
        // 计算水平和垂直中心点
        float hcenter = (drawLeft + drawRight) / 2;
        float vcenter = (drawTop + drawBottom) / 2;

        float distance = MIN_DISTANCE;
        float dist = 0;

        // distance为目前已判定的最近距离，dist为本次判定的距离
        // 顶点激活范围: 矩形外侧2r，内侧r
        if (x > drawLeft - handleRadius * 2 && x < drawLeft + handleRadius && y > drawTop - handleRadius * 2 && y < drawTop + handleRadius) {
            dist = distance(x, y, drawLeft, drawTop);
            // Compares with MIN_DISTANCE, which distance still equals at this point.
            if (dist < MIN_DISTANCE) {
                mode = 1;
                distance = dist;
            }
        }
        // Top-right box reaches r inward and 2r outward; with handleRadius 20 and drawRight 300, x
        // must lie between 280 and 340.
        if (x > drawRight - handleRadius && x < drawRight + handleRadius * 2 && y > drawTop - handleRadius * 2 && y < drawTop + handleRadius) {
            dist = distance(x, y, drawRight, drawTop);
            if (dist < distance) {
                mode = 3;
                distance = dist;
            }
        }
        if (x > drawRight - handleRadius && x < drawRight + handleRadius * 2 && y > drawBottom - handleRadius && y < drawBottom + handleRadius * 2) {
            dist = distance(x, y, drawRight, drawBottom);
            if (dist < distance) {
                mode = 5;
                distance = dist;
            }
        }
        if (x > drawLeft - handleRadius * 2 && x < drawLeft + handleRadius && y > drawBottom - handleRadius && y < drawBottom + handleRadius * 2) {
            dist = distance(x, y, drawLeft, drawBottom);
            if (dist < distance) {
                mode = 7;
                distance = dist;
            }
        }

        // 检测是否点击了非最小视图状态下的顶部或底部中点
        float horizontalMiddleHandleWidthLimit = 100f;
        // Same 100 limit as draw; top and bottom midpoint boxes span the whole edge length, so a
        // touch anywhere along the edge band can select them if it is nearer than a matched
        // corner.
        if (drawRight - drawLeft > horizontalMiddleHandleWidthLimit) {
            // 检测触控点与顶部中点的坐标
            if (x > drawLeft && x < drawRight && y > drawTop - handleRadius * 2 && y < drawTop + handleRadius) {
                dist = distance(x, y, hcenter, drawTop);
                if (dist < distance) {
                    mode = 2;
                    distance = dist;
                }
            }
            // 检测触控点与底部中点的坐标
            if (x > drawLeft && x < drawRight && y > drawBottom - handleRadius && y < drawBottom + handleRadius * 2) {
                dist = distance(x, y, hcenter, drawBottom);
                if (dist < distance) {
                    mode = 6;
                    distance = dist;
                }
            }
        }

        // 检测是否点击了非最小视图状态左侧或者右侧的中点
        float verticalMiddleHandleHeightLimit = 100f;
        if (drawBottom - drawTop > verticalMiddleHandleHeightLimit) {
            // 检测触控点与左侧中点的坐标
            if (y > drawTop && y < drawBottom && x > drawLeft - handleRadius * 2 && x < drawLeft + handleRadius) {
                // Left and right midpoint boxes cover the full edge height, with the same 2r
                // outward and r inward band as the corners.
                dist = distance(x, y, drawLeft, vcenter);
                if (dist < distance) {
                    mode = 8;
                    distance = dist;
                }
            }
            // 检测触控点与右侧中点的坐标
            if (y > drawTop && y < drawBottom && x > drawRight - handleRadius && x < drawRight + handleRadius * 2) {
                dist = distance(x, y, drawRight, vcenter);
                if (dist < distance) {
                    mode = 4;
                    distance = dist;
                }
            }
        }
        // 检测是否再view内部
        if (x > drawLeft && x < drawRight && y > drawTop && y < drawBottom) {
            // Only points strictly inside qualify, and a touch that also lies in a handle box
            // keeps the handle mode unless it is closer to the centre than to that handle.
            dist = distance(x, y, hcenter, vcenter);
            if (dist < distance) {
                mode = 0;
                distance = dist;
            }
        }
        Log.d("FreeDragHandle", "onTouchDown::min distance of valid point: " + distance);
        return mode == -1 ? false : true;
    }
}
