/*
 * Shows a dialog that edits an x and y integer pair, either in decimal or as upper-case hex
 * depending on displayMode, which also picks the layout. Arguments supply the starting values and
 * the field titles, and editMode enables one field or both while greying out the other. On
 * confirm, the typed text is parsed back with the same radix and sent to the base listener if it
 * implements OnPositionConfirmListener. The keyboard is then hidden and the dialog dismissed.
 */
package cn.fenvinor.view.inputview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import util.KeyboardUtils;

import cn.fenvinor.view.R;

/**
 * 用于设置网口的X、Y坐标的对话框
 */
public class NetworkPortPositionDialogFragment extends KeyboardInputDialogFragment {
    /**
     * Extends KeyboardListener so it can be passed through setListener and then found by the
     * instanceof check in confirm.
     */
    public interface OnPositionConfirmListener extends KeyboardListener {

        void onPositionConfirmed(int x, int y);
    }

    /**
     * 0 means decimal text and the first layout; any other value means hex text and the byte
     * layout.
     */
    private int displayMode;
    private int editMode;
    /**
     * Start values from the arguments; on confirm, only fields that are not empty replace them.
     */
    private int xValue;
    private int yValue;
    private TextView xTitleView;
    private TextView yTitleView;
    private EditText xEditText;
    private EditText yEditText;

    /**
     * Call before the dialog is shown, as the mode picks the layout.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * 0 leaves only x editable, 1 only y, any other value both.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    private String formatValue(int value) {
        if (displayMode == 0) {
            return String.valueOf(value);
        } else {
            // Example: 255 formats as "FF"; a negative value gives its eight-digit two's
            // complement form.
            return Integer.toHexString(value).toUpperCase();
        }
    }

    private int parseValue(String valueText) {
        if (displayMode == 0) {
            return Integer.parseInt(valueText);
        } else {
            // Hex parsing accepts either case, so "ff" and "FF" both give 255.
            return Integer.valueOf(valueText, 16);
        }
    }

    private void onSureClicked(View view) {
        confirm();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onCreateContent(LayoutInflater inflater, ViewGroup controlMenuContainer) {
        View view = null;
        if (displayMode == 0) {
            view = inflater.inflate(R.layout.fragment_network_port_position, controlMenuContainer, true);
        } else {
            view = inflater.inflate(R.layout.fragment_chip_high_low_byte, controlMenuContainer, true);
        }
        xTitleView = view.findViewById(R.id.tv_x_title);
        yTitleView = view.findViewById(R.id.tv_y_title);
        xEditText = view.findViewById(R.id.edit_x_menu);
        yEditText = view.findViewById(R.id.edit_y_menu);
        view.findViewById(R.id.fl_sure).setOnClickListener(view1 -> onSureClicked(view1));
    }

    @Override
    public void applyArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            xValue = bundle.getInt("x", 0);
            yValue = bundle.getInt("y", 0);
            // Missing titles come back as null, which leaves the title views empty.
            String xTitle = bundle.getString("xTitle");
            String yTitle = bundle.getString("yTitle");
            xTitleView.setText(xTitle);
            yTitleView.setText(yTitle);
            xEditText.setText(formatValue(xValue));
            xEditText.setSelection(xEditText.getText().length());
            yEditText.setText(formatValue(yValue));
            yEditText.setSelection(yEditText.getText().length());
            // 0只读y模式
            // 1只读x模式
            if (editMode != 1) {
                xEditText.setEnabled(true);
                xTitleView.setTextColor(Color.parseColor("#333333"));
                xEditText.setTextColor(Color.parseColor("#333333"));
            } else {
                xEditText.setEnabled(false);
                xTitleView.setTextColor(Color.parseColor("#999999"));
                xEditText.setTextColor(Color.parseColor("#999999"));
            }
            if (editMode != 0) {
                yEditText.setEnabled(true);
                yTitleView.setTextColor(Color.parseColor("#333333"));
                yEditText.setTextColor(Color.parseColor("#333333"));
            } else {
                yEditText.setEnabled(false);
                yTitleView.setTextColor(Color.parseColor("#999999"));
                yEditText.setTextColor(Color.parseColor("#999999"));
            }
            // Focus goes to y only when x is read-only, and to x otherwise.
            if (editMode == 1) {
                yEditText.requestFocus();
            } else {
                xEditText.requestFocus();
            }
        }
    }

    public void confirm() {
        // Only a listener that also implements OnPositionConfirmListener receives the values; a
        // null or other listener is skipped, and onDismiss is not called here.
        if (listener instanceof OnPositionConfirmListener) {
            if (!TextUtils.isEmpty(xEditText.getText())) {
                xValue = parseValue(xEditText.getText().toString());
            }
            if (!TextUtils.isEmpty(yEditText.getText())) {
                yValue = parseValue(yEditText.getText().toString());
            }
            ((OnPositionConfirmListener) listener).onPositionConfirmed(xValue, yValue);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Both fields are passed because either may hold focus.
            KeyboardUtils.hideSoftInput(activity, xEditText);
            KeyboardUtils.hideSoftInput(activity, yEditText);
        }
        dismissAllowingStateLoss();
    }
}
