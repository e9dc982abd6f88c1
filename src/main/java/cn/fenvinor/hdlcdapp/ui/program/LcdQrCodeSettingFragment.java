/*
 * Edits the text content of a QR code node passed in through the fragment arguments. newInstance
 * stores the node under "model", onCreateView reads it back before inflating, and onViewCreated
 * binds the text view and shows the node's content. Tapping the text opens an input dialog through
 * the listener. Each non-empty submission is written to both the view and the node before the
 * listener is told the node changed.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.ui.dialog.InputEditDialogFragment;
import cn.fenvinor.lcd.display.model.QrCodeNode;

public class LcdQrCodeSettingFragment extends LcdSettingFragment {
    private QrCodeNode qrCodeNode;
    private TextView contentText;

    /**
     * A missing node and null content both show as an empty string, so the view never receives
     * null.
     */
    private void refreshContent(){
        String content=null;
        if(qrCodeNode!=null){
            content= qrCodeNode.getContent();
        }
        if(content==null){
            content="";
        }
        contentText.setText(content);
    }

    private void readArguments(){
        Bundle args = getArguments();
        if(args!=null){
            qrCodeNode = (QrCodeNode) args.getSerializable("model");
        }
    }

    private void bindViews(View view){
        contentText = view.findViewById(R.id.txt_content);
        contentText.setOnClickListener((v) -> onContentClick(v));
    }

    private void onContentClick(View v){
        showEditDialog();
    }

    public static LcdQrCodeSettingFragment newInstance(QrCodeNode qrCodeNode){
        LcdQrCodeSettingFragment fragment = new LcdQrCodeSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model",qrCodeNode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a node there is nothing to edit, so no dialog opens. The dialog starts from the text
     * currently shown rather than re-reading the node.
     */
    private void showEditDialog(){
        if (qrCodeNode == null){
            return;
        }
        InputEditDialogFragment f = new InputEditDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("textContent",contentText.getText());
        f.setArguments(args);
        f.setCallback(new InputEditDialogFragment.InputCallback() {
            @Override
            public void onTextSubmitted(String s) {
                // Empty input is ignored, so the content can never be cleared from here and the
                // node keeps its previous value.
                if(TextUtils.isEmpty(s)){
                    return;
                }
                contentText.setText(s);
                qrCodeNode.setContent(s);
                listener.onNodeChanged(qrCodeNode);
            }

            @Override
            public void onTextUpdated(String s) {

            }
        });
        // The dialog is handed to the listener to display, so setListener must have been called
        // before the text is tapped.
        listener.showKeyboard(f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        readArguments();
        return inflater.inflate(R.layout.fragment_setting_qr_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text view must be bound here before refreshContent writes into it.
        bindViews(view);
        refreshContent();
    }
}
