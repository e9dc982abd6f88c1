package cn.fenvinor.hdlcdapp.ui.setting;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fenvinor.hdlcdapp.R;

/**
 * A device page that sends one file to the player (an upgrade APK, a screen-parameter file): the
 * transfer's progress bar and text, and the result line, with the page's own texts.
 */
public abstract class LcdFileSendActivity extends LcdDeviceSettingActivity {
    private final int progressTextId;
    private final int successTextId;
    private final int failTextId;
    private ProgressBar progressBar;
    private TextView progressText;
    protected TextView resultText;

    /**
     * The texts come through the constructor; each subclass's no-argument constructor passes its
     * own ids.
     */
    protected LcdFileSendActivity(int progressTextId, int successTextId, int failTextId) {
        this.progressTextId = progressTextId;
        this.successTextId = successTextId;
        this.failTextId = failTextId;
    }

    @Override
    protected void setPage(int layoutId) {
        super.setPage(layoutId);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.txt_progress);
        resultText = findViewById(R.id.txt_result_message);
    }

    /** Sends the file with the request, from 0 % and with the page's sending text. */
    protected void sendFile(int sendingTextId, Runnable request) {
        // Resets the bar so a second send does not start from the last one's value.
        progressBar.setProgress(0);
        resultText.setText(sendingTextId);
        send(request);
    }

    @Override
    protected void onDeviceProgress(int what, int progress) {
        progressBar.setProgress(progress);
        // The progress text takes the progress as its one format argument.
        progressText.setText(getString(progressTextId, progress));
    }

    @Override
    protected void onDeviceReply(int what, int code, Object data) {
        if (checkReply(code)) {
            // A success shows a full bar even if the last progress step was lower.
            progressBar.setProgress(100);
            resultText.setText(successTextId);
        } else {
            resultText.setText(failTextId);
        }
    }
}
