/*
 * Renders a scrollable, zoomable grid of rows and columns with pinned row and column headers. It
 * records a path of tapped cells by writing increasing sequence numbers into the row-major data
 * array, where 0 means empty. onTouchEvent is the entry point for input: it chooses between
 * tapping, scrolling, pinch zooming and resizing through four arrow handles, and new points are
 * stored through addPointToPath, which also notifies the TraceCallback. Scroll offsets, cell
 * sizes, selectedCell and selectionRect are shared by the touch handlers and the draw methods,
 * which read them on each invalidate. Once cycle is positive and that many points exist, a tap
 * repeats the recorded base pattern from the tapped cell instead of adding a single cell.
 */
package cn.fenvinor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * All grid geometry is in pixels. The cell (col,row) has its top-left corner at headerWidth +
 * col*colWidth + xOffset and colHeaderHeight + row*rowHeight + yOffset, and getColumnAt, getRowAt
 * and selectCellAt invert this same formula.
 */
public class TracePointView extends View {
    /**
     * reusable rect for clipping and bitmap bounds
     */
    private RectF scratchRect = new RectF();
    /**
     * Shared by every draw method, so each one sets the style, color, size and bold flag it needs
     * first; values left by the previous method would otherwise carry over.
     */
    private Paint paint = new Paint();
    /**
     * selected cell position in grid
     */
    private Point selectedCell = new Point(-1, -1);
    /**
     * selection bounds in view coordinates
     */
    private RectF selectionRect = new RectF();
    /**
     * drag arrows drawn around the selection
     */
    private Bitmap leftArrow;
    private Bitmap rightArrow;
    private Bitmap upArrow;
    private Bitmap downArrow;
    /**
     * handle being dragged, -1 if none
     */
    private int activeHandle = -1;
    // onTouchEvent & selectCellAt
    private float lastX;
    private float lastY;
    /**
     * lastTouchX and lastTouchY hold the ACTION_DOWN position and stay fixed for the whole
     * gesture, for the 10 px tap and drag thresholds. lastX and lastY are overwritten at the end
     * of every touch event, so moves use the delta since the previous event.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * These flags and isScaling are the gesture modes. ACTION_MOVE checks a grabbed handle first,
     * then scaling, then dragging, and all three are cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean isDragging;
    private boolean isResizing;
    /** for zoom event */
    private float lastSpan;
    /**
     * Set on a second pointer unless a resize is running; lastSpan holds the pointer distance from
     * the previous event, so zoom receives only the change.
     */
    private boolean isScaling;
    /** number of grid rows */
    private int rows;
    /** number of grid columns */
    private int cols;
    /** horizontal header height(px) */
    private float colHeaderHeight;
    /** height(px) of each row */
    private float rowHeight;
    /** width(px) of each column */
    private float colWidth;
    /** width(px) of the row header column */
    private float headerWidth;
    /** sensitivity distance between mouse event and border */
    private float borderDistSensitivity;
    /** radius of the circle drawn on the active handle */
    private float crossRadius;
    /** stroke width for selection area*/
    private float arrowStrokeWidth;
    /** cell text size */
    private float cellTextSize;
    /** header text size */
    private float headerTextSize;
    /** draw with desired offsets */
    private float xOffset;
    /**
     * Both offsets stay between a negative lower bound and 0, as clamped by zoom,
     * scrollHorizontally and scrollVertically; 0 means the first column and row sit right after
     * the headers.
     */
    private float yOffset;
    /** grid line thickness */
    private float lineSize;
    /** header text color */
    private int headerTextColor;
    /** limit zoom range */
    private float minRectSize;
    /**
     * colWidth is clamped to [minRectSize, maxRectSize] during zoom; rowHeight is only scaled
     * along with it and has no limits of its own.
     */
    private float maxRectSize;
    /** cell text color */
    private int cellTextColor;
    /** grid line color */
    private int lineColor;
    /** fill color of the active handle circle */
    private int crossArrowColor;
    /**
     * selection border color and selected header bar color
     */
    private int selectedColor;
    /** selected header text color */
    private int selectedTextColor;
    /**
     * cycle: 一个周期内的点数
     * mSequence: 标记列表内点数量,用于判断是否是一个已绘制周期
     * mBasePoint: 点位列表,用于遍历重复周期路径
     */
    private int cycle;
    /**
     * mSequence is the last number written to data; it also counts the (-1,-1) placeholders
     * replayed from mBasePoint, so it can exceed the number of filled cells.
     */
    private int mSequence;
    /**
     * Only the non-cycle branch of addPointToPath appends here, in the order points were added.
     */
    private List<Point> mBasePoint;
    /**
     * Row-major: the cell (col,row) lives at row*cols + col and holds its sequence number, or 0
     * when empty. initialize sets it to a single zero entry.
     */
    private int[] data;
    /**
     * addPointToPath calls this without a null check, so it must be set before the first point is
     * added.
     */
    private TraceCallback callback;

    /**
     * Receives points as addPointToPath stores them: onPointAdded for a single cell added outside
     * cycle replay, onPointsAdded for a replayed cycle, whose list keeps (-1,-1) entries where the
     * base pattern had them.
     */
    public interface TraceCallback {
        void onPointAdded(Point point);
        void onPointsAdded(List<Point> points);
    }

    public void setCallback(TraceCallback callback) {
        this.callback = callback;
    }

    /**
     * Splits data into rows arrays of cols values each, every one a fresh copy, so for cols 3 the
     * second array holds data[3..5]. Returns null when data does not have exactly rows*cols
     * entries, which includes the single-entry array from initialize unless the grid is 1x1.
     */
    public List<int[]> getTraceData() {
        if (data.length != rows * cols) {
            Log.d("TracePointView", "getTraceData: illegal data length!");
            return null;
        }

        List<int[]> list = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            int[] temp = new int[cols];
            System.arraycopy(data, row * cols, temp, 0, cols);
            list.add(temp);
        }
        return list;
    }

    /** set default sizes, colors and arrow bitmaps */
    private void initialize() {
        // Sizes below are given in dp, or sp for text, and converted to pixels with density and
        // scaledDensity; lineSize stays 1 raw pixel.
        DisplayMetrics md = getResources().getDisplayMetrics();
        // defaults
        colHeaderHeight = md.density * 20;
        headerWidth = md.density * 35;
        rowHeight = md.density * 20;
        colWidth = md.density * 35;
        borderDistSensitivity = md.density * 30;
        headerTextSize = md.scaledDensity * 14;
        cellTextSize = md.scaledDensity * 14;
        lineSize = 1;
        arrowStrokeWidth = md.density * 2;
        crossRadius = md.density * 40;
        minRectSize = md.density * 30;
        maxRectSize = md.density * 60;

        headerTextColor = 0xFF666666;
        cellTextColor = 0xFF000000;
        lineColor = 0xFFC0C0C0;
        // Low alpha, so the circle over the active handle is translucent and the arrow beneath
        // stays visible.
        crossArrowColor = 0x33000000;
        selectedColor = 0xFF3399FF;
        selectedTextColor = 0xFF3366FF;

        mBasePoint = new ArrayList<>();
        data = new int[1];

        // The four arrow bitmaps are decoded once here and scaled into squares by drawSelection on
        // every frame.
        leftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.drag_left_arrow);
        rightArrow = BitmapFactory.decodeResource(getResources(), R.drawable.drag_right_arrow);
        upArrow = BitmapFactory.decodeResource(getResources(), R.drawable.drag_up_arrow);
        downArrow = BitmapFactory.decodeResource(getResources(), R.drawable.drag_down_arrow);
    }

    /**
     * Both constructors set the same defaults. rows and cols start at 0, so onDraw paints nothing
     * until both are positive.
     */
    public TracePointView(Context context) {
        super(context);
        initialize();
    }

    public TracePointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * draw header, grid lines, point text
     * draw selection: border && drag arrows
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted in this order, so the selection border and arrows end up on top of
        // the grid, headers and cell text.
        if (cols > 0 && rows > 0) {
            drawGrid(canvas);
            drawHeaders(canvas);
            drawCellText(canvas);
            drawSelection(canvas);
        }
    }

    /**
     * draw grid lines indicate all cells
     */
    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineSize);

        // draw bottom border
        canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);
        // The grid extents include the scroll offset, so lines stop at the last cell even when the
        // grid is smaller than the view.
        float mostBottom = colHeaderHeight + rows * rowHeight + yOffset;
        float mostRight = headerWidth + cols * colWidth + xOffset;
        // header row bottom line
        canvas.drawLine(0, colHeaderHeight, mostRight, colHeaderHeight, paint);
        // v_axis
        canvas.drawLine(headerWidth, 0, headerWidth, mostBottom, paint);

        // Each vertical line sits at the right edge of column i. Lines scrolled behind the row
        // header are skipped, and the loop stops at the first line past the view width, since
        // later lines lie further right.
        for (int i = 0; i < cols; i++) {
            float x = headerWidth + (i + 1) * colWidth + xOffset;
            if (x < headerWidth) {
                continue;
            }
            if (x > canvas.getWidth()) {
                break;
            }
            canvas.drawLine(x, 0, x, mostBottom, paint);
        }

        // Horizontal lines follow the same scheme, at the bottom edge of each row, skipping those
        // scrolled under the column header.
        for (int i = 0; i < rows; i++) {
            float y = colHeaderHeight + (i + 1) * rowHeight + yOffset;
            if (y < colHeaderHeight) {
                continue;
            }
            if (y > canvas.getHeight()) {
                break;
            }
            canvas.drawLine(0, y, mostRight, y, paint);
        }
    }

    /**
     * draw headers for columns && rows
     * header row, col_lines, box_bg, text
     * text color: selectedTextColor headerTextColor
     */
    private void drawHeaders(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(headerTextSize);
        paint.setAntiAlias(true);

        // column header
        if (colHeaderHeight > 0) {
            // save and restore bracket each clip, so the column header clip does not restrict the
            // row header drawing that follows.
            canvas.save();
            /**
             * restricted drawing area
             * determine & draw: x&y
             */
            scratchRect.set(headerWidth, 0, canvas.getWidth(), canvas.getHeight());
            canvas.clipRect(scratchRect);

            // draw cols header & current col text selected
            for (int col = 0; col < cols; col++) {
                // Labels move with xOffset but always start at y 0, so the column header stays
                // pinned while the rows scroll.
                float x = headerWidth + col * colWidth + xOffset;

                // out of screen
                if (x < 0 || x > canvas.getWidth()) {
                    continue;
                }

                // draw box_bg & col_lines & text
                if (col == selectedCell.x) {
                    paint.setColor(selectedColor);
                    // The selected column gets a bar arrowStrokeWidth tall along the bottom of the
                    // header, plus bold text in selectedTextColor. The else branch resets the bold
                    // flag because paint is shared.
                    canvas.drawRect(x, colHeaderHeight - arrowStrokeWidth, x + colWidth, colHeaderHeight, paint);
                    paint.setColor(selectedTextColor);
                    paint.setFakeBoldText(true);
                    drawCenteredText(canvas, String.valueOf(col + 1), x, 0, colWidth, colHeaderHeight);
                } else {
                    paint.setColor(headerTextColor);
                    paint.setFakeBoldText(false);
                    drawCenteredText(canvas, String.valueOf(col + 1), x, 0, colWidth, colHeaderHeight);
                }
            }

            canvas.restore();
        }

        if (headerWidth > 0) {
            canvas.save();
            // The clip starts below the column header, so row labels scrolled upward do not paint
            // over it.
            scratchRect.set(0, colHeaderHeight, canvas.getWidth(), canvas.getHeight());
            canvas.clipRect(scratchRect);

            // draw rows header & current row selected
            for (int row = 0; row < rows; row++) {
                // Row labels move with yOffset but keep x at 0, which pins the row header
                // horizontally.
                float y = colHeaderHeight + row * rowHeight + yOffset;
                // out of screen
                if (y < 0 || y > canvas.getHeight()) {
                    continue;
                }

                // draw box_bg & row_lines & text
                if (row == selectedCell.y) {
                    paint.setColor(selectedColor);
                    canvas.drawRect(headerWidth - arrowStrokeWidth, y, headerWidth, y + rowHeight, paint);
                    paint.setColor(selectedTextColor);
                    paint.setFakeBoldText(true);
                    drawCenteredText(canvas, String.valueOf(row + 1), 0, y, headerWidth, rowHeight);
                } else {
                    paint.setColor(headerTextColor);
                    paint.setFakeBoldText(false);
                    drawCenteredText(canvas, String.valueOf(row + 1), 0, y, headerWidth, rowHeight);
                }
            }

            canvas.restore();
        }
    }

    /** display point text positions */
    private void drawCellText(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(cellTextSize);
        paint.setColor(cellTextColor);
        paint.setFakeBoldText(false);
        paint.setAntiAlias(true);
        // This clip has no save or restore, so it stays in force for drawSelection, which runs
        // next in onDraw. The selection border and arrows are therefore also limited to the cell
        // area.
        scratchRect.set(headerWidth, colHeaderHeight, canvas.getWidth(), canvas.getHeight());
        canvas.clipRect(scratchRect);

        for (int col = 0; col < cols; col++) {
            // Only cells whose top-left corner lies within 0..width (and 0..height below) are
            // drawn; the clip hides any text that would fall under the headers.
            float x = headerWidth + col * colWidth + xOffset;
            // executed only when the grid is partially visible
            if (x < 0 || x > canvas.getWidth()) {
                continue;
            }

            for (int row = 0; row < rows; row++) {
                float y = colHeaderHeight + row * rowHeight + yOffset;

                // executed only when the grid is partially visible
                if (y < 0 || y > canvas.getHeight()) {
                    continue;
                }
                // Empty cells, whose value is 0, come back as null and draw nothing.
                String text = getCellText(col, row);
                if (text != null && text.length() > 0) {
                    drawCenteredText(canvas, text, x, y, colWidth, rowHeight);
                }
            }
        }
    }

    /** centered text for point
     * text: string to show
     * x & y : top left coordinates of the cell area
     * width & height : size of area(same as col_width & row_height) */
    private void drawCenteredText(Canvas canvas, String text, float x, float y, float width, float height) {
        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();

        // textHeight spans the font's full top-to-bottom extent. metrics.top is negative, so
        // subtracting it moves the baseline down until the text's top lands at y + offsetY.
        // Example: height 40, textHeight 32 and top -26 give offsetY 4 and a baseline at y + 30.
        float textHeight = metrics.bottom - metrics.top;
        float offsetX = (width - textWidth) / 2;
        float offsetY = (height - textHeight) / 2;
        canvas.drawText(text, x + offsetX, y + offsetY - metrics.top, paint);
    }

    private String getCellText(int col, int row) {
        // Same row-major index as getTraceData; out-of-range positions and zero values both yield
        // null.
        int pos = row * cols + col;
        if (data == null || pos >= data.length) {
            return null;
        }
        int value = data[pos];
        return value == 0 ? null : String.valueOf(value);
    }

    /**
     * draw around the selected area: border, drag arrows and active handle
     **/
    private void drawSelection(Canvas canvas) {
        // check if the conditions are met
        // keep drawing while resizing
        if (!isResizing && (selectedCell.x == -1 || selectedCell.y == -1)) {
            // While resizing, the border keeps drawing even when selectedCell has been cleared.
            return;
        }

        // snap selection edges to the grid
        float compensationL = Math.round(((selectionRect.left - xOffset - headerWidth) / colWidth)) * colWidth + xOffset + headerWidth;
        float compensationR = Math.round((selectionRect.right - xOffset - headerWidth) / colWidth) * colWidth + xOffset + headerWidth;
        float compensationT = Math.round(((selectionRect.top - yOffset - colHeaderHeight) / rowHeight)) * rowHeight + yOffset + colHeaderHeight;
        float compensationB = Math.round((selectionRect.bottom - yOffset - colHeaderHeight) / rowHeight) * rowHeight + yOffset + colHeaderHeight;

        // draw selection rect
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arrowStrokeWidth);
        paint.setColor(selectedColor);

        // Insetting by half the stroke width keeps the whole stroke inside the snapped edges
        // instead of straddling the neighboring cells.
        float adjust = paint.getStrokeWidth() / 2;
        float left = compensationL + adjust;
        float right = compensationR - adjust;
        float top = compensationT + adjust;
        float bottom = compensationB - adjust;

        canvas.drawRect(left, top, right, bottom, paint);

        // drag arrows
        // how far to move a part of the arrow out of the border
        float mPadding = 10;
        // 让位置在选中区上下左右中心,BitMap均为正方形
        float newRadius = Math.min(colWidth, rowHeight) - mPadding * 2;

        // Arrow squares are centered on the midpoint of each edge and sit mPadding outside it.
        // Example: a 70 by 40 px cell gives a square of 40 - 20 = 20 px.
        float preTop = (compensationT + compensationB - newRadius) / 2;
        float preBottom = (compensationT + compensationB + newRadius) / 2;
        float preLeft = (compensationL + compensationR - newRadius) / 2;
        float preRight = (compensationL + compensationR + newRadius) / 2;

        // left && right
        scratchRect.set(compensationL - newRadius - mPadding, preTop, compensationL - mPadding , preBottom);
        canvas.drawBitmap(leftArrow,null, scratchRect, null);
        scratchRect.set(compensationR + mPadding , preTop, compensationR + newRadius + mPadding, preBottom);
        canvas.drawBitmap(rightArrow, null, scratchRect, null);

        // top && bottom
        scratchRect.set(preLeft, compensationT - newRadius - mPadding, preRight, compensationT - mPadding);
        canvas.drawBitmap(upArrow, null, scratchRect, null);
        scratchRect.set(preLeft, compensationB + mPadding, preRight, compensationB + newRadius + mPadding);
        canvas.drawBitmap(downArrow, null, scratchRect, null);

        // cross arrow
        float centerX = 0, centerY = 0;
        // The circle marks the grabbed handle at the center of its arrow square. centerX and
        // centerY stay 0 only when activeHandle is -1, and then nothing is drawn.
        switch (activeHandle) {
            case HANDLE_LEFT:
                centerX = compensationL - newRadius / 2 - mPadding;
                centerY = (compensationT + compensationB) / 2;
                break;
            case HANDLE_TOP:
                centerX = (compensationL + compensationR) / 2;
                centerY = compensationT - newRadius / 2 - mPadding;
                break;
            case HANDLE_RIGHT:
                centerX = compensationR + newRadius / 2 + mPadding;
                centerY = (compensationT + compensationB) / 2;
                break;
            case HANDLE_BOTTOM:
                centerX = (compensationL + compensationR) / 2;
                centerY = mPadding + (compensationB + newRadius / 2);
                break;
        }
        if (activeHandle != -1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(crossArrowColor);
            canvas.drawCircle(centerX, centerY, crossRadius, paint);
        }
    }

    /** area: four crossArrows around selection rect */
    private static final int HANDLE_LEFT = 1;
    private static final int HANDLE_TOP = 2;
    private static final int HANDLE_RIGHT = 3;
    private static final int HANDLE_BOTTOM = 4;

    /**
     * determine if the event coordinate is in the crossArrow for resizing the box
     * @return indicate that the arrow position is activated,-1 else
     */
    private int getHandleAt(float x, float y) {
        // check if selection exists
        if (selectedCell.x == -1 || selectedCell.y == -1) {
            return -1;
        }

        // Hit zones use the raw selectionRect, not the snapped edges that drawSelection draws.
        // Each zone is a strip one cell deep just outside an edge and as long as that edge. The
        // bounds are strict, so a point exactly on an edge returns -1, and so do the corner areas
        // outside all four strips.
        float left = selectionRect.left;
        float right = selectionRect.right;
        float top = selectionRect.top;
        float bottom = selectionRect.bottom;

        if (x > left - colWidth && x < left && y > top && y < bottom) {
            return HANDLE_LEFT;
        } else if (x > left && x < right && y > top - rowHeight && y < top) {
            return HANDLE_TOP;
        } else if (x > right && x < right + colWidth && y > top && y < bottom) {
            return HANDLE_RIGHT;
        } else if (x > left && x < right && y > bottom && y < bottom + rowHeight) {
            return HANDLE_BOTTOM;
        }
        return -1;
    }

    /**
     * tap selects a cell, dragging a handle resizes the selection,
     * dragging elsewhere scrolls the grid, two fingers zoom
     * */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is chosen once, here at DOWN. isResizing and isDragging are cleared,
                // so only movement after this point can start dragging or resizing.
                lastX = event.getX(0);
                lastY = event.getY(0);
                lastTouchX = lastX;
                lastTouchY = lastY;
                isResizing = false;
                isDragging = false;

                activeHandle = getHandleAt(lastX, lastY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Needs two pointers, which POINTER_DOWN guarantees. A resize in progress blocks
                // zooming.
                lastSpan = pinchSpan(event);
                if (!isScaling && !isResizing) {
                    isScaling = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                /*
                 * user drag one of crossArrows to select more cells in that direction
                 * drag the selection by arrows or the area to change position
                 */
                if (activeHandle != -1) {
                    // A grabbed handle owns the whole gesture: scrolling and zooming are skipped
                    // even before the 10 px threshold from the DOWN point turns it into a resize,
                    // so small jitter on a handle does nothing.
                    if (isResizing) {
                        resizeSelection(event.getX(0), event.getY(0));
                        break;
                    } else {
                        float moveEventX = event.getX(0);
                        float moveEventY = event.getY(0);
                        float dX = moveEventX - lastTouchX;
                        float dY = moveEventY - lastTouchY;
                        if (Math.abs(dX) > 10 || Math.abs(dY) > 10) {
                            isResizing = true;
                        }
                        break;
                    }
                }

                // when a pinch-zoom operation is in progress
                if (isScaling) {
                    // Scaling lasts until the last finger lifts, because ACTION_POINTER_UP is not
                    // handled; in the meantime, moves with only one pointer left do nothing.
                    if (event.getPointerCount() > 1) {
                        float span = pinchSpan(event);
                        zoom(span - lastSpan);

                        lastSpan = span;
                    }
                    break;
                }

                if (isDragging) {
                    // mouse movement distance
                    float dX = event.getX(0) - lastX;
                    float dY = event.getY(0) - lastY;

                    // offset
                    dX = scrollHorizontally(dX);
                    dY = scrollVertically(dY);

                    // drag
                    selectionRect.left += dX;
                    selectionRect.right += dX;
                    selectionRect.top += dY;
                    selectionRect.bottom += dY;
                } else {
                    float dx = event.getX(0) - lastTouchX;
                    float dy = event.getY(0) - lastTouchY;
                    // Moving 10 raw pixels from the DOWN point switches on scrolling; the event
                    // that crosses the threshold does not scroll by itself.
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        isDragging = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeHandle = -1;

                // when a point is tapped but not while scrolling, resizing or zooming
                if (!isDragging && !isResizing && !isScaling) {
                    // A tap needs no mode set and an up position within 10 px of the DOWN point on
                    // both axes. ACTION_CANCEL is handled like a lift, so a canceled touch that
                    // did not move also selects a cell and may add a point.
                    float xOf = event.getX(0) - lastTouchX;
                    float yOf = event.getY(0) - lastTouchY;
                    boolean notDrag = Math.abs(xOf) < 10 && Math.abs(yOf) < 10;
                    if (notDrag) {
                        selectCellAt(event.getX(0), event.getY(0));
                    }
                }

                // reset state
                if (isResizing) {
                    isResizing = false;
                    // After a resize the box collapses back to the single selectedCell, which is
                    // the last cell the extension reached.
                    updateSelectionRect(selectedCell.x, selectedCell.y);
                }

                if (isDragging) {
                    isDragging = false;
                }

                if (isScaling) {
                    isScaling = false;
                }
                break;
        }

        // Updated after every event, including DOWN, so the next MOVE measures its delta from
        // here.
        lastX = event.getX(0);
        lastY = event.getY(0);
        /** redraw the rect around the selection area */
        invalidate();
        return true;
    }

    /** calculates and returns the distance between two touch points */
    private float pinchSpan(MotionEvent event) {
        // Distance between pointer indices 0 and 1; callers only invoke it while at least two
        // pointers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /** snap selection rect to the given cell */
    private void updateSelectionRect(int col, int row) {
        // With selectedCell at (-1,-1), this places the box one cell left of and above the first
        // cell, outside the grid.
        selectionRect.left = headerWidth + col * colWidth + xOffset;
        selectionRect.top = colHeaderHeight + row * rowHeight + yOffset;
        selectionRect.right = selectionRect.left + colWidth;
        selectionRect.bottom = selectionRect.top + rowHeight;
    }


    private void zoom(final float dS) {
        // new dim
        float newWidth = colWidth + dS / 2;
        if (newWidth < minRectSize) {
            newWidth = minRectSize;
        }
        if (newWidth > maxRectSize) {
            newWidth = maxRectSize;
        }
        float newHeight = (rowHeight / colWidth) * newWidth;

        colWidth = newWidth;
        rowHeight = newHeight;

        // border alignment: x
        final float minX = getWidth() - (headerWidth + cols * colWidth + 10);
        if (xOffset < minX) {
            xOffset = minX;
        }
        if (xOffset > 0) {
            xOffset = 0;
        }
        // border alignment: y
        final float minY = getHeight() - (colHeaderHeight + rows * rowHeight + 10);
        if (yOffset < minY) {
            yOffset = minY;
        }
        if (yOffset > 0) {
            yOffset = 0;
        }
        // updates alignment col&row index to selection
        updateSelectionRect(selectedCell.x, selectedCell.y);
        invalidate();
    }

    /**
     * select the cell under the touch point and add it to the path
     * @param x touch x_coord
     * @param y touch y_coord
     */
    private void selectCellAt(float x, float y) {
        // calculate column and row index
        int col = (int)Math.floor((x - xOffset - headerWidth) / colWidth);
        int row = (int)Math.floor((y - yOffset - colHeaderHeight) / rowHeight);
        // boarder check
        if (col >= 0 && col < cols && row >= 0 && row < rows) {
            // The selection moves to the tapped cell even when addPointToPath refuses it because
            // the cell is already numbered.
            addPointToPath(col, row);
            selectedCell.set(col, row);
            updateSelectionRect(col, row);
        } else {
            selectedCell.set(-1, -1);
        }
    }

    /**
     * 添加点
     * @param col 点位
     * @param row 点位
     * @return 如果点已经被选择或周期路径无法放下,返回false
     */
    public boolean addPointToPath(int col, int row) {
        // Precondition: col and row lie inside the grid and data holds at least rows*cols entries.
        // A nonzero cell is never renumbered.
        if (data[row * cols + col] != 0) {
            return false;
        }

        if (cycle > 0 && mSequence >= cycle) {
            // 已有周期
            int mPos = mSequence % cycle;

            int xOffset = 0, yOffset = 0;

            // 同一图形内元素距离一致,记录mBasePoint中第一个有效点的位置
            for (int i = mPos; i < mBasePoint.size(); i++) {
                Point point = mBasePoint.get(i);
                if (point.x != -1 && point.y != -1) {
                    xOffset = col - point.x;
                    yOffset = row - point.y;
                    break;
                }
            }

            List<Point> mDeviceMPath = new ArrayList<>();
            // Example: cycle 3, mSequence 3 and base points (0,0), (1,0), (1,1). Tapping (4,2)
            // gives offset (4,2) and writes 4, 5 and 6 into (4,2), (5,2) and (5,3), leaving
            // mSequence at 6. The tapped cell itself is written by this loop, as the shifted first
            // base point.
            for (int i = mPos; i < mBasePoint.size(); i++) {
                Point point = mBasePoint.get(i);
                if (point.x == -1 || point.y == -1) {
                    // 将上一个周期内不存在点的空位也设备端
                    mSequence++;
                    mDeviceMPath.add(new Point(-1, -1));
                    continue;
                }

                // 由mBasePoint中的原始点位 按阵列偏移量反向计算当前点位
                int tempX = point.x + xOffset;
                int tempY = point.y + yOffset;
                // A shifted point that leaves the grid, or lands on a numbered cell, stops the
                // replay early.
                if (tempX < 0 || tempX >= cols || tempY < 0 || tempY >=rows) {
                    break;
                }
                if (data[tempY * cols + tempX] != 0) {
                    break;
                } else {
                    // 记录设备端的点位
                    data[tempY * cols + tempX] = ++mSequence;
                    mDeviceMPath.add(new Point(tempX, tempY));
                }
            }

            // The replay counts as complete only if every base point from mPos onward was written
            // or passed on as a placeholder; otherwise a toast is shown, false is returned and the
            // callback is not called.
            if (mPos + mDeviceMPath.size() != mBasePoint.size()) {
                Toast.makeText(getContext(), getContext().getString(R.string.plot_point_error), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                callback.onPointsAdded(mDeviceMPath);
            }
        } else {
            // 没有周期,记录mBasePoint
            data[row * cols + col] = ++mSequence;
            Point point = new Point(col, row);
            this.mBasePoint.add(point);
            callback.onPointAdded(point);
        }
        return true;
    }

    private float scrollHorizontally(float dx) {
        // left alignment
        final float maxX = getWidth() - (headerWidth + cols * colWidth + 10);
        if (xOffset + dx < maxX) {
            dx = maxX - xOffset;
        }
        // right alignment
        if (xOffset + dx > 0) {
            dx = -xOffset;
        }

        // update and save
        xOffset += dx;
        return dx;
    }

    private float scrollVertically(float dy) {
        // top alignment
        final float maxY = getHeight() - (colHeaderHeight + rows * rowHeight + 10);
        if (yOffset + dy < maxY) {
            dy = maxY - yOffset;
        }
        // bottom alignment
        if (yOffset + dy > 0) {
            dy = -yOffset;
        }

        // update and save
        yOffset += dy;
        return dy;
    }


    /**
     * resize the selection box OR drag the box from a perpendicular cross arrow
     * @param x spot x_coord now
     * @param y spot y_coord now
     */
    private void resizeSelection(float x, float y) {
        // mouse movement
        float dX = x - lastX;
        float dY = y - lastY;

        // define exact boarders
        final float minX = headerWidth + xOffset;
        final float maxX = headerWidth + cols * colWidth + xOffset;
        final float minY = colHeaderHeight + yOffset;
        final float maxY = colHeaderHeight + rows * rowHeight + yOffset;

        // resize
        switch (activeHandle) {
            case HANDLE_LEFT:
                // draw from left to outside selectedArea
                if (x < borderDistSensitivity && dX < 10 && dX > -10) {
                    dX = -10;
                }

                // allow box scroll while approaching left border
                float dxSilde = 0;
                // Near the row header the grid scrolls right instead. The left edge then stays put
                // on screen while the right edge moves with the content, so the box still grows by
                // the scrolled amount. If the offset is already 0, dxSilde is 0 and the edge moves
                // by itself.
                if (selectionRect.left < headerWidth + borderDistSensitivity && dX < 0) {
                    dxSilde = scrollHorizontally(-dX);
                }

                if (dxSilde == 0) {
                    // resize box only
                    selectionRect.left += dX;
                } else {
                    // keep right fixed while box scrolls
                    selectionRect.right += dxSilde;
                }

                // x_coord within the alignment range
                if (selectionRect.left < minX) {
                    selectionRect.left = minX;
                }
                if (selectionRect.left > selectionRect.right - colWidth) {
                    selectionRect.left = selectionRect.right - colWidth;
                }

                // use center
                int newCol = getColumnAt(selectionRect.left + colWidth / 2);

                // update column && adds missing cells to path
                while (selectedCell.x > newCol) {
                    selectedCell.x--;
                    if (!addPointToPath(selectedCell.x, selectedCell.y)) {
                        selectedCell.x++;
                        // snap border back to the last added cell
                        selectionRect.left = headerWidth + selectedCell.x * colWidth + xOffset;
                        break;
                    }
                }

                break;
            case HANDLE_TOP:
                // draw from top to outside selectedArea
                if (y < borderDistSensitivity && dY < 10 && dY > -10) {
                    dY = -10;
                }

                float dySlide = 0;
                if (selectionRect.top < colHeaderHeight + borderDistSensitivity && dY < 0) {
                    dySlide = scrollVertically(-dY);
                }

                if (dySlide == 0) {
                    selectionRect.top += dY;
                } else {
                    selectionRect.bottom += dySlide;
                }

                if (selectionRect.top < minY) {
                    selectionRect.top = minY;
                }
                if (selectionRect.top > selectionRect.bottom - rowHeight) {
                    selectionRect.top = selectionRect.bottom - rowHeight;
                }
                int nrw = getRowAt(selectionRect.top + rowHeight / 2);
                while (selectedCell.y > nrw) {
                    selectedCell.y--;
                    if (!addPointToPath(selectedCell.x, selectedCell.y)) {
                        selectedCell.y++;
                        selectionRect.top = colHeaderHeight + selectedCell.y * rowHeight + yOffset;
                        break;
                    }
                }

                break;

            case HANDLE_RIGHT:
                // near right edge
                if (x > getWidth() - borderDistSensitivity && dX < 10 && dX > -10) {
                    dX = 10;
                }

                float dxSlide = 0;
                if (selectionRect.right > getWidth() - borderDistSensitivity && dX > 0) {
                    dxSlide = scrollHorizontally(-dX);
                }
                if (dxSlide == 0) {
                    selectionRect.right += dX;
                } else {
                    // dxSlide is negative here, so adding it moves the left edge with the content
                    // while the right edge stays on screen.
                    selectionRect.left += dxSlide;
                }

                // max alignment
                if (selectionRect.right > maxX) {
                    selectionRect.right = maxX;
                }
                // boarder alignment
                if (selectionRect.right < selectionRect.left + colWidth) {
                    selectionRect.right = selectionRect.left + colWidth;
                }

                // The middle of the rightmost column area decides how far selectedCell.x advances.
                int col = getColumnAt(selectionRect.right - colWidth / 2);
                while (selectedCell.x < col) {
                    selectedCell.x++;
                    if (!addPointToPath(selectedCell.x, selectedCell.y)) {
                        selectedCell.x--;
                        // cell header offset from x_axis
                        selectionRect.right = headerWidth + selectedCell.x * colWidth + xOffset + colWidth;
                        break;
                    }
                }

                break;

            case HANDLE_BOTTOM:
                // Mirror of HANDLE_RIGHT on the vertical axis, near the bottom of the view.
                if (y > getHeight() - borderDistSensitivity && dY < 10 && dY > -10) {
                    dY = 10;
                }

                float dySlide1 = 0;
                if (selectionRect.bottom > getHeight() - borderDistSensitivity && dY > 0) {
                    dySlide1 = scrollVertically(-dY);
                }
                if (dySlide1 == 0) {
                    selectionRect.bottom += dY;
                } else {
                    selectionRect.top += dySlide1;
                }

                if (selectionRect.bottom > maxY) {
                    selectionRect.bottom = maxY;
                }
                if (selectionRect.bottom < selectionRect.top + rowHeight) {
                    selectionRect.bottom = selectionRect.top + rowHeight;
                }
                int nrw1 = getRowAt(selectionRect.bottom - rowHeight / 2);
                while (selectedCell.y < nrw1) {
                    selectedCell.y++;
                    if (!addPointToPath(selectedCell.x, selectedCell.y)) {
                        selectedCell.y--;
                        selectionRect.bottom = colHeaderHeight + selectedCell.y * rowHeight + yOffset + rowHeight;
                        break;
                    }
                }
                break;
        }




    }

    /** calculate using measured data */
    private int getColumnAt(final float x) {
        // Inverse of the cell position formula. floor gives -1 for points on the row header and
        // cols or more past the last column, so results outside 0..cols-1 are possible.
        return (int)Math.floor((x - xOffset - headerWidth) / colWidth);
    }

    private int getRowAt(final float y) {
        return (int)Math.floor((y - yOffset - colHeaderHeight) / rowHeight);
    }

    /**
     * The setters only store the value; none of them calls invalidate, so a change shows at the
     * next redraw.
     */
    public void setHeaderTextColor(int color) {
        headerTextColor = color;
    }

    public void setHeaderRowHeight(final float height) {
        // colHeaderHeight is the height of the column header band, in pixels.
        colHeaderHeight = height;
    }

    public void setHeaderTextSize(final float textSp) {
        // The argument is multiplied by scaledDensity, so it is treated as sp.
        headerTextSize = textSp * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setHeaderColumnWidth(final float width) {
        // Width in pixels of the row header column on the left.
        headerWidth = width;
    }

    public void setCellTextSize(final float textSp) {
        // Example: 14 sp at scaledDensity 2 gives 28 px.
        cellTextSize = textSp * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setCellTextColor(final int color) {
        cellTextColor = color;
    }

    public void setGridLineWidth(final float sizePx) {
        // Taken as raw pixels, with no density conversion.
        lineSize = sizePx;
    }

    public void setGridLineColor(int color) {
        lineColor = color;
    }

    public List<Point> getBasePoints() {
        // Returns the field itself, not a copy, so changes made by the caller affect later cycle
        // replays in addPointToPath.
        return mBasePoint;
    }
}
