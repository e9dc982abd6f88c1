/*
 * Asks the user to confirm deleting a program, shows a message text set by the caller, and calls a
 * listener only on confirm. Position 0 of the button group dismisses; any other position notifies
 * the listener and dismisses. The message may be set before or after the view exists.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseDialog;
import cn.fenvinor.view.ButtonGroup;

public class DeleteProgramDialog extends BaseDialog {
  private ConfirmListener listener;
  private TextView messageView;
  /**
   * Kept so text set before onViewCreated is applied when the view appears.
   */
  private String message;

  public DeleteProgramDialog() {
  }

  private void dismissDialog() {
    dismissAllowingStateLoss();
  }

  /**
   * Every position above 0 counts as confirm.
   */
  private void onItemChanged(int position) {
    if (position == 0) {
      // 取消
      dismissDialog();
    } else {
      notifyConfirm();
    }
  }

  private void notifyConfirm() {
    if (null != listener) {
      listener.onConfirm();
    }
    dismissAllowingStateLoss();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    if ((getActivity() != null) && isAdded()) {
      ActivityWindowHelper.applyWindowStyle(getActivity());
    }
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getDialog().getWindow();
    if (null != window) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    return inflater.inflate(R.layout.dialog_delete_program, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    messageView = view.findViewById(R.id.msg);
    ((ButtonGroup) view.findViewById(R.id.button_group)).setOnItemChangedListener(this::onItemChanged);
    // A null message shows as empty text.
    if (message == null) {
      messageView.setText("");
    } else {
      messageView.setText(message);
    }
  }

  public void setOnConfirmListener(ConfirmListener listener) {
    this.listener = listener;
  }

  /**
   * Stores the text for a later onViewCreated and, once the view exists, also updates it directly,
   * so calling this before or after showing both work.
   */
  public void setProgramName(String message) {
    this.message = message;
    if (messageView != null) {
      messageView.setText(message);
    }
  }

  public interface ConfirmListener {
    void onConfirm();
  }
}
