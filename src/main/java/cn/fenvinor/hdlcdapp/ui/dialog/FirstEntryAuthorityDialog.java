/*
 * Shows a two-button dialog whose title, content and button labels come from the fragment
 * arguments, with a fixed line of two agreement links under the content. Two factories fill the
 * arguments: newConfirmInstance sets isPrivacy to false and gives no content title, while
 * newAgreementInstance sets it to true and adds a content title. onViewCreated reads them back. It
 * shows the content title only in the agreement variant, hides each button whose label is empty,
 * and shows the divider only when both buttons are shown. A button tap reports 0 or 1 to the
 * ChoiceListener and then dismisses. Each link opens its own agreement activity.
 */
package cn.fenvinor.hdlcdapp.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.ActivityWindowHelper;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.hdlcdapp.base.BaseDialog;
import cn.fenvinor.hdlcdapp.ui.common.LoginServiceAgreementActivity;
import cn.fenvinor.hdlcdapp.ui.common.PrivacyAgreementActivity;

/**
 * 提供两个按钮的Dialog
 */
public class FirstEntryAuthorityDialog extends BaseDialog {

    /**
     * May stay null; the buttons then only dismiss the dialog.
     */
    private ChoiceListener listener;

    /**
     * No "contentTitle" is stored, so reading it back gives null. The content-title view is hidden
     * for this variant anyway.
     */
    public static FirstEntryAuthorityDialog newConfirmInstance(String title, String content, String button1, String button2) {
        FirstEntryAuthorityDialog fragment = new FirstEntryAuthorityDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean("isPrivacy", false);
        bundle.putString("content", content);
        bundle.putString("button1", button1);
        bundle.putString("button2", button2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isPrivacy true makes onViewCreated show the content-title view with contentTitle in it.
     */
    public static FirstEntryAuthorityDialog newAgreementInstance(String title,String contentTitle, String content, String button1, String button2) {
        FirstEntryAuthorityDialog fragment = new FirstEntryAuthorityDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("contentTitle", contentTitle);
        bundle.putBoolean("isPrivacy", true);
        bundle.putString("content", content);
        bundle.putString("button1", button1);
        bundle.putString("button2", button2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window style is applied only while the fragment is attached, because getActivity
        // returns null otherwise.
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
        return inflater.inflate(R.layout.hd_dialog_first_entry_authority, container, false);
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button cancel = view.findViewById(R.id.btn_cancel);
        Button confirm = view.findViewById(R.id.btn_confirm);
        TextView titleView = view.findViewById(R.id.tv_name);
        TextView contentTitleView = view.findViewById(R.id.tv_content_title);
        TextView contentView = view.findViewById(R.id.tv_content);
        TextView privacyView = view.findViewById(R.id.tv_privacy);
        LinearLayout ll_content=view.findViewById(R.id.ll_content);
        View mid_line= view.findViewById(R.id.mid_line);
        // Listeners are attached before the argument check, so the buttons work even when there
        // are no arguments.
        cancel.setOnClickListener(this::onFirstButton);
        confirm.setOnClickListener(this::onSecondButton);

        Bundle argument = getArguments();
        // With no arguments, every view keeps its layout text and the agreement line is never
        // built.
        if (argument != null) {
            String title = argument.getString("title");
            String contentTitle = argument.getString("contentTitle");
            boolean isPrivacy = argument.getBoolean("isPrivacy");
            String content = argument.getString("content");
            String button1 = argument.getString("button1");
            String button2 = argument.getString("button2");
            titleView.setText(title );
            contentView.setText(content);
            contentTitleView.setVisibility(isPrivacy ? View.VISIBLE : View.GONE);
            // Only the confirm variant centres the content vertically; the agreement variant keeps
            // the layout's gravity.
            if(!isPrivacy){
                ll_content.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Set in both variants; in the confirm variant the text is null and the view is
            // already GONE.
            contentTitleView.setText(contentTitle);


            privacyView.setText(getClickableSpanString());
            // LinkMovementMethod is what delivers taps to the ClickableSpans. Without it the links
            // are drawn but do not respond.
            privacyView.setMovementMethod(LinkMovementMethod.getInstance()
        );
            // TextUtils.isEmpty treats null and "" alike, so a missing label also hides the
            // button.
            if (TextUtils.isEmpty(button1)) {
                cancel.setVisibility(View.GONE);
                cancel.setText("");
            } else {
                cancel.setVisibility(View.VISIBLE);
                cancel.setText(button1);
            }
            if (TextUtils.isEmpty(button2)) {
                confirm.setVisibility(View.GONE);
                confirm.setText("");
            } else {
                confirm.setVisibility(View.VISIBLE);
                confirm.setText(button2);
            }

            // The divider sits between the two buttons, so it shows only when both are visible.
            // For example, button1 "Cancel" with an empty button2 shows only the first button and
            // no divider.
            if (!TextUtils.isEmpty(button1) && !TextUtils.isEmpty(button2)) {
                mid_line.setVisibility(View.VISIBLE);
            } else {
                mid_line.setVisibility(View.GONE);
            }
        }
    }

    private void onFirstButton(View view) {
        notifyFirstChoice();
    }

    /**
     * Index 0 is what ChoiceListener documents as cancel, and it comes from the first button.
     */
    private void notifyFirstChoice() {
        if (listener != null) {
            listener.onChoice(0);
        }
        dismissAllowingStateLoss();
    }

    private void onSecondButton(View view) {
        notifySecondChoice();
    }

    /**
     * Index 1 comes from the second button.
     */
    private void notifySecondChoice() {
        if (listener != null) {
            listener.onChoice(1);
        }
        dismissAllowingStateLoss();
    }

    @NonNull
    private SpannableString getClickableSpanString() {
        // The link text is assembled as prefix + service agreement + "、" + policy summary. Every
        // span index below is derived from these string lengths.
        String beforeString = getString(R.string.ani918_login_agree);
        String serviceAgreement = getString(R.string.ani918_service_agreement);
        String policySummary = getString(R.string.ani918_policy_summary);
        String fullString = beforeString + serviceAgreement + "、" + policySummary;

        int colorLinkText = Color.parseColor("#3399ff");
        // For example, with a prefix of length 5 and a service agreement of length 4, the first
        // link covers [5, 9) and the separator sits at index 9.
        int startSpanIndex = beforeString.length();
        int endSpanIndex = beforeString.length() + serviceAgreement.length();
        SpannableString spannableString = new SpannableString(fullString);
        spannableString.setSpan(new UnderlineSpan(), startSpanIndex, endSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // requireContext throws if the fragment is no longer attached when the link is
                // tapped.
                startActivity(new Intent(requireContext(), LoginServiceAgreementActivity.class));
            }
        }, startSpanIndex, endSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorLinkText), startSpanIndex, endSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The +1 skips the one-character "、" separator. In the example above, the second link
        // starts at 10 and ends at 10 plus the policy length. If the separator's length changes,
        // this +1 must change with it.
        int secStartSpanIndex = beforeString.length() + serviceAgreement.length() + 1;
        int secEndSpanIndex = beforeString.length() + serviceAgreement.length() + 1 + policySummary.length();
        spannableString.setSpan(new UnderlineSpan(), secStartSpanIndex, secEndSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(requireContext(), PrivacyAgreementActivity.class));
            }
        }, secStartSpanIndex, secEndSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorLinkText), secStartSpanIndex, secEndSpanIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }


    /**
     * This class only ever passes 0 (first button) or 1 (second button).
     */
    public interface ChoiceListener {
        /**
         * 选择
         * @param index 0 表示取消   1 表示确定
         */
        void onChoice(int index);
    }
}
