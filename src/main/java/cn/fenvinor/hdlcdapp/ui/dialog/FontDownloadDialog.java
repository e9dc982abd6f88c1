/*
 * Shows a fixed two-button dialog whose text comes entirely from its layout. Confirm reports true
 * and cancel reports false to the optional DownloadListener, and each then dismisses. The window
 * has no title, a transparent background and full screen width.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseDialog;

public class FontDownloadDialog extends BaseDialog {

    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    private DownloadListener listener;

    public interface DownloadListener {
        /**
         * 是否确认下载
         *
         * @param download true 表示确认
         */
        void onChoice(boolean download);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window style is applied only while attached, because getActivity returns null
        // otherwise.
        if (getActivity() != null && isAdded()) {
            ActivityWindowHelper.applyWindowStyle(getActivity());
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog spans the full screen width and wraps its content vertically.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return inflater.inflate(R.layout.hd_dialog_font_download, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelButton);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmButton);
    }

    private void onCancelButton(View v) {
        notifyCancel();
    }

    private void onConfirmButton(View v) {
        notifyConfirm();
    }

    private void notifyConfirm() {
        if (listener != null) {
            listener.onChoice(true);
        }
        // The listener is called before the dismissal, while the dialog is still added.
        dismissAllowingStateLoss();
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onChoice(false);
        }
        dismissAllowingStateLoss();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
