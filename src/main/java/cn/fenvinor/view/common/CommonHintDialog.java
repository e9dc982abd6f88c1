/*
 * Shows a two-button hint dialog whose title and message are string resource ids passed through
 * Factory.create or newInstance. onViewCreated resolves those ids. It also wires both buttons to
 * call their listener, if one is set, and then dismiss. Finally it applies button labels stored
 * before the view existed, and the visibility flags. setButtonTexts writes to the buttons directly
 * once the view exists and otherwise stores the labels for onViewCreated, so it can be called
 * before or after show.
 */
package cn.fenvinor.view.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.fenvinor.view.R;

import java.util.HashMap;

public final class CommonHintDialog extends DialogFragment {

    /**
     * Shared factory; its private constructor makes this field the only instance.
     */
    public static final Factory FACTORY = new Factory();

    private View rootView;

    /**
     * Labels held until the view exists; null keeps the layout's text.
     */
    private String cancelText;

    private String sureText;

    /** 是否显示 确定 按钮 */
    private boolean showSure = true;

    /** 是否显示 取消 按钮 */
    private boolean showCancel = true;

    private OnSureClickListener sureListener;

    private OnCancelClickListener cancelListener;

    private HashMap cachedViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature has to be requested before the dialog's content is set, which is
            // why this runs before the view is returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width, content height, and a transparent background so the layout's own shape
            // shows.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        View view = inflater.inflate(R.layout.fragment_common_hint_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        Bundle bundle = getArguments();
        if (bundle != null) {

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            // The arguments hold resource ids, so getString resolves them; "context" is the key
            // the factory uses for the message.
            tvTitle.setText(this.getResources().getString(bundle.getInt("title")));
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(this.getResources().getString(bundle.getInt("context")));
        }

        ((Button) view.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // The listener is read at click time, so one set after show still runs; the dialog
                // dismisses whether or not a listener exists.
                if (CommonHintDialog.getCancelListener(CommonHintDialog.this) != null) {
                    OnCancelClickListener listener = CommonHintDialog.getCancelListener(CommonHintDialog.this);
                    listener.cancel();
                }

                CommonHintDialog.this.dismissAllowingStateLoss();
            }
        });
        ((Button) view.findViewById(R.id.btn_sure)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                if (CommonHintDialog.getSureListener(CommonHintDialog.this) != null) {
                    OnSureClickListener listener = CommonHintDialog.getSureListener(CommonHintDialog.this);
                    listener.onSureClick();
                }

                CommonHintDialog.this.dismissAllowingStateLoss();
            }
        });
        if (cancelText != null) {
            Button button = (Button) view.findViewById(R.id.btn_cancel);
            button.setText(cancelText);
        }
        if (sureText != null) {
            Button button = (Button) view.findViewById(R.id.btn_sure);
            button.setText(sureText);
        }
        Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden button takes no space.
        cancelButton.setVisibility(showCancel ? 0 : 8);
        Button sureButton = (Button) rootView.findViewById(R.id.btn_sure);
        sureButton.setVisibility(showSure ? 0 : 8);
    }

    /**
     * text1 labels cancel and text2 labels sure. After onViewCreated the texts go straight to the
     * buttons and the stored fields are left as they were.
     */
    public final void setButtonTexts(String text1, String text2) {
        if (rootView != null) {
            Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
            btn_cancel.setText(text1);
            Button btn_sure = (Button) rootView.findViewById(R.id.btn_sure);
            btn_sure.setText(text2);
        } else {
            cancelText = text1;
            sureText = text2;
        }
    }

    public final void setSureListener(OnSureClickListener listener) {
        sureListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public static final CommonHintDialog newInstance(int title, int context) {
        return FACTORY.create(title, context);
    }

    public static final OnSureClickListener getSureListener(CommonHintDialog dialog) {
        return dialog.sureListener;
    }

    public static final OnCancelClickListener getCancelListener(CommonHintDialog dialog) {
        return dialog.cancelListener;
    }

    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public interface OnCancelClickListener {

        void cancel();
    }

    public interface OnSureClickListener {

        void onSureClick();
    }

    public static final class Factory {

        /**
         * Packing the ids into arguments lets them survive fragment re-creation, which constructor
         * parameters would not.
         */
        public final CommonHintDialog create(int title, int context) {
            CommonHintDialog dialog = new CommonHintDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("title", title);
            bundle.putInt("context", context);
            dialog.setArguments(bundle);
            return dialog;
        }

        private Factory() {}
    }
}
