/*
 * Shows and edits the URL of one live-stream node passed as the model argument. The node is read
 * in onCreateView, the URL view is bound and filled in onViewCreated, and tapping the URL opens a
 * text dialog through listener.showKeyboard. A non-empty submission is written to the node, shown,
 * and reported through listener.onNodeChanged.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.dialog.InputEditDialogFragment;
import cn.fenvinor.lcd.display.model.LiveStreamNode;

public class LcdLiveStreamSettingFragment extends LcdSettingFragment {


    private LiveStreamNode streamNode;

    private TextView urlText;

    /**
     * Shows an empty string when there is no node or the node has no URL.
     */
    private void refreshUrlText() {
        String url = streamNode != null ? streamNode.getUrl() : null;
        urlText.setText(url != null ? url : "");
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing model leaves streamNode null, so the dialog never opens; a model of
            // another type makes this cast throw ClassCastException.
            streamNode = (LiveStreamNode) bundle.getSerializable("model");
        }
    }

    private void bindViews(View rootView) {
        this.urlText = rootView.findViewById(R.id.url_text);
        this.urlText.setOnClickListener(this::onUrlClick);
    }

    private void onUrlClick(View view) {
        showUrlDialog();
    }


    public static LcdLiveStreamSettingFragment newInstance(LiveStreamNode widget) {
        LcdLiveStreamSettingFragment fragment = new LcdLiveStreamSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", widget);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Prefills the dialog with the URL currently shown. An empty submission only shows a toast and
     * leaves the node unchanged, and onTextUpdated ignores live edits. Needs a set listener, which
     * shows the dialog.
     */
    private void showUrlDialog() {
        if (streamNode == null) return;
        InputEditDialogFragment dialogFragment = new InputEditDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("textContent", urlText.getText());
        dialogFragment.setArguments(bundle);
        dialogFragment.setCallback(new InputEditDialogFragment.InputCallback() {
            @Override
            public void onTextSubmitted(String textContent) {
                if (TextUtils.isEmpty(textContent)) {
                    Toast.makeText(getContext(), getString(R.string.url_can_not_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                streamNode.setUrl(textContent);
                urlText.setText(textContent);
                // The node is changed in place, so it is both changed and reported here.
                // listener must be set before the dialog is submitted.
                listener.onNodeChanged(streamNode);
            }

            @Override
            public void onTextUpdated(String text) {

            }
        });
        listener.showKeyboard(dialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readArguments();
        return inflater.inflate(R.layout.fragment_lcd_play_live_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        refreshUrlText();
    }
}
