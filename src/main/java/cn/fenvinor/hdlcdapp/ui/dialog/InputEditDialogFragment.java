/*
 * A keyboard dialog holding one text field and a submit button. When the sticky
 * HandleKeyboardEvent arrives, it fills the field from the "textContent" argument. Text changes
 * reach InputCallback.onTextUpdated only after 500 ms without a further edit, through a Handler.
 * submit sends the final text, tells the KeyboardListener, hides the soft input and dismisses.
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

public class InputEditDialogFragment extends HandleKeyboardFragment implements TextWatcher {

    private EditText inputField;
    private InputCallback callback;
    private InputHandler handler;
    /**
     * Holds the message "what" for the next debounce message. Each edit posts its message with the
     * current count and removes the previous count's message.
     */
    private int pendingCount = 0;

    /**
     * Replaced in readArguments when "textContent" is present.
     */
    private String initialText = "";

    /**
     * Static, holding a weak reference, so a pending message does not keep a closed fragment
     * alive. If the fragment has been collected, the message is dropped.
     */
    static class InputHandler extends Handler {
        WeakReference<InputEditDialogFragment> fragmentRef;

        public InputHandler(InputEditDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            InputEditDialogFragment fragment = fragmentRef.get();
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
        // attachToRoot is true, so the returned view is contentContainer itself and the lookups
        // below search inside it.
        View input = inflater.inflate(R.layout.hd_frg_input, contentContainer, true);
        inputField = input.findViewById(R.id.et_input);
        input.findViewById(R.id.btn_submit).setOnClickListener(this::onConfirmButton);
        inputField.addTextChangedListener(this);
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to "" when the key is missing.
            initialText = bundle.getString("textContent", "");
        }
    }


    @Override
    public void initHandler() {
        handler = new InputHandler(this);
    }

    @Override
    public void submit() {

        if (callback != null) {
            callback.onTextSubmitted(inputField.getText().toString());
        }
        if(keyboardListener != null) {
            keyboardListener.onKeyboardDismiss();
        }
        // close keyboard
        FragmentActivity activity = getActivity();
        if(activity != null) {
            KeyboardUtils.hideSoftInput(activity, inputField);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void fillContent() {
        if (initialText != null) {
            // setText fires afterTextChanged, so the prefilled text also reaches onTextUpdated
            // after the 500 ms delay.
            inputField.setText(initialText);
        }
        // Puts the caret after the last character.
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
        // For example, the first edit posts message 0 and sets the count to 1. A second edit
        // within 500 ms removes message 0, posts message 1 and sets the count to 2. Only the
        // message from the last edit fires, 500 ms after that edit.
        if(pendingCount != 0) {
            // Only the previous message can still be pending, because every earlier one was
            // already removed or delivered.
            handler.removeMessages(pendingCount -1);
        }
        handler.sendEmptyMessageDelayed(pendingCount,500);
        pendingCount = pendingCount + 1;
    }
}
