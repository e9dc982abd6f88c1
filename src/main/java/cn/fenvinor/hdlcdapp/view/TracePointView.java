/*
 * Draws a scrollable, zoomable numbered grid with row and column headers, and lets the user number
 * cells in order by tapping them or by dragging selection handles. Cell numbers live in a flat
 * row-major int array where zero means unmarked. markCell hands out the next sequence number and
 * records early marks as base points; once a cycle length is reached, a tap copies the remaining
 * base points relative to the tapped cell. onTouchEvent is a small state machine (tap, pan, pinch
 * zoom, handle resize) that shares offsetX/offsetY, the cell sizes and selectionRect with the draw
 * helpers, which onDraw calls in a fixed order. The owner receives new points through
 * TraceCallback and reads the numbers back, split into rows, with getTraceData.
 */
package cn.fenvinor.hdlcdapp.view;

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

import cn.fenvinor.hdlcdapp.R;

/**
 * Scroll offsets are zero or negative pixel shifts of the content: the screen position of column i
 * is headerColumnWidth + i * cellWidth + offsetX, and every hit test and draw helper uses this
 * same mapping (rows likewise with offsetY).
 */
public class TracePointView extends View {

    private int gridLineColor;
    private int headerTextColor;
    private int cellTextColor;
    private int handleColor;
    private int highlightColor;
    private int headerHighlightTextColor;
    /**
     * Row-major cell numbers at index row * columnCount + col, zero for an unmarked cell,
     * otherwise the sequence number the cell was given.
     */
    private int[] traceData;
    /**
     * Last sequence number handed out; markCell pre-increments it, so the first cell marked from
     * zero shows 1.
     */
    private int sequenceCounter;
    /**
     * Number of points in one cycle; when positive and reached by sequenceCounter, taps start
     * copying base points instead of adding new ones.
     */
    private int cycleLength;
    /**
     * Distance between the first two pointers at the previous pinch event; zoom is driven by the
     * change from it.
     */
    private float lastPinchDistance;
    private boolean zooming;
    /**
     * Bounds that zoom applies to the cell width; the height follows the width in the same ratio.
     */
    private float minCellSize;
    private float maxCellSize;
    private boolean moving;
    private boolean resizing;
    private float downX;
    private float downY;
    private float lastY;
    private float lastX;
    private int rowCount;
    private int columnCount;
    private float cellHeight;
    private float cellWidth;
    private float headerRowHeight;
    private float headerColumnWidth;
    /**
     * Width of the strip along the view edges and next to the headers where a dragged handle
     * scrolls the grid instead of only moving.
     */
    private float edgeMargin;
    private float handleRadius;
    private float selectionStrokeWidth;
    private float gridLineWidth;
    private float cellTextSize;
    private float headerTextSize;
    private Bitmap leftHandleBitmap;
    private Bitmap rightHandleBitmap;
    private Bitmap topHandleBitmap;
    private Bitmap bottomHandleBitmap;
    /**
     * Content scroll in pixels, kept between zero and a negative limit by
     * clampScrollX/clampScrollY and by zoom.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Selection bounds in screen pixels; moves with the content when panning, is stretched by
     * handle drags, and is reset onto selectedCell on release.
     */
    private RectF selectionRect = new RectF();
    private int activeHandle = -1; // -1 none ; 1 left ; 2 top ; 3 right ; 4 bottom
    private Paint paint = new Paint();
    /**
     * Grid column and row of the current selection, -1 in either coordinate for none; during a
     * handle drag it tracks the last cell marked.
     */
    private Point selectedCell = new Point(-1, -1);

    /**
     * Points marked before a cycle is complete, in order; markCell replays them relative to later
     * taps.
     */
    private List<Point> basePoints = new ArrayList<>();
    private TraceCallback callback;


    public TracePointView(Context context) {
        super(context);
        initResources();
    }

    public TracePointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Applies a horizontal scroll step and returns the part actually applied. The lower limit
     * keeps the last column plus a 10 px gap at the right edge; the upper check runs second, so
     * content narrower than the view stays at offset 0. Example: width 1080, header and cells 105
     * px and 20 columns give minX = 1080 - 2215 = -1135, so from -1100 a step of -100 is cut to
     * -35.
     */
    private float clampScrollX(float dx) {
        float minX = getWidth() - (cellWidth * columnCount + headerColumnWidth + 10);
        if (offsetX + dx < minX) {
            dx = minX - offsetX;
        }
        if (offsetX + dx > 0) {
            dx = -offsetX;
        }
        offsetX += dx;
        return dx;
    }

    /**
     * Vertical counterpart of clampScrollX, with the same limits and return value, using rows and
     * the header row height.
     */
    private float clampScrollY(float dy) {
        float minY = getHeight() - (cellHeight * rowCount + headerRowHeight + 10);
        if (offsetY + dy < minY) {
            dy = minY - offsetY;
        }
        if (offsetY + dy > 0) {
            dy = -offsetY;
        }
        offsetY += dy;
        return dy;
    }

    /**
     * Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
     */
    private float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Scratch rectangle reused for clips and bitmap bounds, so drawing does not allocate each
     * frame.
     */
    private RectF rect = new RectF();

    private void drawCellText(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(cellTextSize);
        paint.setColor(cellTextColor);
        paint.setFakeBoldText(false);
        paint.setAntiAlias(true);

        // This clip is not restored, so it also confines drawSelection, which onDraw calls next,
        // to the area past the headers.
        rect.set(headerColumnWidth, headerRowHeight, canvas.getWidth(), canvas.getHeight());
        canvas.clipRect(rect);

        for (int i = 0; i < columnCount; i++) {
            float left = headerColumnWidth + i * cellWidth + offsetX;
            // Columns whose left edge is off either side of the view are skipped whole; the clip
            // hides any part under the header column.
            if (left < 0 || left > canvas.getWidth()) continue;

            for (int j = 0; j < rowCount; j++) {
                float top = headerRowHeight + j * cellHeight + offsetY;
                if (top < 0 || top > canvas.getHeight()) continue;

                String text = cellText(i, j);
                if (text != null && text.length() > 0) {
                    drawCenteredText(canvas, text, left, top, cellWidth, cellHeight);
                }
            }
        }
    }

    /**
     * Draws the selection frame snapped to grid lines, a handle bitmap outside each side and,
     * while a handle is held, a translucent circle on it.
     */
    private void drawSelection(Canvas canvas) {
        // While resizing, the frame is drawn even if no cell is selected.
        if (!resizing && (selectedCell.x == -1 || selectedCell.y == -1)) return;

        float left = selectionRect.left;
        float right = selectionRect.right;
        float top = selectionRect.top;
        float bottom = selectionRect.bottom;

        // Each edge is rounded to the nearest grid line, so a half-dragged edge shows whole cells.
        // Example: header and cell width 105, offset 0 and left 260 give round(1.48) = 1, so the
        // frame starts at 210.
        left = (float) Math.round((left - offsetX - headerColumnWidth) / cellWidth) * cellWidth + offsetX + headerColumnWidth;
        right = (float) Math.round((right - offsetX - headerColumnWidth) / cellWidth) * cellWidth + offsetX + headerColumnWidth;
        top = (float) Math.round((top - offsetY - headerRowHeight) / cellHeight) * cellHeight + offsetY + headerRowHeight;
        bottom = (float) Math.round((bottom - offsetY - headerRowHeight) / cellHeight) * cellHeight + offsetY + headerRowHeight;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(selectionStrokeWidth);
        paint.setColor(highlightColor);
        // Insetting by half the stroke keeps the frame inside the cells instead of straddling the
        // grid lines.
        float offset = paint.getStrokeWidth() / 2;
        canvas.drawRect(left + offset, top + offset, right - offset, bottom - offset, paint);

        // Handles are 20 px smaller than the shorter cell side and sit 10 px outside their edge,
        // centred along it.
        float handleSize = Math.min(cellWidth, cellHeight) - 20;
        float handleSpaceV = 10;
        float handleSpaceH = 10;

        float leftHandleTop = (top + bottom - handleSize) / 2;
        float leftHandleBottom = (top + bottom + handleSize) / 2;
        rect.set(left - handleSize - handleSpaceH, leftHandleTop, left - handleSpaceH, leftHandleBottom);
        canvas.drawBitmap(leftHandleBitmap, null, rect, null);

        rect.set(right + handleSpaceH, leftHandleTop, right + handleSize + handleSpaceH, leftHandleBottom);
        canvas.drawBitmap(rightHandleBitmap, null, rect, null);

        float topHandleLeft = (left + right - handleSize) / 2;
        float topHandleRight = (left + right + handleSize) / 2;
        rect.set(topHandleLeft, top - handleSize - handleSpaceV, topHandleRight, top - handleSpaceV);
        canvas.drawBitmap(topHandleBitmap, null, rect, null);

        rect.set(topHandleLeft, bottom + handleSpaceV, topHandleRight, bottom + handleSize + handleSpaceV);
        canvas.drawBitmap(bottomHandleBitmap, null, rect, null);

        float focusX = 0;
        float focusY = 0;
        // The circle is centred on the middle of the held handle's bitmap; with no handle held,
        // drawing ends here.
        switch (activeHandle) {
            case -1:
                return;
            case 1:
                focusX = left - handleSize / 2 - handleSpaceH;
                focusY = (top + bottom) / 2;
                break;
            case 2:
                focusX = (left + right) / 2;
                focusY = top - handleSize / 2 - handleSpaceV;
                break;
            case 3:
                focusX = right + handleSize / 2 + handleSpaceH;
                focusY = (top + bottom) / 2;
                break;
            case 4:
                focusX = (left + right) / 2;
                focusY = bottom + handleSize / 2 + handleSpaceV;
                break;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        canvas.drawCircle(focusX, focusY, handleRadius, paint);
    }

    /**
     * Draws the header separators and cell borders, each limited to the content extent so no line
     * runs past the last row or column.
     */
    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gridLineColor);
        paint.setStrokeWidth(gridLineWidth);
        // The bottom edge line is drawn at height - 1 so it lands inside the canvas.
        canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(), canvas.getHeight() - 1, paint);

        float bottomH = headerRowHeight + cellHeight * rowCount + offsetY;
        float rightW = headerColumnWidth + cellWidth * columnCount + offsetX;
        canvas.drawLine(0, headerRowHeight, rightW, headerRowHeight, paint);
        canvas.drawLine(headerColumnWidth, 0, headerColumnWidth, bottomH, paint);

        for (int i = 0; i < columnCount; i++) {
            // Line i is the right border of column i; borders scrolled under the header column are
            // skipped, and the loop stops at the first one past the view.
            float x = headerColumnWidth + (i + 1) * cellWidth + offsetX;
            if (x < headerColumnWidth) continue;
            if (x > canvas.getWidth()) break;
            canvas.drawLine(x, 0, x, bottomH, paint);
        }

        for (int i = 0; i < rowCount; i++) {
            float y = headerRowHeight + (i + 1) * cellHeight + offsetY;
            if (y < headerRowHeight) continue;
            if (y > canvas.getHeight()) break;
            canvas.drawLine(0, y, rightW, y, paint);
        }
    }

    /**
     * Draws 1-based column numbers across the top and row numbers down the side, each strip
     * clipped so scrolled labels do not cover the corner; the selected column and row get a bar
     * along the inner edge and bold text in the highlight colour.
     */
    private void drawHeaders(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(headerTextSize);
        paint.setAntiAlias(true);

        if (headerRowHeight > 0) {
            // save/restore keep this clip from reaching the row headers and later drawing.
            canvas.save();

            rect.set(headerColumnWidth, 0, canvas.getWidth(), canvas.getHeight());
            canvas.clipRect(rect);

            for (int i = 0; i < columnCount; i++) {
                float left = headerColumnWidth + i * cellWidth + offsetX;
                if (left < 0 || left > canvas.getWidth()) continue;

                if (i == selectedCell.x) {
                    paint.setColor(highlightColor);
                    // The bar is selectionStrokeWidth thick along the bottom of the header cell,
                    // matching the frame's stroke.
                    canvas.drawRect(left, headerRowHeight - selectionStrokeWidth, left + cellWidth, headerRowHeight, paint);
                    paint.setColor(headerHighlightTextColor);
                    paint.setFakeBoldText(true);
                    drawCenteredText(canvas, String.valueOf(i + 1), left, 0, cellWidth, headerRowHeight);
                } else {
                    paint.setColor(headerTextColor);
                    paint.setFakeBoldText(false);
                    drawCenteredText(canvas, String.valueOf(i + 1), left, 0, cellWidth, headerRowHeight);
                }
            }

            canvas.restore();
        }

        if (headerColumnWidth > 0) {
            canvas.save();

            rect.set(0, headerRowHeight, canvas.getWidth(), canvas.getHeight());
            canvas.clipRect(rect);

            for (int i = 0; i < rowCount; i++) {
                float top = headerRowHeight + i * cellHeight + offsetY;
                if (top < 0 || top > canvas.getHeight()) continue;

                if (i == selectedCell.y) {
                    paint.setColor(highlightColor);
                    canvas.drawRect(headerColumnWidth - selectionStrokeWidth, top, headerColumnWidth, top + cellHeight, paint);
                    paint.setColor(headerHighlightTextColor);
                    paint.setFakeBoldText(true);
                    drawCenteredText(canvas, String.valueOf(i + 1), 0, top, headerColumnWidth, cellHeight);
                } else {
                    paint.setColor(headerTextColor);
                    paint.setFakeBoldText(false);
                    drawCenteredText(canvas, String.valueOf(i + 1), 0, top, headerColumnWidth, cellHeight);
                }
            }

            canvas.restore();
        }
    }

    /**
     * Centres text in the box horizontally by measured width and vertically by font box height,
     * then subtracts fm.top to reach the baseline. Example: box height 60, top -40 and bottom 10
     * give a baseline 5 + 40 = 45 below y.
     */
    private void drawCenteredText(Canvas canvas, String text, float x, float y, float wide, float high) {
        float textW = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textH = fm.bottom - fm.top;
        canvas.drawText(text, x + (wide - textW) / 2, y + (high - textH) / 2 - fm.top, paint);
    }

    /**
     * Returns the handle code (as for activeHandle) whose band contains the point: a cell-sized
     * band outside each side of the unsnapped selection rectangle. Points exactly on a band edge
     * miss, and no selection means -1.
     */
    private int hitTestHandle(float x, float y) {
        if (selectedCell.x == -1 || selectedCell.y == -1) {
            return -1;
        }
        float left = selectionRect.left;
        float right = selectionRect.right;
        float top = selectionRect.top;
        float bottom = selectionRect.bottom;

        if (x > left - cellWidth && x < left && y > top && y < bottom) {
            return 1;
        }
        if (x > left && x < right && y > top - cellHeight && y < top) {
            return 2;
        }
        if (x > right && x < right + cellWidth && y > top && y < bottom) {
            return 3;
        }
        if (x > left && x < right && y > bottom && y < bottom + cellHeight) {
            return 4;
        }

        return -1;
    }

    /**
     * Floor rather than truncation, so points left of the first column give negative indices.
     */
    private int columnAt(float x) {
        return (int) Math.floor((x - offsetX - headerColumnWidth) / cellWidth);
    }

    /**
     * Text for a cell, or null when it is unmarked or its index lies beyond traceData.
     */
    private String cellText(int col, int row) {
        int index = row * columnCount + col;
        String text = null;
        if (traceData != null && index < traceData.length) {
            int val = traceData[index];
            if (val != 0) {
                text = String.valueOf(val);
            }
        }
        return text;
    }

    private int rowAt(float y) {
        return (int) Math.floor((y - offsetY - headerRowHeight) / cellHeight);
    }

    /**
     * Moves the held edge of selectionRect by the step since the last event and numbers each cell
     * it newly covers in the selected row or column through markCell. Near the view edge the grid
     * scrolls instead, and the opposite edge is shifted by the applied scroll, so the selection
     * grows in content terms while the held edge stays under the finger.
     */
    private void dragHandle(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        // Screen bounds of the whole grid at the offsets in force before any scroll in this step.
        float left = offsetX + headerColumnWidth;
        float right = left + cellWidth * columnCount;
        float top = offsetY + headerRowHeight;
        float bottom = top + cellHeight * rowCount;

        switch (activeHandle) {
            case 1: {
                // A finger held still in the edge strip still feeds a 10 px step, so scrolling
                // continues without movement.
                if (x < edgeMargin && dx < 10 && dx > -10) {
                    dx = -10;
                }
                float newDx = 0;
                // clampScrollX(-dx) scrolls the content right and returns what was applied; zero
                // means the grid is already at its start, and the edge itself then moves.
                if (selectionRect.left < headerColumnWidth + edgeMargin && dx < 0) {
                    newDx = clampScrollX(-dx);
                }
                if (newDx == 0) {
                    selectionRect.left += dx;
                } else {
                    selectionRect.right += newDx;
                }
                if (selectionRect.left < left) {
                    selectionRect.left = left;
                }
                // The selection is kept at least one cell wide.
                if (selectionRect.left > selectionRect.right - cellWidth) {
                    selectionRect.left = selectionRect.right - cellWidth;
                }
                // Example: selectedCell (5, 2), header and cells 105 px, offset 0 and left edge at
                // 320 give col = floor((320 + 52.5 - 105) / 105) = 2, so (4, 2), (3, 2) and (2, 2)
                // are marked in turn.
                int col = columnAt(selectionRect.left + cellWidth / 2);
                while (selectedCell.x > col) {
                    selectedCell.x--;
                    // A refused mark undoes the step, snaps the edge to the last accepted column
                    // and ends this drag step there.
                    if (!markCell(selectedCell.x, selectedCell.y)) {
                        selectedCell.x++;
                        selectionRect.left = headerColumnWidth + selectedCell.x * cellWidth + offsetX;
                        return;
                    }
                }
                break;
            }
            // Mirror of the left case: scrolling pushes the content left, so the left edge follows
            // it by the negative applied step.
            case 3: {
                if (x > getWidth() - edgeMargin && dx < 10 && dx > -10) {
                    dx = 10;
                }
                float newDx = 0;
                if (selectionRect.right > getWidth() - edgeMargin && dx > 0) {
                    newDx = clampScrollX(-dx);
                }
                if (newDx == 0) {
                    selectionRect.right += dx;
                } else {
                    selectionRect.left += newDx;
                }
                if (selectionRect.right > right) {
                    selectionRect.right = right;
                }
                if (selectionRect.right < selectionRect.left + cellWidth) {
                    selectionRect.right = selectionRect.left + cellWidth;
                }
                int col = columnAt(selectionRect.right - cellWidth / 2);
                while (selectedCell.x < col) {
                    selectedCell.x++;
                    if (!markCell(selectedCell.x, selectedCell.y)) {
                        selectedCell.x--;
                        selectionRect.right = headerColumnWidth + selectedCell.x * cellWidth + offsetX + cellWidth;
                        return;
                    }
                }
                break;
            }
            // Same scheme as the left handle, on rows, with the header row as the scroll trigger.
            case 2: {
                if (y < edgeMargin && dy < 10 && dy > -10) {
                    dy = -10;
                }
                float newDy = 0;
                if (selectionRect.top < headerRowHeight + edgeMargin && dy < 0) {
                    newDy = clampScrollY(-dy);
                }
                if (newDy == 0) {
                    selectionRect.top += dy;
                } else {
                    selectionRect.bottom += newDy;
                }
                if (selectionRect.top < top) {
                    selectionRect.top = top;
                }
                if (selectionRect.top > selectionRect.bottom - cellHeight) {
                    selectionRect.top = selectionRect.bottom - cellHeight;
                }
                int row = rowAt(selectionRect.top + cellHeight / 2);
                while (selectedCell.y > row) {
                    selectedCell.y--;
                    if (!markCell(selectedCell.x, selectedCell.y)) {
                        selectedCell.y++;
                        selectionRect.top = headerRowHeight + selectedCell.y * cellHeight + offsetY;
                        return;
                    }
                }
                break;
            }
            // Same scheme as the right handle, on rows, against the view's bottom edge.
            case 4: {
                if (y > getHeight() - edgeMargin && dy < 10 && dy > -10) {
                    dy = 10;
                }
                float newDy = 0;
                if (selectionRect.bottom > getHeight() - edgeMargin && dy > 0) {
                    newDy = clampScrollY(-dy);
                }
                if (newDy == 0) {
                    selectionRect.bottom += dy;
                } else {
                    selectionRect.top += newDy;
                }
                if (selectionRect.bottom > bottom) {
                    selectionRect.bottom = bottom;
                }
                if (selectionRect.bottom < selectionRect.top + cellHeight) {
                    selectionRect.bottom = selectionRect.top + cellHeight;
                }
                int row = rowAt(selectionRect.bottom - cellHeight / 2);
                while (selectedCell.y < row) {
                    selectedCell.y++;
                    if (!markCell(selectedCell.x, selectedCell.y)) {
                        selectedCell.y--;
                        selectionRect.bottom = headerRowHeight + selectedCell.y * cellHeight + offsetY + cellHeight;
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * Converts dp sizes to pixels with density and text sizes with scaledDensity, so labels follow
     * the user's font scale; colours are ARGB.
     */
    private void initResources() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        headerRowHeight = 20.0F * metrics.density;
        headerColumnWidth = 35.0F * metrics.density;
        cellHeight = 20.0F * metrics.density;
        cellWidth = 35.0F * metrics.density;
        edgeMargin = 30.0F * metrics.density;

        headerTextSize = 14.0F * metrics.scaledDensity;
        cellTextSize = 14.0F * metrics.scaledDensity;
        gridLineWidth = 1.0F;
        selectionStrokeWidth = 2.0F * metrics.density;
        handleRadius = 40.0F * metrics.density;
        minCellSize = 30.0F * metrics.density;
        maxCellSize = 60.0F * metrics.density;

        headerTextColor = 0xff666666;
        cellTextColor = 0xff000000;
        gridLineColor = 0xffc0c0c0;
        handleColor = 0x33000000;
        highlightColor = 0xff3399ff;
        headerHighlightTextColor = 0xff3366ff;

        // One element until data of the grid size is supplied; getTraceData rejects any other
        // length.
        traceData = new int[1];
        // Handle bitmaps are decoded once here and scaled into place by drawSelection.
        leftHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.left_handle);
        rightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.right_handle);
        topHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_handle);
        bottomHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bottom_handle);
    }

    /**
     * Tap handler: outside the grid it clears the selection; inside it marks the cell and selects
     * it even if markCell refuses, so an already numbered cell can still be the starting point for
     * handle drags.
     */
    private void selectCellAt(float x, float y) {
        int col = (int) Math.floor((x - offsetX - headerColumnWidth) / cellWidth);
        int row = (int) Math.floor((y - offsetY - headerRowHeight) / cellHeight);

        if (col < 0 || col >= columnCount || row < 0 || row >= rowCount) {
            selectedCell.set(-1, -1);
        } else {
            markCell(col, row);
            selectedCell.set(col, row);
            updateSelectionRect(col, row);
        }
    }

    /**
     * Changes the cell width by half the pinch distance change, within minCellSize..maxCellSize,
     * and scales the height by the same ratio. Example: width 105, height 60 and delta 40 give
     * width 125 and height about 71.4. The offsets are then re-clamped the same way as in
     * clampScrollX/Y, and the selection is rebuilt from selectedCell.
     */
    private void zoom(float delta) {
        float width = cellWidth + delta / 2;
        if (width < minCellSize) width = minCellSize;
        if (width > maxCellSize) width = maxCellSize;
        float height = cellHeight / cellWidth * width;

        cellWidth = width;
        cellHeight = height;

        float minX = getWidth() - (cellWidth * columnCount + headerColumnWidth + 10);
        if (offsetX < minX) {
            offsetX = minX;
        }
        if (offsetX > 0) {
            offsetX = 0;
        }

        float minY = getHeight() - (cellHeight * rowCount + headerRowHeight + 10);
        if (offsetY < minY) {
            offsetY = minY;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
        updateSelectionRect(selectedCell.x, selectedCell.y);

        invalidate();
    }

    /**
     * Places selectionRect over one cell in screen coordinates at the current offsets and sizes.
     */
    private void updateSelectionRect(int col, int row) {
        selectionRect.left = headerColumnWidth + col * cellWidth + offsetX;
        selectionRect.right = selectionRect.left + cellWidth;
        selectionRect.top = headerRowHeight + row * cellHeight + offsetY;
        selectionRect.bottom = selectionRect.top + cellHeight;
    }

    /**
     * Returns the list itself, so changes made through it alter later replication.
     */
    public List<Point> getBasePoints() {
        return basePoints;
    }

    /**
     * Splits the flat numbers into one fresh array per row, or logs and returns null when the
     * length is not rowCount * columnCount. Example: 2 rows by 3 columns of [1,2,0,0,3,0] give
     * [1,2,0] and [0,3,0].
     */
    public List<int[]> getTraceData() {
        if (traceData.length != rowCount * columnCount) {
            Log.d("TracePointView", "getTraceData: illegal data length!");
            return null;
        }
        List<int[]> dataList = new ArrayList<>();
        for (int i = 0; i < rowCount; i++) {
            int[] one = new int[columnCount];
            System.arraycopy(traceData, i * columnCount, one, 0, columnCount);
            dataList.add(one);
        }
        return dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the grid has at least one row and one column.
        if (columnCount <= 0 || rowCount <= 0) {
            return;
        }
        // Order matters: headers and text draw over the grid, and the clip left by drawCellText
        // also bounds drawSelection.
        drawGrid(canvas);
        drawHeaders(canvas);
        drawCellText(canvas);
        drawSelection(canvas);
    }

    /**
     * Gesture state machine using pointer 0's coordinates. A press on a handle band becomes a
     * resize after 10 px of motion, and any other press becomes a pan after 10 px. A second
     * pointer starts a pinch zoom unless a resize is under way, and a release without any of these
     * is a tap. Returns true so the view receives the rest of each gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX(0);
        float y = event.getY(0);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                resizing = false;
                moving = false;
                // Handles are hit-tested only on press; a handle held from here takes priority
                // over panning and zooming.
                activeHandle = hitTestHandle(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeHandle != -1) {
                    if (!resizing) {
                        // The move that crosses 10 px only starts the resize; dragging begins on
                        // the next event, measured from lastX/lastY.
                        if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                            resizing = true;
                        }
                    } else {
                        dragHandle(x, y);
                    }
                } else if (zooming) {
                    if (event.getPointerCount() > 1) {
                        float newDistance = pointerDistance(event);
                        float delta = newDistance - lastPinchDistance;
                        zoom(delta);
                        lastPinchDistance = newDistance;
                    }
                } else if (moving) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    dx = clampScrollX(dx);
                    dy = clampScrollY(dy);
                    // The selection shifts by the applied, clamped step so it stays over the same
                    // cell.
                    selectionRect.left += dx;
                    selectionRect.right += dx;
                    selectionRect.top += dy;
                    selectionRect.bottom += dy;
                } else {
                    if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                        moving = true;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each extra pointer resets the baseline, so the first pinch step is measured from
                // this spread.
                lastPinchDistance = pointerDistance(event);
                if (!zooming && !resizing) {
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeHandle = -1;

                // Only a gesture that stayed within 10 px of the down point, with no scroll,
                // resize or zoom, counts as a tap.
                if (!resizing && !moving && !zooming) {
                    float dx = x - downX;
                    float dy = y - downY;
                    if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                        selectCellAt(x, y);
                    }
                }
                // Ending a resize collapses the frame onto selectedCell, the last cell the drag
                // marked.
                if (resizing) {
                    resizing = false;
                    updateSelectionRect(selectedCell.x, selectedCell.y);
                }
                if (moving) {
                    moving = false;
                }
                if (zooming) {
                    zooming = false;
                }
                break;
        }

        // Stored on every event, so drag and pan steps are measured per event, not from the press.
        lastX = x;
        lastY = y;

        invalidate();
        return true;
    }

    /**
     * Numbers a cell and reports it through the callback, returning false if the cell was already
     * numbered or a replication could not finish. col and row must lie inside the grid, and a
     * callback must be set before the first mark.
     */
    public boolean markCell(int col, int row) {
        int index = row * columnCount + col;
        if (traceData[index] != 0) {
            return false;
        }
        // Example: cycleLength 3, base points (2,1), (3,1), (3,2) and counter 3; a tap on (5,4)
        // gives startIndex 0 and offset (3,3), numbering (5,4)=4, (6,4)=5 and (6,5)=6.
        if (cycleLength > 0 && sequenceCounter >= cycleLength) {
            // Replicate the remaining base points relative to the tapped cell
            int startIndex = sequenceCounter % cycleLength;
            // These locals shadow the scroll fields; they shift the first usable base point from
            // startIndex onto the tapped cell and stay 0 if none is usable.
            int offsetX = 0;
            int offsetY = 0;
            for (int i = startIndex; i < basePoints.size(); i++) {
                Point basePoint = basePoints.get(i);
                if (basePoint.x != -1 && basePoint.y != -1) {
                    offsetX = col - basePoint.x;
                    offsetY = row - basePoint.y;
                    break;
                }
            }

            List<Point> addPoints = new ArrayList<>();
            for (int i = startIndex; i < basePoints.size(); i++) {
                Point basePoint = basePoints.get(i);
                if (basePoint.x != -1 && basePoint.y != -1) {
                    int newX = basePoint.x + offsetX;
                    int newY = basePoint.y + offsetY;
                    // Copying stops at the first point that falls off the grid or onto a numbered
                    // cell; cells numbered before it keep their numbers and the counter stays
                    // advanced, and the next tap takes its startIndex from that counter.
                    if (newX < 0 || newX >= columnCount || newY < 0 || newY >= rowCount) {
                        break;
                    }
                    int newIndex = newY * columnCount + newX;
                    if (traceData[newIndex] != 0) {
                        break;
                    }
                    traceData[newIndex] = ++sequenceCounter;
                    addPoints.add(new Point(newX, newY));
                } else {
                    // A -1 base point consumes a sequence number without a cell and stays in the
                    // list as a gap.
                    addPoints.add(new Point(-1, -1));
                    sequenceCounter++;
                }
            }

            // A short list means copying stopped early; the user is told, and no callback is sent.
            if (startIndex + addPoints.size() != basePoints.size()) {
                Toast.makeText(getContext(), getContext().getString(R.string.hint_overlap_base), Toast.LENGTH_SHORT).show();
                return false;
            }
            callback.onPointsAdded(addPoints);
            return true;
        } else {
            // Points marked here, before a cycle is complete or with no cycle length, become base
            // points.
            traceData[index] = ++sequenceCounter;
            Point point = new Point(col, row);
            basePoints.add(point);
            callback.onPointAdded(point);
            return true;
        }
    }

    /*Setters*/
    public void setCellTextColor(int cellTextColor) {
        this.cellTextColor = cellTextColor;
    }

    public void setCellTextSize(float cellTextSize) {
        // Text sizes are given in sp and converted, while the header width and height setters take
        // pixels as given; none of these setters redraw the view.
        this.cellTextSize = cellTextSize * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setGridLineColor(int gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    public void setHeaderColumnWidth(float headerColumnWidth) {
        this.headerColumnWidth = headerColumnWidth;
    }

    public void setHeaderRowHeight(float headerRowHeight) {
        this.headerRowHeight = headerRowHeight;
    }

    public void setHeaderTextSize(float headerTextSize) {
        this.headerTextSize = headerTextSize * getResources().getDisplayMetrics().scaledDensity;
    }

    public void setCallback(TraceCallback callback) {
        this.callback = callback;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    /**
     * Delivers marks to the owner: one call per base point, and one list per replication, which
     * may include (-1, -1) gaps.
     */
    public interface TraceCallback {
        void onPointAdded(Point point);
        void onPointsAdded(List<Point> points);
    }
}
