/*
 * Asks the user to confirm deleting an area through a button group, and calls a listener only on
 * confirm. Position 0 dismisses with no notice; any other position calls the listener and then
 * dismisses.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseDialog;
import cn.fenvinor.view.ButtonGroup;

public class DeleteAreaDialog extends BaseDialog {
  private ConfirmListener listener;

  public DeleteAreaDialog() {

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
    // Dismisses even when no listener is set.
    dismissAllowingStateLoss();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Window styling is skipped unless the fragment is attached to an activity.
    if ((getActivity() != null) && isAdded()) {
      ActivityWindowHelper.applyWindowStyle(getActivity());
    }
    // Requested before the layout is returned, since a window feature must be set before content
    // is added.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getDialog().getWindow();
    if (null != window) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    return inflater.inflate(R.layout.dialog_delete_area, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((ButtonGroup) view.findViewById(R.id.button_group)).setOnItemChangedListener(this::onItemChanged);
  }

  public void setOnConfirmListener(ConfirmListener listener) {
    this.listener = listener;
  }

  public interface ConfirmListener {
    void onConfirm();
  }
}
