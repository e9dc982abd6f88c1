/*
 * Provides a text editor inside the keyboard-aware dialog and reports to a callback in two ways: a
 * debounced notice half a second after typing stops, and a final value when the confirm button is
 * pressed. The fragment is its own TextWatcher, and each edit reposts a delayed message on a
 * Handler. That Handler is created in onPrepare, which the base class runs in onCreate before
 * onCreateContent attaches the watcher. Confirm passes the text on, tells the base listener, hides
 * the keyboard and dismisses.
 */
package cn.fenvinor.view.inputview;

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

import util.KeyboardUtils;

import cn.fenvinor.view.R;

import java.lang.ref.WeakReference;

public class InputEditorDialogFragment extends KeyboardInputDialogFragment implements TextWatcher {
    public interface EditorCallback {

        void onDelayedTextChange(String text);

        void onConfirm(String text);
    }

    private EditText editText;
    private EditorCallback callback;
    // 延时通知，在编辑完成0.5秒后，才通知回调
    private static final int NOTIFY_DELAY = 500;
    /**
     * Holds the fragment only through a weak reference, so queued delayed messages do not keep it
     * reachable.
     */
    private ChangeHandler handler;
    /**
     * Counts edits and doubles as each message's what value, so the previous message can be
     * removed by its number.
     */
    private int pendingCount = 0;

    private void onSureClicked(View view) {
        confirm();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Drops the message posted by the previous edit and posts a new one, so only the last edit
        // in a burst notifies. Example: edits at 0 ms and 200 ms post messages 0 and 1; message 0
        // is removed, and message 1 fires at 700 ms.
        if (this.pendingCount != 0) {
            handler.removeMessages(this.pendingCount - 1);
        }
        handler.sendEmptyMessageDelayed(this.pendingCount, NOTIFY_DELAY);
        this.pendingCount++;
    }

    @Override
    public void onCreateContent(LayoutInflater inflater, ViewGroup controlMenuContainer) {
        View view = inflater.inflate(R.layout.fragment_input_edit, controlMenuContainer, true);
        editText = view.findViewById(R.id.edit_control_menu);
        view.findViewById(R.id.fl_sure).setOnClickListener(view1 -> onSureClicked(view1));
        editText.addTextChangedListener(this);
    }

    @Override
    public void applyArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String textContent = bundle.getString("textContent", "");
            if (textContent != null) {
                // setText runs afterTextChanged as well, so the initial text also produces one
                // delayed notice.
                editText.setText(textContent);
            }
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
        }
    }

    @Override
    public void onPrepare() {
        this.handler = new ChangeHandler(this);
    }

    static class ChangeHandler extends Handler {
        WeakReference<InputEditorDialogFragment> fragmentRef;

        public ChangeHandler(InputEditorDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            InputEditorDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.notifyDelayedChange();
        }
    }

    public void setCallback(EditorCallback callback) {
        this.callback = callback;
    }

    public void notifyDelayedChange() {
        if (this.callback != null) {
            this.callback.onDelayedTextChange(editText.getText().toString());
        }
    }

    public void confirm() {
        if (this.callback != null) {
            callback.onConfirm(editText.getText().toString());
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
