/*
 * Hosts a single text field in a keyboard dialog, seeds it from the arguments bundle, and passes
 * its text to a change listener once typing has paused for 500 ms. Each edit posts a delayed
 * handler message and cancels the one before it, so only the latest edit's message fires. The sure
 * button calls confirmAndClose, which pushes the text to every listener, hides the keyboard and
 * dismisses. afterTextChanged uses the handler made in onPrepare, so the text must not change
 * before onPrepare runs.
 */
package cn.fenvinor.view.inputview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import util.KeyboardUtils;

import cn.fenvinor.view.R;

import java.lang.ref.WeakReference;

public class RichEditorDialogFragment extends KeyboardInputDialogFragment implements TextWatcher {
    private EditText editText;
    /**
     * Running counter used as the message `what`: each edit posts with the current value, then
     * increments it.
     */
    private int changeCount = 0;
    private WeakHandler delayHandler;

    private OnTextChangeListener textChangeListener;
    private OnTextConfirmListener textConfirmListener;

    @Override
    public void onCreateContent(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search inside the container.
        View root = inflater.inflate(R.layout.fragment_input_edit, container, true);
        editText = root.findViewById(R.id.edit_control_menu);
        root.findViewById(R.id.fl_sure).setOnClickListener(this::onSureClicked);
        editText.addTextChangedListener(this);
    }

    private void onSureClicked(View sureView) {
        confirmAndClose();
    }

    @Override
    public void applyArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments bundle, none of this runs and the field keeps its layout defaults.
            CharSequence text = arguments.getCharSequence("textContent", "");
            int color = arguments.getInt("fontColor", 0xFFFF0000);
            editText.setTextColor(color);
            if (text != null && text.length() > 0) {
                editText.setText(text);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder("");
                // An INCLUSIVE_INCLUSIVE span grows to cover text typed at its ends, so this
                // zero-length span colours the first characters the user types.
                builder.setSpan(new ForegroundColorSpan(color), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                editText.setText(builder);
            }
            // Puts the cursor after the seeded text.
            editText.setSelection(editText.getText().length());
            editText.requestFocus();
        }
    }

    @Override
    public void onPrepare() {
        delayHandler = new WeakHandler(this);
    }

    public void confirmAndClose() {
        // Sends the current text at once instead of waiting for the 500 ms delay.
        notifyTextChangeListener();
        if (listener != null) {
            listener.onDismiss();
        }
        if (textConfirmListener != null) {
            textConfirmListener.onTextConfirmed(editText.getText());
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideSoftInput(activity, editText);
        }
        dismissAllowingStateLoss();
    }

    /*****************TextWatcher*****************/

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 只保留最近一次变化的延迟通知
        if (changeCount != 0) {
            // Example: on the third edit changeCount is 2, so message 1 is removed and message 2
            // is posted. Each edit removes its predecessor, so at most one message is pending.
            delayHandler.removeMessages(changeCount - 1);
        }
        delayHandler.sendEmptyMessageDelayed(changeCount, 500);
        changeCount++;
    }

    public void notifyTextChangeListener() {
        if (textChangeListener != null) {
            textChangeListener.onTextApplied(editText.getText());
        }
    }

    public interface OnTextChangeListener {

        /**
         * 输入文本变化
         */
        void onTextApplied(CharSequence text);
    }

    public interface OnTextConfirmListener {

        /**
         * 输入文本确定后触发
         */
        void onTextConfirmed(CharSequence text);
    }

    /**
     * Holds the fragment weakly so a queued message does not keep it alive. A message that arrives
     * after the fragment is collected is dropped, and any message, whatever its `what`, triggers a
     * notify.
     */
    static class WeakHandler extends Handler {
        WeakReference<RichEditorDialogFragment> outerRef;

        public WeakHandler(RichEditorDialogFragment popup) {
            outerRef = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            RichEditorDialogFragment outer = outerRef.get();
            if (outer == null) {
                return;
            }
            outer.notifyTextChangeListener();
        }
    }

}
