/*
 * Row view inflated from a layout that holds a checkbox, a title and a small colour swatch. XML
 * attributes set the title and whether the swatch is hidden, and setViewColor paints the swatch as
 * a rounded, outlined box. Checkbox changes go to the CheckListener, when one is set.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import util.DensityUtils;

import cn.fenvinor.hdlcdapp.HDApplication;

public class CheckSelectColorView extends LinearLayout {

    private CheckBox checkBox;
    private TextView titleView;
    private View colorView;
    private CheckListener listener;

    /**
     * This constructor delegates to the attribute constructor, so the child views are inflated.
     */
    public CheckSelectColorView(Context context) {
        this(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.CheckSelectColorView);
        // Both attributes are applied only when present, so the values from the inflated layout
        // stay otherwise.
        int majorTitle = R.styleable.CheckSelectColorView_style_title;
        if (typedArray.hasValue(majorTitle)) {
            setMajorTitle(typedArray.getString(majorTitle));
        }
        int hideColorView = R.styleable.CheckSelectColorView_hide_color_view;
        if (typedArray.hasValue(hideColorView)) {
            setColorViewHidden(typedArray.getBoolean(hideColorView, false));
        }
    }

    public CheckSelectColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so findViewById looks inside it. readAttributes has
        // to follow these lookups, because its setters use titleView and colorView.
        LayoutInflater.from(context).inflate(R.layout.check_select_color_view, this, true);
        checkBox = (CheckBox) findViewById(R.id.checked_switch);
        // Every change of check state, whether by the user or through setEnabled, is passed on to
        // onCheckChanged.
        checkBox.setOnCheckedChangeListener((v, isChecked) -> onCheckChanged(v, isChecked));
        titleView = (TextView) findViewById(R.id.title_txt);
        colorView = findViewById(R.id.color_view);
        readAttributes(context, attrs);
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.onChecked(isChecked);
        }
    }

    private void setColorViewHidden(boolean hide) {
        // INVISIBLE keeps the swatch's space in the row, so the title does not shift.
        colorView.setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    private void setMajorTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Changes only the checkbox's checked state; the view's own enabled flag is left as it is.
        // When the state changes, the listener fires as if the user had tapped.
        checkBox.setChecked(enabled);
    }

    public void setListener(CheckListener listener) {
        this.listener = listener;
    }

    public void setViewColor(int color) {
        GradientDrawable gd = new GradientDrawable();
        // Radius 3 dp, converted to pixels through the application context, with a 1 px grey
        // border around the given fill colour.
        gd.setCornerRadius(DensityUtils.dp2px(HDApplication.getContext(), 3f));
        gd.setStroke(1, Color.parseColor("#d7d7d7"));
        gd.setColor(color);
        colorView.setBackground(gd);
    }

    public interface CheckListener {
        void onChecked(boolean checked);
    }

}
