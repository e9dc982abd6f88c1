/*
 * A horizontal row holding a one-line title, read from the title XML attribute, and a 16 dp radio
 * icon on the right. Tapping anywhere on the row hands the row to the selection listener. The row
 * never changes its own icon on click; the caller decides and calls setSelectedState, so any
 * single-choice rule across rows lives outside this class.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import util.DensityUtils;

public class HardwareItemSelect extends LinearLayout {

    private String mTitle = "";
    private Context context;
    private TextView mTitleTV;
    private ImageView mSelectTypeIV;
    private OnHardwareItemSelectListener onHardwareItemSelectListener;

    public HardwareItemSelect(Context context) {
        this(context, null);
    }

    public HardwareItemSelect(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HardwareItemSelect(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are resolved through the theme and recycled in finally, so the array is
        // released even if reading fails. getString returns null when the attribute is missing,
        // which replaces the empty default.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HardwareItemStyle, 0, 0);
        try {
            mTitle = ta.getString(R.styleable.HardwareItemStyle_title);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();
        }
        // The title goes in at index 0 and the radio is appended, so the title stays left of the
        // radio whichever of these runs first.
        initTitle();

        initRadio();

        this.setOnClickListener(v -> onItemClick(v));
    }

    private void initRadio() {
        mSelectTypeIV = new ImageView(context);
        mSelectTypeIV.setImageResource(R.drawable.circle_radio_unchecked);
        mSelectTypeIV.setScaleType(ImageView.ScaleType.FIT_XY);
        // A 16 dp square, vertically centred and 20 dp from the right edge. FIT_XY stretches the
        // drawable to fill that box.
        LayoutParams params = new LayoutParams(DensityUtils.dp2px(context, 16.0F), DensityUtils.dp2px(context, 16.0F));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = DensityUtils.dp2px(context, 20.0F);
        this.addView(mSelectTypeIV, params);
    }

    private void initTitle() {
        LinearLayout container = new LinearLayout(context);
        // Zero width with weight 1 makes the title take whatever space the radio and margins
        // leave. Long titles then end in an ellipsis instead of pushing the radio out.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.leftMargin = DensityUtils.dp2px(context, 25.0F);
        params.rightMargin = DensityUtils.dp2px(context, 25.0F);
        this.addView(container, 0, params);

        mTitleTV = new TextView(context);
        mTitleTV.setText(mTitle);
        mTitleTV.setTextColor(Color.parseColor("#333333"));
        mTitleTV.setTextSize(13);
        mTitleTV.setLines(1);
        mTitleTV.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTV.setEllipsize(TextUtils.TruncateAt.END);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(mTitleTV, 0, params);
    }

    private void onItemClick(View v) {
        if (onHardwareItemSelectListener != null) {
            onHardwareItemSelectListener.onSelected(this);
        }
    }

    public void setOnHardwareItemSelectListener(OnHardwareItemSelectListener onHardwareItemSelectListener) {
        this.onHardwareItemSelectListener = onHardwareItemSelectListener;
    }

    public void setSelectedState(boolean isSelected) {
        // Only swaps the icon. No selected flag is stored here, so the selection state is kept by
        // the caller.
        mSelectTypeIV.setImageResource(isSelected ?
                R.drawable.circle_radio_checked : R.drawable.circle_radio_unchecked);
    }

    @Override
    public String toString() {
        return "HardwareItemSelect{" +
                "mTitle='" + mTitle + '\'' +
                '}';
    }

    public interface OnHardwareItemSelectListener {
        void onSelected(HardwareItemSelect itemSelect);
    }
}
