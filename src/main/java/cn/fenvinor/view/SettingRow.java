/*
 * A settings list row inflated from a layout, with a main title, an optional description and a
 * right arrow icon, configured from XML attributes. The constructor binds the child views and then
 * applies the attributes. These set the texts, hide the description when no minor title is given,
 * show or hide the icon, and apply the enabled state. setEnabled recolors both texts and dims the
 * icon. In the layout editor's edit mode, the icon is never looked up and every use of it is
 * skipped. dispatchDraw adds a thin gray divider along the bottom edge.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class SettingRow extends FrameLayout {
    private TextView titleView;
    private TextView describeView;
    private ImageView rightIcon;
    /**
     * Defaults to true when the attribute is absent, because getBoolean is given true as the
     * fallback.
     */
    private boolean showAngleRight = false;

    public TextView getMajorTitle() {
        return titleView;
    }

    public TextView getMinorTitle() {
        return describeView;
    }

    public SettingRow(Context context) {
        this(context, null);
    }

    public SettingRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_row,  this, true);
        titleView = findViewById(R.id.txt_title);
        describeView = findViewById(R.id.txt_describe);

        // In edit mode rightIcon stays null, so each later use checks isInEditMode first.
        if (!isInEditMode()) {
            rightIcon = findViewById(R.id.icon_right);
        }

        // Must run after the child views are bound, because the setters it calls use them.
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // The finally block recycles the TypedArray even if a setter throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingRow);
        try {
            if (array.hasValue(R.styleable.SettingRow_major_title)) {
                setMajorTitle(array.getString(R.styleable.SettingRow_major_title));
            }

            if (array.hasValue(R.styleable.SettingRow_minor_title)) {
                setMinorTitle(array.getString(R.styleable.SettingRow_minor_title));
            } else {
                // With no minor title, the description is GONE so it takes no space; setMinorTitle
                // changes only the text, not this visibility.
                describeView.setVisibility(GONE);
            }

            showAngleRight = array.getBoolean(R.styleable.SettingRow_show_angle_right, true);

            if (!isInEditMode()) {
                // INVISIBLE rather than GONE keeps the icon's space, so the titles do not shift.
                rightIcon.setVisibility(showAngleRight ? VISIBLE : INVISIBLE);
            }

            boolean enabled = array.getBoolean(R.styleable.SettingRow_enabled, true);
            setEnabled(enabled);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#e0e0e0"));
        // Drawn after the children so the divider sits on top, in the last pixel row at height -
        // 1.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            titleView.setTextColor(getResources().getColor(R.color.setting_row_title_enabled));
            describeView.setTextColor(getResources().getColor(R.color.setting_row_describe_enabled));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.setting_row_disabled));
            describeView.setTextColor(getResources().getColor(R.color.setting_row_disabled));
        }

        if (!isInEditMode()) {
            // The icon stays faint in both states: 0.3 alpha when enabled, 0.1 when disabled.
            rightIcon.setAlpha(enabled ? 0.3f : 0.1f);
        }
    }

    public void setMajorTitle(String text) {
        titleView.setText(text);
    }

    public void setMinorTitle(String text) {
        describeView.setText(text);
    }
}
