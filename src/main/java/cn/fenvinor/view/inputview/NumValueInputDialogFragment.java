/*
 * Shows a dialog for editing one integer, either in decimal or as zero-padded hex depending on
 * mode, which also picks the layout. The start value comes from the "value" argument. Confirm
 * parses the text back with the same radix and reports it to the separate OnValueConfirmListener.
 * It then notifies the base listener, hides the keyboard and dismisses.
 */
package cn.fenvinor.view.inputview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import util.KeyboardUtils;

import cn.fenvinor.view.R;

public class NumValueInputDialogFragment extends KeyboardInputDialogFragment {
    public interface OnValueConfirmListener {
        void onValueConfirmed(int newValue);
    }

    private EditText editText;

    private int value;
    private int mode;
    /**
     * Kept apart from the inherited listener field, which confirm still uses for onDismiss.
     */
    private OnValueConfirmListener listener2;

    /**
     * Call before the dialog is shown, as the mode picks the layout.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnValueConfirmListener(OnValueConfirmListener listener) {
        this.listener2 = listener;
    }

    private String formatValue(int value) {
        if (mode == 0) {
            return String.valueOf(value);
        } else {
            String cValue = Integer.toHexString(value);
            // Pads hex to at least four digits, so 26 gives "1a" and then "001a"; longer results
            // such as "12345" are left as they are, and letters stay lower case.
            while (cValue.length() < 4) {
                cValue = String.format("0%s", cValue);
            }
            return cValue;
        }
    }

    private int parseValue(String valueText) {
        if (mode == 0) {
            return Integer.parseInt(valueText);
        } else {
            // Radix 16 accepts either case, so "001A" and "001a" both give 26.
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
        if (mode == 0) {
            view = inflater.inflate(R.layout.fragment_gamma_value_setting, controlMenuContainer, true);
        } else {
            view = inflater.inflate(R.layout.fragment_gamma_value_byte_setting, controlMenuContainer, true);
        }
        editText = view.findViewById(R.id.edit_value_menu);
        view.findViewById(R.id.fl_sure).setOnClickListener(view1 -> onSureClicked(view1));
    }

    @Override
    public void applyArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            value = bundle.getInt("value", 0);
            editText.setText(formatValue(value));
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
        }
    }

    public void confirm() {
        // Without a value listener, the text is never parsed and the dialog goes straight to
        // closing.
        if (listener2 != null) {
            // An empty field skips the callback, but the dialog still closes. Text that is not
            // valid hex or decimal is rejected and the dialog stays open.
            if (!TextUtils.isEmpty(editText.getText())) {
                try {
                    value = parseValue(editText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                listener2.onValueConfirmed(value);
            }
        }
        if (listener != null) {
            listener.onDismiss();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideSoftInput(activity, editText);
        }
        dismissAllowingStateLoss();
    }
}
