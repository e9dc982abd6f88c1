/*
 * Builds a settings row that inflates a layout with a title, a description and a right-side icon,
 * then applies XML attributes from the SettingRow styleable. The constructor finds the child views
 * before initAttributes runs, because attribute handling writes straight into them. The icon is
 * looked up only outside the layout editor, and each later use checks the same condition, so in
 * preview it stays null. setEnabled recolours both texts and dims the icon, and dispatchDraw adds
 * a grey divider along the bottom edge.
 */
package cn.fenvinor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/*日期显示专用，有图标*/
public class SettingRow_Date extends FrameLayout {
    private TextView titleView;
    private TextView describeView;
    private ImageView rightIcon;
    private boolean showAngleRight = false;

    public SettingRow_Date(Context context) {
        this(context, null);
   }

    public SettingRow_Date(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_row_date, this, true);
        titleView = findViewById(R.id.txt_title);
        describeView = findViewById(R.id.txt_describe);
        // Keeps the description to one line of at most 10 ems, cutting any overflow with an
        // ellipsis at the end.
        describeView.setMaxEms(10);
        describeView.setSingleLine(true);
        describeView.setEllipsize(TextUtils.TruncateAt.END);

        if (!isInEditMode()) {
            rightIcon = findViewById(R.id.icon_right);
        }
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SettingRow);

        if (attributes.hasValue(R.styleable.SettingRow_major_title)) {
            this.setMajorTitle(attributes.getString(R.styleable.SettingRow_major_title));
        }

        if (attributes.hasValue(R.styleable.SettingRow_minor_title)) {
            this.setMinorTitle(attributes.getString(R.styleable.SettingRow_minor_title));
        } else {
            // Without minor_title the description is GONE, and setMinorTitle only sets its text,
            // so it stays hidden after later calls.
            describeView.setVisibility(View.GONE);
        }

        showAngleRight = attributes.getBoolean(R.styleable.SettingRow_show_angle_right, true);
        if (!isInEditMode()) {
            // The attribute defaults to true; INVISIBLE rather than GONE keeps the icon's space in
            // the layout.
            rightIcon.setVisibility(showAngleRight ? View.VISIBLE : View.INVISIBLE);
        }

        // Enabled by default; this goes through the override below, so text colours and icon alpha
        // are set even when the attribute is absent.
        this.setEnabled(attributes.getBoolean(R.styleable.SettingRow_enabled, true));
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#e0e0e0"));
        // Drawn after the children so it sits on top of them; for a height of 48 the line runs
        // along y = 47, the last pixel row.
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, paint);
    }

    public TextView getMajorTitle() {
        return titleView;
    }

    public TextView getMinorTitle() {
        return describeView;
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
            // Icon alpha is 0.3 when enabled and 0.1 when disabled.
            rightIcon.setAlpha(enabled ? 0.3f : 0.1f);
        }
    }

    public void setMajorTitle(String title) {
        titleView.setText(title);
    }

    public void setMinorTitle(String time) {
        describeView.setText(time);
    }
}
