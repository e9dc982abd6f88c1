/*
 * Shows a small text-input dialog configured through an arguments bundle, and hands the entered
 * text to a listener on confirm. newInstance packs the title, hint, default text and length limit.
 * applyArguments copies those into the views once they are found, selects any default text and
 * focuses the field. confirm refuses empty input; otherwise it calls the listener, hides the
 * keyboard and dismisses.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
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

import app.fenvinor.ToastUtil;

import cn.fenvinor.hdlcdapp.R;

public class CommonEditTextDialog extends DialogFragment {
  private TextView titleView, hintView;
  private EditText inputField;
  private TextConfirmListener listener;

  /**
   * Absent keys leave the layout's own texts in place.
   */
  private void applyArguments() {
    Bundle arguments = getArguments();
    if (null != arguments) {
      String title = arguments.getString("title", null);
      if (null != title) {
        titleView.setText(title);
      }
      String hint = arguments.getString("hint", null);
      if (null != hint) {
        hintView.setText(hint);
      }
      String defaultText = arguments.getString("defaultText", null);
      if (null != defaultText) {
        inputField.setText(defaultText);
      }
      // A limit of 0 or less adds no filter. The default text is set before the filter, so the
      // limit governs only later edits.
      int maxLength = arguments.getInt("maxLength", 0);
      if (maxLength > 0) {
        inputField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
      }
    }
    // Selecting all existing text lets the first keystroke replace it.
    int length = inputField.getText().length();
    if (length > 0) {
      inputField.setSelection(0, length);
    }
    inputField.requestFocus();
  }

  private void onConfirmClick(View view) {
    confirm();
  }

  /**
   * Null strings are left out of the bundle, so applyArguments keeps the layout defaults for them;
   * maxLength is stored in every case.
   */
  public static CommonEditTextDialog newInstance(String title, String hint,
                                                 String defaultText, int maxLength) {
    CommonEditTextDialog fragment = new CommonEditTextDialog();
    Bundle arguments = new Bundle();
    if (null != title) {
      arguments.putString("title", title);
    }
    if (null != hint) {
      arguments.putString("hint", hint);
    }
    if (null != defaultText) {
      arguments.putString("defaultText", defaultText);
    }
    arguments.putInt("maxLength", maxLength);
    fragment.setArguments(arguments);
    return fragment;
  }

  private void confirm() {
    // Only a zero-length string is refused, so spaces alone pass. The dialog stays open after the
    // toast.
    if (inputField.getText().toString().isEmpty()) {
      ToastUtil.show(getString(R.string.program_name_can_not_be_empty));
      return;
    }
    if (null != listener) {
      // The listener runs before the keyboard is hidden and the dialog dismissed.
      listener.onConfirm(inputField.getText().toString());
    }
    KeyboardUtils.hideSoftInput(getContext(), inputField);
    dismissAllowingStateLoss();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container, Bundle savedInstanceState) {
    Window window = getDialog().getWindow();
    if (window != null) {
      // ADJUST_RESIZE lets the window shrink above the soft keyboard rather than being covered by
      // it.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.WRAP_CONTENT);
    }
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    return inflater.inflate(R.layout.dialog_edit_text, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    inputField = view.findViewById(R.id.edit_text);
    titleView = view.findViewById(R.id.title);
    hintView = view.findViewById(R.id.hint);
    view.findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
    applyArguments();
  }

  public void setOnConfirmListener(TextConfirmListener listener) {
    this.listener = listener;
  }

  @Override
  public void show(@NonNull FragmentManager manager, @Nullable String tag) {
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    ft.commitAllowingStateLoss();
  }

  public interface TextConfirmListener {
    void onConfirm(String text);
  }
}
