/*
 * Shows a message dialog with a title, body text and up to two buttons whose labels come from the
 * arguments bundle. Each button reports its index to the listener, 0 for the first and 1 for the
 * second, and then dismisses. A missing or empty label hides its button. The divider between the
 * buttons shows only when both labels are present.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseDialog;

public class CommonHintDialog extends BaseDialog {
  private ButtonClickListener listener;

  public CommonHintDialog() {
  }

  /**
   * Reports index 0; the dialog closes whether or not a listener is set.
   */
  private void onFirstButton() {
    if (null != listener) {
      listener.onButtonClick(0);
    }
    dismissAllowingStateLoss();
  }

  private void onFirstButtonClick(View view) {
    onFirstButton();
  }

  private void onSecondButtonClick(View view) {
    onSecondButton();
  }

  /**
   * All four strings are stored even when null; onViewCreated treats null and empty labels alike.
   */
  public static CommonHintDialog newInstance(String title, String content,
                                             String button1, String button2) {
    CommonHintDialog fragment = new CommonHintDialog();
    Bundle arguments = new Bundle();
    arguments.putString("title", title);
    arguments.putString("content", content);
    arguments.putString("button1", button1);
    arguments.putString("button2", button2);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Reports index 1, for button2, which sits in the confirm slot.
   */
  private void onSecondButton() {
    if (null != listener) {
      listener.onButtonClick(1);
    }
    dismissAllowingStateLoss();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Window styling is skipped while the fragment has no live activity.
    if ((getActivity() != null) && isAdded()) {
      ActivityWindowHelper.applyWindowStyle(getActivity());
    }
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getDialog().getWindow();
    if (null != window) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    return inflater.inflate(R.layout.dialog_common_hint, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // button1 fills the layout's cancel slot and button2 its confirm slot; the button1 and button2
    // arguments map to them in that order.
    Button button1 = view.findViewById(R.id.cancel);
    Button button2 = view.findViewById(R.id.confirm);
    TextView titleView = view.findViewById(R.id.title);
    TextView contentView = view.findViewById(R.id.content);
    View seperateView = view.findViewById(R.id.line_bottom);
    button1.setOnClickListener(this::onFirstButtonClick);
    button2.setOnClickListener(this::onSecondButtonClick);
    //get args
    Bundle args = getArguments();
    // Without arguments, the layout's own texts stay and both buttons remain as inflated.
    if (null != args) {
      String title = args.getString("title");
      String content = args.getString("content");
      String secondButtonText = args.getString("button1");
      String thirdButtonText = args.getString("button2");

      titleView.setText(title);
      contentView.setText(content);

      // GONE removes the button and its space from the layout.
      if (TextUtils.isEmpty(secondButtonText)) {
        button1.setVisibility(View.GONE);
        button1.setText("");
      } else {
        button1.setVisibility(View.VISIBLE);
        button1.setText(secondButtonText);
      }
      if (TextUtils.isEmpty(thirdButtonText)) {
        button2.setVisibility(View.GONE);
        button2.setText("");
      } else {
        button2.setVisibility(View.VISIBLE);
        button2.setText(thirdButtonText);
      }
      // The divider shows only with two buttons: labels for both show it, while a single label
      // hides it.
      if (TextUtils.isEmpty(secondButtonText) || TextUtils.isEmpty(thirdButtonText)) {
        seperateView.setVisibility(View.GONE);
      } else {
        seperateView.setVisibility(View.VISIBLE);
      }
    }
  }

  public void setListener(ButtonClickListener listener) {
    this.listener = listener;
  }

  public interface ButtonClickListener {
    void onButtonClick(int buttonIndex);
  }
}
