/*
 * Shows a panel over a blurred snapshot where the user picks a widget kind, and reports the choice
 * to a WidgetSelectListener as a fixed string such as "Video" or "QrCode". newInstance stores only
 * the snapshot; onViewCreated binds the click handlers and then sets the snapshot as the root
 * view's background. Each button handler forwards to a notify method that sends its string only
 * when a listener is set, and a background tap sends null. Unlike the area panel, it builds no
 * node and takes no size arguments.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import widget.ClickThrottle;

import cn.fenvinor.hdlcdapp.R;

/**
 * Create widget panel.
 */
public class LcdCreateWidgetFragment extends Fragment {

    /**
     * Found in bindClickListeners and written by applyBackground, which relies on binding having
     * run first.
     */
    private View backgroundView;
    private WidgetSelectListener listener;

    /**
     * Stores the bitmap under the BlurImage key, the same key applyBackground reads back.
     */
    public static LcdCreateWidgetFragment newInstance(Bitmap blurImage) {
        LcdCreateWidgetFragment fragment = new LcdCreateWidgetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BlurImage", blurImage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The listener is cleared in onDetach. The notify methods and onConfirmClick skip a null
     * listener.
     */
    public void setWidgetListener(WidgetSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates; binding and the background are set up afterwards in onViewCreated.
        return inflater.inflate(R.layout.create_widget_frame, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Has to precede applyBackground, which writes to the backgroundView that binding assigns.
        bindClickListeners(view);
        applyBackground();
    }

    private void bindClickListeners(View rootView) {
        // Root view
        backgroundView = rootView.findViewById(R.id.root_view);
        // A background tap after detach is dropped silently.
        backgroundView.setOnClickListener(this::onConfirmClick);

        // Each widget button is wrapped in ClickThrottle; the background listener above is bound
        // without it.
        rootView.findViewById(R.id.btn_widget_video)
                .setOnClickListener(new ClickThrottle(this::onVideoClick));

        rootView.findViewById(R.id.btn_widget_image)
                .setOnClickListener(new ClickThrottle(this::onImageClick));

        rootView.findViewById(R.id.btn_widget_text)
                .setOnClickListener(new ClickThrottle(this::onTextClick));

        rootView.findViewById(R.id.btn_widget_eWatch)
                .setOnClickListener(new ClickThrottle(this::onEWatchClick));

        rootView.findViewById(R.id.btn_widget_clock)
                .setOnClickListener(new ClickThrottle(this::onClockClick));

        rootView.findViewById(R.id.btn_widget_html)
                .setOnClickListener(new ClickThrottle(this::onHtmlClick));

        rootView.findViewById(R.id.btn_widget_weather)
                .setOnClickListener(new ClickThrottle(this::onWeatherClick));

        rootView.findViewById(R.id.btn_widget_timer)
                .setOnClickListener(new ClickThrottle(this::onTimerClick));

        rootView.findViewById(R.id.btn_widget_qrCode)
                .setOnClickListener(new ClickThrottle(this::onQrCodeClick));

        rootView.findViewById(R.id.btn_widget_liveStream)
                .setOnClickListener(new ClickThrottle(this::onLiveStreamClick));

        rootView.findViewById(R.id.btn_widget_button)
                .setOnClickListener(new ClickThrottle(this::onButtonClick));
    }

    /**
     * Background click: notifies the listener with no widget.
     *
     * @param view Clicked view
     */
    private void onConfirmClick(View view) {
        // null goes out only for a background tap; every widget button sends a non-null string.
        if (listener != null) {
            listener.onWidgetSelected(null);
        }
    }

    /**
     * @param view Clicked button
     */
    private void onQrCodeClick(View view) {
        notifyQrCodeSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onTimerClick(View view) {
        notifyTimerSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onWeatherClick(View view) {
        notifyWeatherSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onHtmlClick(View view) {
        notifyHtmlSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onClockClick(View view) {
        notifyClockSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onEWatchClick(View view) {
        notifyEWatchSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onTextClick(View view) {
        notifyTextSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onImageClick(View view) {
        notifyImageSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onButtonClick(View view) {
        notifyButtonSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onLiveStreamClick(View view) {
        notifyLiveStreamSelected();
    }

    /**
     * @param view Clicked button
     */
    private void onVideoClick(View view) {
        notifyVideoSelected();
    }

    /**
     * The string is the only data sent, so it alone identifies the widget; for example the
     * btn_widget_html button ends up sending "Html" and btn_widget_eWatch sends "EWatch".
     */
    private void notifyVideoSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Video");
        }
    }

    private void notifyLiveStreamSelected() {
        if (listener != null) {
            listener.onWidgetSelected("LiveStream");
        }
    }

    private void notifyButtonSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Button");
        }
    }

    private void notifyImageSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Image");
        }
    }

    private void notifyTextSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Text");
        }
    }

    private void notifyEWatchSelected() {
        if (listener != null) {
            listener.onWidgetSelected("EWatch");
        }
    }

    private void notifyClockSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Clock");
        }
    }

    private void notifyHtmlSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Html");
        }
    }

    private void notifyWeatherSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Weather");
        }
    }

    private void notifyTimerSelected() {
        if (listener != null) {
            listener.onWidgetSelected("Timer");
        }
    }

    private void notifyQrCodeSelected() {
        if (listener != null) {
            listener.onWidgetSelected("QrCode");
        }
    }

    /**
     * Runs only when arguments exist; otherwise the root view keeps the background from the
     * layout.
     */
    private void applyBackground() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Bitmap blurImage = arguments.getParcelable("BlurImage");
            backgroundView.setBackground(new BitmapDrawable(getResources(), blurImage));
        }
    }

    /**
     * The value is null for a background tap, or else one of the eleven strings sent by the notify
     * methods.
     */
    public interface WidgetSelectListener {
        /**
         * Widget selected.
         * @param type of widget.
         */
        void onWidgetSelected(@Nullable String type);
    }
}
