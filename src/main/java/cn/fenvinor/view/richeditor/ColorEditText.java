/*
 * An EditText that takes over its own touch handling. onTouchEvent always consumes events and
 * feeds them to a GestureDetector, which places the cursor on tap, starts a selection on long
 * press and scrolls vertically by hand. While a selection is active, the same events also go to
 * handleDrag. onDraw paints the selection highlight and two handles itself, and records the handle
 * points and vertical offsets that handleDrag and the proximity checks read later, so drag
 * hit-testing uses the positions from the most recent draw. The platform action-mode menu and
 * context menu are suppressed. When the text becomes empty, a zero-length span with defaultColor
 * is placed so newly typed text takes that color.
 */
package cn.fenvinor.view.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Vibrator;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import util.KeyboardUtils;

public class ColorEditText extends AppCompatEditText {

    private GestureDetector gestureDetector;
    private Paint paint = new Paint();
    private Path selectionPath = new Path();
    private Point startHandlePoint = new Point();
    private Point endHandlePoint = new Point();
    /**
     * True from a long press until the next single tap; it gates both the custom drawing and
     * handle dragging.
     */
    private boolean selecting;
    /**
     * Snapshot of the selection taken in each onDraw. handleDrag uses it as the fixed opposite end
     * of the selection while a handle moves.
     */
    private int lastSelectionStart;
    private int lastSelectionEnd;
    private int defaultColor = Color.RED;
    private DisplayMetrics displayMetrics;
    private Vibrator vibrator;
    /**
     * Vertical distance from the middle of the handle's line to its knob, recorded at draw time.
     * handleDrag subtracts it, so a finger on the knob maps back to the text line it belongs to.
     */
    private int startHandleOffsetY;
    private int endHandleOffsetY;
    // 选择手柄移动状态
    private int dragHandle = -1;

    public ColorEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initEditor(context);
    }

    public ColorEditText(Context context) {
        super(context);
        initEditor(context);
    }

    /**
     * Draws a stem from the line top to 10 dp below the line bottom, with a 5 dp knob at its end,
     * and stores the knob center in outPoint. For example, at density 2 with a line bottom of 40,
     * the knob sits at y 60.
     */
    private void drawHandle(Canvas canvas, int selectionStartTop, int selectionStartBottom, int x, Point outPoint) {
        int selectionStartX = x;
        int selectionStartY = (int) (selectionStartBottom + 10 * displayMetrics.density);
        paint.setColor(0xFF0099FF);
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine(selectionStartX, selectionStartTop,
                selectionStartX, selectionStartY, paint);
        canvas.drawCircle(selectionStartX, selectionStartY, 5 * displayMetrics.density, paint);
        outPoint.set(selectionStartX, selectionStartY);
    }

    private void handleDrag(MotionEvent event) {
        int action = event.getActionMasked();
        // Layout and handle coordinates leave out the padding, so the touch point does too.
        float x = event.getX() - getTotalPaddingLeft();
        float y = event.getY() - getTotalPaddingTop();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (isNearStartHandle(x, y)) {
                    dragHandle = 1;
                } else if (isNearEndHandle(x, y)) {
                    dragHandle = 2;
                } else {
                    dragHandle = -1;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Layout layout = getLayout();
                int scrollY = getScrollY();
                if (dragHandle == 1) {
                    // Moving the start handle: the line is clamped so it is never below the end
                    // line, and the offset is kept at least one character before the end. For
                    // example, with the end at 10 and a drag to offset 12, the start becomes 9.
                    int line = layout.getLineForVertical((int) (scrollY + y - startHandleOffsetY));
                    int endLine = layout.getLineForOffset(lastSelectionEnd);
                    int offsetTmp = layout.getOffsetForHorizontal(line > endLine ? endLine : line, x);
                    int selectionEnd = getSelectionEnd();
                    setSelection(offsetTmp >= selectionEnd ? selectionEnd - 1 : offsetTmp, selectionEnd);
                } else if (dragHandle == 2) {
                    // Mirror of the start case: the line is never above the start line, and the
                    // end stays at least one character after the start.
                    int line = layout.getLineForVertical((int) (scrollY + y - endHandleOffsetY));
                    int startLine = layout.getLineForOffset(lastSelectionStart);
                    int offsetTmp = layout.getOffsetForHorizontal(line < startLine ? startLine : line, x);
                    int selectionStart = getSelectionStart();
                    setSelection(selectionStart, offsetTmp <= selectionStart ? selectionStart + 1 : offsetTmp);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragHandle = -1;
                break;
            }
        }
        // Redraws after every event, so the handle positions that the next hit test reads are
        // refreshed.
        invalidate();
    }

    private void initEditor(Context context) {
        displayMetrics = getResources().getDisplayMetrics();
        // Used only for the long-press vibration, which is wrapped in a try block.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Every callback returns false, so the system selection toolbar never appears.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        gestureDetector = new GestureDetector(getContext(), new SelectionGestureListener());
    }

    private boolean isNearEndHandle(float x, float y) {
        // Adds the scroll offset because the handle points are stored in content coordinates. The
        // 50 threshold is in raw pixels and is not scaled by density.
        double distance = Math.sqrt(Math.pow(getScrollX() + x - endHandlePoint.x, 2) + Math.pow(getScrollY() + y - endHandlePoint.y, 2));
        return distance < 50;
    }

    private boolean isNearStartHandle(float x, float y) {
        double distance = Math.sqrt(Math.pow(getScrollX() + x - startHandlePoint.x, 2) + Math.pow(getScrollY() + y - startHandlePoint.y, 2));
        return distance < 50;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Called on every event so that scrolling parents cannot intercept handle drags or the
        // editor's own scrolling.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the canvas by the padding after the superclass has drawn, so the highlight and
        // handles can be drawn in layout coordinates.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Recorded on every draw, even when not selecting, so handleDrag always has the latest
        // bounds.
        lastSelectionStart = getSelectionStart();
        lastSelectionEnd = getSelectionEnd();
        if (!selecting || lastSelectionEnd <= lastSelectionStart) {
            return;
        }
        Layout layout = getLayout();

        // 绘制选中的背景
        selectionPath.reset();
        layout.getSelectionPath(lastSelectionStart, lastSelectionEnd, selectionPath);
        paint.setColor(0x3300FF00);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(selectionPath, paint);

        // 绘制开始的图柄
        int selectionStartLine = layout.getLineForOffset(lastSelectionStart);
        int selectionEndLine = layout.getLineForOffset(lastSelectionEnd);
        int selectionStartX = (int) layout.getPrimaryHorizontal(lastSelectionStart);
        int selectionEndX = (int) layout.getPrimaryHorizontal(lastSelectionEnd);

        int selectionStartTop = layout.getLineTop(selectionStartLine);
        int selectionStartBottom = layout.getLineBottom(selectionStartLine);
        int selectionEndTop = layout.getLineTop(selectionEndLine);
        int selectionEndBottom = layout.getLineBottom(selectionEndLine);
        drawHandle(canvas, selectionStartTop, selectionStartBottom, selectionStartX, startHandlePoint);
        // For example, with a line spanning 0 to 40 and the knob at 60, the offset is 60 - 20 =
        // 40.
        startHandleOffsetY = (startHandlePoint.y - (selectionStartBottom + selectionStartTop) / 2);
        // 绘制结束的图柄
        drawHandle(canvas, selectionEndTop, selectionEndBottom, selectionEndX, endHandlePoint);
        endHandleOffsetY = (endHandlePoint.y - (selectionEndBottom + selectionEndTop) / 2);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Spannable spannable = getText();
        // On empty text, any old zero-length color spans are replaced by one inclusive span at 0.
        // Text typed next grows that span and so takes defaultColor.
        if (spannable.length() == 0) {
            ForegroundColorSpan[] spans = spannable.getSpans(0, 0, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans) {
                spannable.removeSpan(span);
            }
            spannable.setSpan(new ForegroundColorSpan(defaultColor), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selecting) {
            handleDrag(event);
        }
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the superclass's cursor and selection handling never runs;
        // placement, focus and the keyboard are done here via the gesture listener.
        return true;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        //不创建上下文菜单
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scroll requests are ignored while a handle is dragged, so selection changes made by
        // handleDrag cannot move the content under the finger.
        if (dragHandle != -1) {
            return;
        }
        super.scrollTo(x, y);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * 统一文本颜色
     */
    public void setTextColorForAll(int colorForAll) {
        // 获取EditText的Spannable对象
        Spannable spannable = getText();
        // 移除所有之前的ForegroundColorSpan
        ForegroundColorSpan[] spans = spannable.getSpans(0, spannable.length(), ForegroundColorSpan.class);
        // Replaces every color span with one span over the whole text. EXCLUSIVE_INCLUSIVE means
        // text appended at the end takes the color, while text inserted at the very start does
        // not.
        if (spans != null && spans.length > 0) {
            for (ForegroundColorSpan span : spans) {
                spannable.removeSpan(span);
            }
        }
        // 添加新的ForegroundColorSpan
        spannable.setSpan(new ForegroundColorSpan(colorForAll), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private class SelectionGestureListener implements GestureDetector.OnGestureListener {

        @Override
        @SuppressLint("MissingPermission")
        public void onLongPress(MotionEvent e) {
            // A second long press during a selection does nothing, and empty text offers nothing
            // to select.
            if (selecting) {
                return;
            }
            CharSequence text = getText();
            if (text == null) {
                return;
            }
            if (text.length() == 0) {
                return;
            }
            //长按震动反馈
            try {
                vibrator.vibrate(50L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            selecting = true;

            Layout layout = getLayout();
            // Touch coordinates are converted to content coordinates: scroll is added and the
            // total padding is removed.
            int line = layout.getLineForVertical(getScrollY() + (int) e.getY() - getTotalPaddingTop());
            int offset = layout.getOffsetForHorizontal(line, (int) e.getX() - getTotalPaddingLeft());
            // 扩大选择范围
            int start, end;
            // Selects the characters on both sides of the touched offset, clamped to the text. For
            // example, offset 5 gives [4, 6], offset 0 gives [0, 1], and offset 8 in an
            // 8-character text gives [7, 8].
            if (offset - 1 >= 0) {
                start = offset - 1;
            } else {
                start = 0;
            }
            if (offset + 1 <= text.length()) {
                end = offset + 1;
            } else {
                end = text.length();
            }
            setSelection(start, end);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns false without scrolling while a handle is being dragged, so a drag moves the
            // selection and not the view.
            if (dragHandle != -1) {
                return false;
            }
            int scrollY = (int) (getScrollY() + distanceY);
            if (scrollY < 0) {
                scrollY = 0;
            }
            int maxScrollY;
            // The allowed scroll range is 0 to the layout height plus a 60 px margin minus the
            // view height. For example, a 1000 px layout in a 500 px view gives at most 560;
            // content shorter than the view gives 0.
            int editTextHeight = getLayout().getHeight() + 60;
            if (editTextHeight < getHeight()) {
                maxScrollY = 0;
            } else {
                maxScrollY = editTextHeight - getHeight();
            }
            if (scrollY > maxScrollY) {
                scrollY = maxScrollY;
            }
            scrollTo(0, scrollY);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Layout layout = getLayout();
            int line = layout.getLineForVertical(getScrollY() + (int) e.getY() - getTotalPaddingTop());
            int offset = layout.getOffsetForHorizontal(line, (int) e.getX() - getTotalPaddingLeft());
            // A tap always shows the keyboard and collapses the selection to a caret. It ends
            // selection mode if one was active, and otherwise reports a click.
            KeyboardUtils.showKeyboard(getContext(), ColorEditText.this);
            setSelection(offset);
            if (selecting) {
                selecting = false;
                return true;
            } else {
                return performClick();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false gives no fling momentum; scrolling follows only onScroll.
            return false;
        }
    }
}
