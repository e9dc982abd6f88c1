/*
 * Edits one piece of text in a dialog built on the HandleKeyboardFragment hooks. readArguments
 * takes the start text and color, setupContent inflates and wires the view, initHandler makes the
 * handler, and fillContent fills and focuses the field. The listener gets the text once edits
 * pause for 500 ms, and again when confirm is tapped, after which the keyboard is hidden and the
 * dialog closes.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.fenvinor.hdlcdapp.R;

import util.KeyboardUtils;

import java.lang.ref.WeakReference;

/**
 * 对话框：编辑文本
 */
public class RichEditDialogFragment extends HandleKeyboardFragment implements TextWatcher {

    private EditText editText;
    private TextResultListener listener;
    /**
     * Start text and color, read in readArguments; they stay empty and red when no arguments are
     * given.
     */
    private CharSequence initialText = "";
    private int textColor = Color.RED;
    /**
     * Counts edits; each edit's delayed message uses the count as its what value.
     */
    private int pendingCount = 0;

    private MessageHandler handler;

    private void onConfirmClicked(View v) {
        submit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Debounces edits: each one removes the previous edit's message and posts its own 500 ms
     * later, so only a pause reports. Example: edits at 0, 200 and 300 ms post messages 0, 1 and
     * 2; messages 0 and 1 are removed, and message 2 fires at 800 ms with a single notifyResult.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (pendingCount != 0) {
            handler.removeMessages(pendingCount - 1);
        }
        handler.sendEmptyMessageDelayed(pendingCount, 500);
        ++pendingCount;
    }

    public void setResultListener(TextResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void setupContent(LayoutInflater inflater, ViewGroup parent) {
        final View root = inflater.inflate(R.layout.dialog_rich_edit, parent, true);
        editText = root.findViewById(R.id.et_content);
        final View confirmButton = root.findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this::onConfirmClicked);

        editText.addTextChangedListener(this);
    }

    @Override
    public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            initialText = args.getCharSequence("textContent", "");
            textColor = args.getInt("fontColor", Color.RED);
        }
    }

    /**
     * This must run before fillContent, because setText there fires afterTextChanged, which uses
     * the handler.
     */
    @Override
    public void initHandler() {
        handler = new MessageHandler(this);
    }

    @Override
    public void submit() {
        notifyResult();
        if (keyboardListener != null) {
            keyboardListener.onKeyboardDismiss();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideSoftInput(activity, editText);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void fillContent() {
        editText.setTextColor(textColor);
        if (initialText != null) {
            editText.setText(initialText);
        }
        // Puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
    }

    public void notifyResult() {
        if (listener != null) {
            listener.onTextResult(editText.getText());
        }
    }

    public interface TextResultListener {
        void onTextResult(CharSequence text);
    }

    /**
     * Every message, whatever its what value, reports the current text. The WeakReference keeps
     * queued messages from holding the fragment.
     */
    static class MessageHandler extends Handler {
        WeakReference<RichEditDialogFragment> fragmentRef;

        public MessageHandler(RichEditDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RichEditDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.notifyResult();
        }
    }
}
