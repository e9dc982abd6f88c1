/*
 * Asks for a line of text in a dialog fragment and passes the result to a listener. onAttach takes
 * the listener from the parent fragment, or else from the host context. onCreateView styles the
 * window and inflates the layout. onViewCreated wires the confirm button and applies the optional
 * title, hint and default text. confirm reports the text, hides the keyboard and dismisses.
 */
package cn.fenvinor.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.KeyboardUtils;

import cn.fenvinor.view.R;

public class CommonEditTextDialog extends DialogFragment {
    private EditText editText;

    private OnTextConfirmedListener listener;


    private TextView titleView;
    private TextView hintView;

    /**
     * Reads the keys "title", "hint" and "defaultText"; a missing key keeps the layout's text. Any
     * text present is then selected whole, so typing replaces it, and the field takes focus.
     */
    private void applyArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String titleStr = args.getString("title", null);
            if (titleStr != null) {
                titleView.setText(titleStr);
            }
            String hintStr = args.getString("hint", null);
            if (hintStr != null) {
                hintView.setText(hintStr);
            }

            String defaultText = args.getString("defaultText", null);
            if (defaultText != null) {
                editText.setText(defaultText);
            }
        }
        int length = editText.getText().length();
        if (length > 0) {
            editText.setSelection(0, length);
        }
        editText.requestFocus();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent fragment that implements the interface wins over the host context; if neither
        // does, listener stays null and confirming only closes the dialog.
        if (getParentFragment() instanceof OnTextConfirmedListener) {
            listener = (OnTextConfirmedListener) getParentFragment();
        } else if (context instanceof OnTextConfirmedListener) {
            listener = (OnTextConfirmedListener) context;
        }
    }

    private void onConfirmClick(View view) {
        confirm();
    }

    private void confirm() {
        if (listener != null) {
            listener.onTextConfirmed(editText.getText().toString());
        }
        // Dismissing with state loss allowed means a confirm that comes after the host saved its
        // state does not throw.
        KeyboardUtils.hideSoftInput(getContext(), editText);
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();

        if (window != null) {
            // ADJUST_RESIZE shrinks the window for the keyboard, the transparent background lets
            // the layout draw its own frame, and wrap content sizes the dialog to that layout.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.fragment_edit_program_name, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.edit_text);
        titleView = view.findViewById(R.id.tv_title);
        hintView = view.findViewById(R.id.tv_hint_msg);
        View confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(e -> onConfirmClick(e));

        // Must follow the findViewById calls, because applyArguments writes into those views.
        applyArguments();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed lets show run after the host saved its state, where a
        // plain commit throws.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface OnTextConfirmedListener {
        void onTextConfirmed(String text);
    }
}
