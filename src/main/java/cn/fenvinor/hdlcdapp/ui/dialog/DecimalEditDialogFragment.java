/*
 * Edits a number in a dialog built on HandleKeyboardFragment, and reports the text to a listener
 * both while typing and on confirm. Typing is debounced: each change posts a delayed message and
 * cancels the previous one, so the listener hears the text once, 500 ms after the last edit.
 * Confirm reports at once, notifies the keyboard listener, hides the soft keyboard and dismisses.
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

import util.KeyboardUtils;

import cn.fenvinor.hdlcdapp.R;

import java.lang.ref.WeakReference;

/**
 * 数字编辑框。
 */
public class DecimalEditDialogFragment extends HandleKeyboardFragment implements TextWatcher {
  private CharSequence initialText = "";
  /**
   * Counts text changes; each change uses its count as the message code, so the one before it is
   * found as count minus 1.
   */
  private int changeCount = 0;
  private EditText inputField;
  private int textColor = Color.parseColor("#333333");
  private DelayedHandler handler;
  private TextResultListener listener;

  private void onConfirmClick(View view) {
    submit();
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Example: three quick edits post codes 0, 1 and 2. Codes 0 and 1 are removed by the edit
    // after them, and only code 2 fires, 500 ms after the last change.
    if (changeCount != 0) {
      handler.removeMessages(changeCount - 1);
    }
    handler.sendEmptyMessageDelayed(changeCount, 500);
    changeCount++;
  }

  @Override
  public void setupContent(LayoutInflater inflater, ViewGroup container) {
    View view = inflater.inflate(R.layout.dialog_decimal_edit, container, true);
    inputField = view.findViewById(R.id.edit_control_menu);
    view.findViewById(R.id.fl_sure).setOnClickListener(this::onConfirmClick);
    inputField.addTextChangedListener(this);
  }

  @Override
  public void readArguments() {
    Bundle args = getArguments();
    if (null != args) {
      // Missing keys keep the field defaults: empty text and the same color as the initializer.
      initialText = args.getCharSequence("textContent", "");
      textColor = args.getInt("fontColor", Color.parseColor("#333333"));
    }
  }

  @Override
  public void initHandler() {
    handler = new DelayedHandler(this);
  }

  @Override
  public void submit() {
    // Reports immediately instead of waiting for the debounce.
    notifyListener();
    if (null != keyboardListener) {
      keyboardListener.onKeyboardDismiss();
    }
    FragmentActivity activity = getActivity();
    if (activity != null) {
      KeyboardUtils.hideSoftInput(activity, inputField);
    }
    dismissAllowingStateLoss();
  }

  @Override
  public void fillContent() {
    inputField.setTextColor(textColor);
    if (null != initialText) {
      inputField.setText(initialText);
    }
    // The cursor goes to the end so typing appends to the existing number.
    inputField.setSelection(inputField.getText().length());
    inputField.requestFocus();
  }

  public void notifyListener() {
    if (null != listener) {
      listener.onResult(inputField.getText());
    }
  }

  public void setListener(TextResultListener listener) {
    this.listener = listener;
  }

  // 延迟通知输入结果
  static class DelayedHandler extends Handler {
    WeakReference<DecimalEditDialogFragment> owner;

    public DelayedHandler(DecimalEditDialogFragment object) {
      owner = new WeakReference<>(object);
    }

    @Override
    public void handleMessage(Message msg) {
      DecimalEditDialogFragment object = owner.get();
      if (null == object) {
        return;
      }
      object.notifyListener();
    }
  }

  public interface TextResultListener {
    void onResult(CharSequence text);
  }
}
