/*
 * Settings panel for an HtmlNode: the page URL, the auto-refresh switch with its refresh interval,
 * and the play duration shown in the stop-time row. onCreateView reads the node from the "model"
 * argument, and onViewCreated binds and fills the views. The URL and number rows open edit dialogs
 * through listener.showKeyboard. Their callbacks check or clamp the input, write the node, update
 * the row and report through listener.onNodeChanged. The number rows report only when the value
 * actually changes.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.graphics.Color;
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
import cn.fenvinor.hdlcdapp.ui.dialog.DecimalEditDialogFragment;
import cn.fenvinor.hdlcdapp.ui.dialog.InputEditDialogFragment;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.view.CustomSwitch;

public class LcdHtmlSettingFragment extends LcdSettingFragment {

    /**
     * restSecondTv shows the refresh interval and stopSecondTv shows the play duration, both in
     * seconds.
     */
    private TextView urlTv, restSecondTv, stopSecondTv;
    private CustomSwitch autoRestSc;
    private HtmlNode htmlNode;

    /**
     * Turning the switch on sets a 15 second interval and enables the row at full opacity. Turning
     * it off stores 0 and disables the row at half opacity. Either way the label, the auto-refresh
     * flag and the listener are updated afterwards.
     */
    private void onAutoRestChanged(CustomSwitch button, boolean isChecked) {
        if (isChecked) {
            restSecondTv.setEnabled(true);
            restSecondTv.setAlpha(1);
            htmlNode.setRefreshInterval(15);
        } else {
            restSecondTv.setEnabled(false);
            restSecondTv.setAlpha(0.5f);
            htmlNode.setRefreshInterval(0);
        }
        //更新最终显示
        restSecondTv.setText(String.valueOf(htmlNode.getRefreshInterval()));
        this.htmlNode.setAutoRefresh(isChecked);
        listener.onNodeChanged(this.htmlNode);
    }

    private void onUrlClicked(View v) {
        showInputUrlDialog();
    }

    private void onRestClicked(View v) {
        showInputRestDialog();
    }

    private void onStopClicked(View v) {
        showInputStopDialog();
    }

    private void onStopChanged(CharSequence text) {
        applyStopChanges(text.toString());
    }

    private void onRestChanged(CharSequence text) {
        applyRestChanges(text.toString());
    }

    public static LcdHtmlSettingFragment newInstance(HtmlNode model) {
        LcdHtmlSettingFragment fragment = new LcdHtmlSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 输入框显示
     */
    private void showInputStopDialog() {
        if (isNotReady()) return;
        DecimalEditDialogFragment dialog = new DecimalEditDialogFragment();
        Bundle args = new Bundle();
        // The current duration prefills the dialog, which allows whole numbers of at most 5
        // characters.
        args.putCharSequence("textContent", String.valueOf(htmlNode.getDuration()));//int
        args.putInt("fontColor", Color.parseColor("#333333"));
        args.putBoolean("allowFloat", false);
        args.putInt("maxLength", 5);
        dialog.setArguments(args);
        dialog.setListener(text -> onStopChanged(text));
        listener.showKeyboard(dialog);
    }

    private void showInputUrlDialog() {
        if (isNotReady()) return;
        InputEditDialogFragment dialog = new InputEditDialogFragment();
        Bundle args = new Bundle();
        // The URL dialog is prefilled from the label text, not from the node.
        args.putCharSequence("textContent", urlTv.getText());//string
        dialog.setArguments(args);
        dialog.setCallback(new InputEditDialogFragment.InputCallback() {
            @Override
            public void onTextSubmitted(String text) {
                applyUrlChanges(text);
            }

            // Only submitted text is applied; live edits are ignored.
            @Override
            public void onTextUpdated(String text) {
            }
        });
        listener.showKeyboard(dialog);
    }

    private void showInputRestDialog() {
        if (isNotReady()) return;
        DecimalEditDialogFragment dialog = new DecimalEditDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence("textContent", String.valueOf(htmlNode.getRefreshInterval()));//int
        args.putInt("fontColor", Color.parseColor("#333333"));
        args.putBoolean("allowFloat", false);
        args.putInt("maxLength", 5);
        dialog.setArguments(args);
        dialog.setListener(text -> onRestChanged(text));
        listener.showKeyboard(dialog);
    }

    private void applyStopChanges(String newValue) {
        // Empty input leaves the duration as it is. Text that fails to parse keeps secondValue at
        // 0, which the clamp then raises to 1, so "abc" or "0" both store 1.
        if (TextUtils.isEmpty(newValue)) return;
        int secondValue = 0;
        try {
            secondValue = Integer.parseInt(newValue);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //最小值为1秒
        secondValue = Math.max(1, secondValue);
        // The node is written and reported only when the clamped value differs from the stored
        // one.
        if (secondValue != htmlNode.getDuration()) {
            htmlNode.setDuration(secondValue);
            stopSecondTv.setText(String.valueOf(secondValue));
            listener.onNodeChanged(htmlNode);
        }
    }

    private void applyUrlChanges(String url) {
        // An empty URL shows a tip and keeps the old URL.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), getString(R.string.input_empty_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        String scSrc = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            scSrc = url;
        } else if (url.startsWith("http")) {
            //错误输入 http，httpssppt
            Toast.makeText(getContext(), getString(R.string.enter_url_tips), Toast.LENGTH_SHORT).show();
            return;
        } else {//默认的输入，不带有http 协议，则填充为https://
            scSrc = "https://" + url;
        }
        htmlNode.setUrl(scSrc);
        urlTv.setText(scSrc);
        listener.onNodeChanged(htmlNode);
    }

    private void applyRestChanges(String newValue) {
        // This parses the same way as applyStopChanges but clamps to at least 3 seconds, so "2" or
        // "abc" store 3.
        if (TextUtils.isEmpty(newValue)) return;
        int secondValue = 0;
        try {
            secondValue = Integer.parseInt(newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //最小支持3秒的刷新
        secondValue = Math.max(3, secondValue);
        // Changing the interval does not change the auto-refresh flag.
        if (secondValue != htmlNode.getRefreshInterval()) {
            htmlNode.setRefreshInterval(secondValue);
            restSecondTv.setText(String.valueOf(secondValue));
            listener.onNodeChanged(htmlNode);
        }
    }

    private boolean isNotReady() {
        return listener == null || htmlNode == null;
    }

    private void updateViews() {
        if (isNotReady()) return;
        String url = htmlNode.getUrl();
        // A null URL is shown as empty text.
        urlTv.setText(url == null ? "" : url);
        restSecondTv.setText(String.valueOf(htmlNode.getRefreshInterval()));
        stopSecondTv.setText(String.valueOf(htmlNode.getDuration()));

        autoRestSc.setChecked(htmlNode.isAutoRefresh());
        // The interval row is disabled and dimmed while auto refresh is off, matching what
        // onAutoRestChanged does on a toggle.
        restSecondTv.setEnabled(htmlNode.isAutoRefresh());
        restSecondTv.setAlpha(htmlNode.isAutoRefresh() ? 1.0f : 0.5f);
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // The argument is cast straight to HtmlNode; without arguments htmlNode stays null and
            // the guarded methods return early.
            htmlNode = (HtmlNode) args.getSerializable("model");
        }
    }

    private void bindViews(View root) {
        urlTv = root.findViewById(R.id.tv_url_address);
        restSecondTv = root.findViewById(R.id.tv_time_content);
        stopSecondTv = root.findViewById(R.id.tv_stop_time);

        autoRestSc = root.findViewById(R.id.sc_auto_refresh);
        autoRestSc.setOnCheckedChangeListener((switchButton, isChecked) -> onAutoRestChanged(switchButton, isChecked));

        // Tapping a value label opens the matching edit dialog.
        urlTv.setOnClickListener(v -> onUrlClicked(v));
        restSecondTv.setOnClickListener(v -> onRestClicked(v));
        stopSecondTv.setOnClickListener(v -> onStopClicked(v));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadArguments();
        return inflater.inflate(R.layout.fragment_setting_lcd_html, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before updateViews fills them.
        bindViews(view);
        updateViews();
    }
}
