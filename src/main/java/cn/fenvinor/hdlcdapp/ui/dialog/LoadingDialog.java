/*
 * Shows a loading dialog from the dialog_loading layout that the user cannot cancel, with optional
 * text from the "Text" argument in its title view.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.TemplateDialog;

public class LoadingDialog extends TemplateDialog {
    @Override
    protected Object getContentLayout() {
        return R.layout.dialog_loading;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final TextView message = view.findViewById(R.id.tv_title);
        // Back presses and outside touches don't close it, so code must dismiss it. A missing or
        // empty "Text" leaves the layout's own title.
        setCancelable(false);
        Bundle args = getArguments();
        if (args != null) {
            String text = args.getString("Text");
            if (!TextUtils.isEmpty(text)) {
                message.setText(text);
            }
        }
    }
}
