/*
 * A HandleKeyboardFragment with one text field and a submit button. It prefills the field from the
 * "textContent" argument when the sticky keyboard event calls fillContent. Edits reach
 * InputCallback.onTextUpdated debounced by 500 ms through a Handler. submit reports the final
 * text, notifies the KeyboardListener, hides the keyboard with KeyboardUtils.hideKeyboard and
 * dismisses.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import util.KeyboardUtils;

import cn.fenvinor.hdlcdapp.R;

import java.lang.ref.WeakReference;

/**
 * Input dialog, the same as InputEditDialogFragment.
 */
public class InputEditFragment extends HandleKeyboardFragment implements TextWatcher {

    private EditText inputField;
    private InputCallback callback;
    private InputHandler handler;
    /**
     * The "what" value for the next delayed update message. It grows by one with each edit, and
     * the previous value's message is cancelled first.
     */
    private int pendingCount = 0;

    /**
     * Stays "" unless readArguments finds "textContent".
     */
    private String initialText = "";

    /**
     * The fragment is held through a WeakReference in a static class, so a queued message cannot
     * keep a dismissed fragment in memory. Once the fragment has been collected, the message does
     * nothing.
     */
    static class InputHandler extends Handler {
        WeakReference<InputEditFragment> fragmentRef;

        public InputHandler(InputEditFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            InputEditFragment fragment = fragmentRef.get();
            if(fragment == null){
                return;
            }
            fragment.notifyTextChanged();
        }
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public interface InputCallback {
        void onTextUpdated(String content);

        void onTextSubmitted(String content);
    }


    private void onConfirmButton(View v) {
        submit();
    }

    @Override
    public void setupContent(LayoutInflater inflater, ViewGroup contentContainer) {
        // With attachToRoot true, inflate returns contentContainer, so the findViewById calls
        // below look inside the container.
        View input = inflater.inflate(R.layout.hd_frg_input, contentContainer, true);
        inputField = input.findViewById(R.id.et_input);
        input.findViewById(R.id.btn_submit).setOnClickListener(this::onConfirmButton);
        inputField.addTextChangedListener(this);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "" is used when the key is absent.
            initialText = bundle.getString("textContent", "");
        }
    }


    @Override
    public void initHandler() {
        handler = new InputHandler(this);
    }

    @Override
    public void submit() {

        // Without a callback, submit only hides the keyboard and dismisses.
        if (callback != null) {
            callback.onTextSubmitted(inputField.getText().toString());
        }
        if(keyboardListener != null) {
            keyboardListener.onKeyboardDismiss();
        }
        // close keyboard
        FragmentActivity activity = getActivity();
        if(activity != null) {
            // Passes the field explicitly so the keyboard tied to it is hidden before the dialog
            // goes away.
            KeyboardUtils.hideKeyboard(activity, inputField);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void fillContent() {
        if (initialText != null) {
            // setText fires afterTextChanged, so the prefilled text is also reported through
            // onTextUpdated 500 ms later.
            inputField.setText(initialText);
        }
        // Places the caret at the end of the text.
        inputField.setSelection(inputField.getText().length());
        inputField.requestFocus();
    }

    public void notifyTextChanged() {
        if (callback != null) {
            callback.onTextUpdated(inputField.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, edits at 0 ms and 300 ms post messages 0 and 1, and the second edit removes
        // message 0. Only message 1 is delivered, at 800 ms, so the callback sees the text once.
        if(pendingCount != 0) {
            handler.removeMessages(pendingCount -1);
        }
        // The message carries no data; handleMessage reads the field's current text when it fires.
        handler.sendEmptyMessageDelayed(pendingCount,500);
        pendingCount = pendingCount + 1;
    }
}
