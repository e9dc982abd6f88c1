/*
 * Shows a dialog that edits a rectangle as four decimal fields for x, y, width and height.
 * applyArguments fills the fields from the "x", "y", "width" and "height" arguments. confirm
 * parses all four, passes them to listener3, then hides the keyboard and dismisses.
 */
package cn.fenvinor.view.inputview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import util.KeyboardUtils;

import cn.fenvinor.view.R;

public class RectValueInputDialogFragment extends KeyboardInputDialogFragment {
    public interface OnRectConfirmListener {
        void onRectConfirmed(int x, int y, int w, int h);
    }

    private EditText xEditText;
    private EditText yEditText;
    private EditText widthEditText;
    private EditText heightEditText;
    /**
     * When null, confirm skips parsing and only closes the dialog; the inherited listener is not
     * used here.
     */
    private OnRectConfirmListener listener3;

    /**
     * Any parse failure, such as an empty field or a number beyond the int range, is logged and
     * read as 0, so confirm always has four values to pass.
     */
    private int parseEditText(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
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
        View view = inflater.inflate(R.layout.dialog_rect_value_input, controlMenuContainer, true);
        xEditText = view.findViewById(R.id.edt_x_value);
        yEditText = view.findViewById(R.id.edt_y_value);
        widthEditText = view.findViewById(R.id.edt_w_value);
        heightEditText = view.findViewById(R.id.edt_h_value);
        view.findViewById(R.id.fl_sure).setOnClickListener(view1 -> onSureClicked(view1));
        // Focus is requested while the fields are still empty; applyArguments fills them
        // afterwards.
        xEditText.requestFocus();
    }

    @Override
    public void applyArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt without a default gives 0 for a missing key.
            int x = bundle.getInt("x");
            int y = bundle.getInt("y");
            int w = bundle.getInt("width");
            int h = bundle.getInt("height");
            xEditText.setText(String.valueOf(x));
            xEditText.setSelection(xEditText.getText().length());
            yEditText.setText(String.valueOf(y));
            yEditText.setSelection(yEditText.getText().length());
            widthEditText.setText(String.valueOf(w));
            widthEditText.setSelection(widthEditText.getText().length());
            heightEditText.setText(String.valueOf(h));
            heightEditText.setSelection(heightEditText.getText().length());
        }
    }

    public void confirm() {
        if (listener3 != null) {
            int x = parseEditText(xEditText);
            int y = parseEditText(yEditText);
            int w = parseEditText(widthEditText);
            int h = parseEditText(heightEditText);
            listener3.onRectConfirmed(x, y, w, h);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Every field is passed because any of them may hold focus.
            KeyboardUtils.hideSoftInput(activity, xEditText);
            KeyboardUtils.hideSoftInput(activity, yEditText);
            KeyboardUtils.hideSoftInput(activity, widthEditText);
            KeyboardUtils.hideSoftInput(activity, heightEditText);
        }
        dismissAllowingStateLoss();
    }
}
