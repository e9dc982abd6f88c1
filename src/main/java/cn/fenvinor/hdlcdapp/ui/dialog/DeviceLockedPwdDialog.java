/*
 * Asks for the password of a card whose ID comes in through the fragment arguments, and shows that
 * card's name, looked up in CardManager. The confirm button stays dimmed and unclickable until the
 * field holds more than three characters. Confirm passes the typed text and the check-box state to
 * the PwdCallback, cancel calls its onCancel, and both then dismiss. Set the callback with
 * setCallback before the user taps; with no callback, either button only closes the dialog.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.display.font.CardManager;

import cn.fenvinor.hdlcdapp.R;

import com.fenvinor.applibs.entity.AbstractCard;

public class DeviceLockedPwdDialog extends DialogFragment implements TextWatcher, CompoundButton.OnCheckedChangeListener {

    private EditText mPwd;
    private Button mConfirm;
    private TextView nameTv;
    private CheckBox mShowPwdCheckBox;
    /**
     * Stays null until setCallback is called. It is a plain field and is not kept in the
     * arguments, so a re-created fragment has no callback until it is set again.
     */
    private PwdCallback mCallback;

    /**
     * onCancel has an empty default body, so an implementation only has to supply onConfirm.
     */
    public interface PwdCallback {
        // content is the entered password, can is the check box state
        void onConfirm(String content, Boolean can);

        default void onCancel() {
        }
    }


    /**
     * The ID goes into the arguments under "CARD_ID" because arguments survive fragment
     * re-creation; initData reads it back under the same key.
     */
    public static DeviceLockedPwdDialog newInstance(String id) {
        DeviceLockedPwdDialog fragment = new DeviceLockedPwdDialog();
        Bundle bundle = new Bundle();
        bundle.putString("CARD_ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed before the dialog's content view is attached, which the framework
        // requires for requestWindowFeature.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside the dialog does not close it, so the buttons are the way out.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.hd_dialog_device_locked_pwd, container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent window background lets the inflated layout's own shape show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameTv = view.findViewById(R.id.tv_name);
        mPwd = view.findViewById(R.id.et_pwd);
        mPwd.addTextChangedListener(this);
        mShowPwdCheckBox = view.findViewById(R.id.cb_pwd);
        mShowPwdCheckBox.setOnCheckedChangeListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancelButton);
        mConfirm = view.findViewById(R.id.btn_commit);
        mConfirm.setOnClickListener(this::onConfirmButton);

        // Runs last because initData writes to nameTv, mShowPwdCheckBox and mConfirm, which are
        // found above.
        initData();

    }



    private void initData() {
        Bundle argument = getArguments();
        // With no arguments, the name stays unset and the confirm button keeps whatever state the
        // layout gives it.
        if (argument == null) {
            return;
        }

        String cardId = argument.getString("CARD_ID");
        AbstractCard card = CardManager.getInstance().getCard(cardId);
        nameTv.setText(card.getName());

        // The box starts checked, so onConfirm receives true unless the user unchecks it.
        mShowPwdCheckBox.setChecked(true);
        // Starts disabled because the field is empty. Only a later text change runs the length
        // check in onTextChanged again.
        mConfirm.setAlpha(0.5f);
        mConfirm.setClickable(false);
    }

    private void onCancelButton(View v) {
        onCancelClicked();
    }

    private void onConfirmButton(View v) {
        confirmPassword();
    }

    private void onCancelClicked() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its
        // instance state.
        dismissAllowingStateLoss();
    }

    private void confirmPassword() {
        if (mCallback != null) {
            // The button only becomes clickable once the field holds four or more characters, so
            // the text passed here is at least that long.
            mCallback.onConfirm(mPwd.getText().toString(), mShowPwdCheckBox.isChecked());
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, "abc" (length 3) keeps alpha at 0.5 and the button unclickable, while
        // "abcd" (length 4) sets alpha to 1.0 and enables it. Deleting back to three characters
        // disables it again.
        if (s != null && s.length() > 3) {
            mConfirm.setAlpha(1.0f);
            mConfirm.setClickable(true);
        } else {
            mConfirm.setAlpha(0.5f);
            mConfirm.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * 显示提示对
     *
     * @param manager fragment manager
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits with commitAllowingStateLoss, so showing the dialog after the host's state is
        // saved does not throw. In that case the dialog may not be restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setCallback(PwdCallback callback) {
        mCallback = callback;
    }
}
