/*
 * Stand-in: a small replacement of the material calendar view library (and its wheel picker) that
 * the code uses under cn.fenvinor.view.dateview; no registry here serves it. Only the members the
 * callers use, written from those calls.
 */
package cn.fenvinor.view.dateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings that wraps around: the selected entry is drawn large in the middle, its
 * neighbours smaller and fainter. Dragging turns the wheel; on release it settles on the nearest
 * entry and tells the OnSelectListener. setSelected(int) tells no one.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(PickerView view, String text);
    }

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int selectedIndex;
    private float offset;
    private float lastY;
    private OnSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff333333);
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        selectedIndex = 0;
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selectedIndex = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    private float rowHeight() {
        return 40 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        int rows = (int) (getHeight() / rowHeight()) / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            float y = centerY + i * rowHeight() + offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (rows * rowHeight()));
            paint.setTextSize((22 - 8 * distance) * density);
            paint.setAlpha((int) (255 * (1 - 0.8f * distance)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(data.get(wrap(selectedIndex + i)), getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > rowHeight() / 2) {
                    offset -= rowHeight();
                    selectedIndex = wrap(selectedIndex - 1);
                }
                while (offset < -rowHeight() / 2) {
                    offset += rowHeight();
                    selectedIndex = wrap(selectedIndex + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (selectListener != null) {
                    selectListener.onSelect(this, data.get(selectedIndex));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int wrap(int index) {
        int size = data.size();
        return ((index % size) + size) % size;
    }
}
