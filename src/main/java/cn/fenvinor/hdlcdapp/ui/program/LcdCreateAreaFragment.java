/*
 * Shows a panel over a blurred snapshot where the user picks what kind of area to add, builds an
 * AreaNode for that choice and hands it to an AreaCreateListener. newInstance packs the snapshot,
 * the available width and height and a button-visibility flag into arguments. onCreateView
 * inflates the layout, binds click handlers, then reads those arguments into fields and views.
 * Each add method sets a numeric type, attaches at most one child node from WidgetNodeFactory, and
 * sets a frame at the origin. That frame is either the full available size or a fixed default
 * capped by it. A tap on the background reports null instead of a node.
 */
package cn.fenvinor.hdlcdapp.ui.program;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.display.text.WidgetNodeFactory;

import widget.ClickThrottle;

import cn.fenvinor.hdlcdapp.R;
import cn.fenvinor.lcd.display.model.AreaNode;

/**
 * 创建区域面板
 */
public class LcdCreateAreaFragment extends Fragment {

    /**
     * Available size read from the arguments in applyArguments; both stay 0 when the fragment has
     * no arguments, so every frame built then is 0 by 0.
     */
    private int areaWidth;
    private int areaHeight;
    /**
     * Both views are looked up in bindClickListeners and later written by applyArguments, so
     * binding has to happen first.
     */
    private View backgroundView;
    private View addButtonView;
    /**
     * Set through setAreaListener and cleared in onDetach; every handler here calls it without a
     * null check, so it has to be set before the user can tap.
     */
    private AreaCreateListener listener;

    /**
     * The keys used here have to match the ones read in applyArguments; the bitmap travels inside
     * the Bundle as a Parcelable.
     */
    public static LcdCreateAreaFragment newInstance(Bitmap blurImage, int width, int height, boolean showButton) {
        LcdCreateAreaFragment fragment = new LcdCreateAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BlurImage", blurImage);
        bundle.putInt("Width", width);
        bundle.putInt("Height", height);
        bundle.putBoolean("AddBtn", showButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setAreaListener(AreaCreateListener listener) {
        this.listener = listener;
    }

    private void bindClickListeners(View rootView) {
        // Root view
        backgroundView = rootView.findViewById(R.id.root_view);
        // The background tap is bound directly, without the ClickThrottle wrapper used for every
        // area button below.
        backgroundView.setOnClickListener(this::onConfirmClick);

        // Areas
        rootView.findViewById(R.id.btn_area_blank)
                .setOnClickListener(new ClickThrottle(this::onBlankAreaClick));
        rootView.findViewById(R.id.btn_widget_video)
                .setOnClickListener(new ClickThrottle(this::onVideoAreaClick));
        rootView.findViewById(R.id.btn_widget_image)
                .setOnClickListener(new ClickThrottle(this::onImageAreaClick));
        rootView.findViewById(R.id.btn_widget_text)
                .setOnClickListener(new ClickThrottle(this::onTextAreaClick));
        rootView.findViewById(R.id.btn_widget_eWatch)
                .setOnClickListener(new ClickThrottle(this::onEWatchAreaClick));
        rootView.findViewById(R.id.btn_widget_clock)
                .setOnClickListener(new ClickThrottle(this::onClockAreaClick));
        rootView.findViewById(R.id.btn_widget_html)
                .setOnClickListener(new ClickThrottle(this::onWebAreaClick));
        rootView.findViewById(R.id.btn_widget_weather)
                .setOnClickListener(new ClickThrottle(this::onWeatherAreaClick));
        rootView.findViewById(R.id.btn_widget_timer)
                .setOnClickListener(new ClickThrottle(this::onTimerAreaClick));
        rootView.findViewById(R.id.btn_widget_qrCode)
                .setOnClickListener(new ClickThrottle(this::onQrCodeAreaClick));
        rootView.findViewById(R.id.btn_widget_liveStream)
                .setOnClickListener(new ClickThrottle(this::onLiveStreamAreaClick));
        rootView.findViewById(R.id.btn_area_frame_12)
                .setOnClickListener(new ClickThrottle(this::onHdmiInAreaClick));

        // Kept in a field so applyArguments can hide it when the AddBtn argument is false.
        addButtonView = rootView.findViewById(R.id.btn_widget_button);
        addButtonView.setOnClickListener(new ClickThrottle(this::onButtonAreaClick));
    }

    /**
     * Background click: notifies the listener with no area.
     */
    private void onConfirmClick(View view) {
        listener.onAreaCreated(null);
    }

    /**
     * Blank area.
     */
    private void onBlankAreaClick(View view) {
        addBlankArea();
    }

    /**
     * Create area with  QrCode.
     */
    private void onQrCodeAreaClick(View view) {
        addQrCodeArea();
    }

    /**
     * Create area with LiveStream.
     */
    private void onLiveStreamAreaClick(View view) {
        addLiveStreamArea();
    }

    /**
     * Create area with HDMI input.
     */
    private void onHdmiInAreaClick(View view) {
        addHdmiInArea();
    }

    /**
     * Create area with Button.
     */
    private void onButtonAreaClick(View view) {
        addButtonArea();
    }

    /**
     * Create area with Video.
     */
    private void onVideoAreaClick(View view) {
        addVideoArea();
    }

    /**
     * Create area with  Image.
     */
    private void onImageAreaClick(View view) {
        addImageArea();
    }

    /**
     * Create area with  Text.
     */
    private void onTextAreaClick(View view) {
        addTextArea();
    }

    /**
     * Create area with   E Watch.
     */
    private void onEWatchAreaClick(View view) {
        addEWatchArea();
    }

    /**
     * Create area with  Clock.
     */
    private void onClockAreaClick(View view) {
        addClockArea();
    }

    /**
     * Create area with Web.
     */
    private void onWebAreaClick(View view) {
        addWebArea();
    }

    /**
     * Create area with  Weather.
     */
    private void onWeatherAreaClick(View view) {
        addWeatherArea();
    }

    /**
     * Create area with  Time count.
     */
    private void onTimerAreaClick(View view) {
        addTimerArea();
    }

    /**
     * Adds a button area.
     */
    private void addButtonArea() {

        // Type 11 with a button child; the default frame is 500 by 200, each side capped by the
        // available size, so with areaWidth 400 and areaHeight 1080 the frame is 400 by 200.
        AreaNode node = new AreaNode();
        node.setType(11);

        // A new factory is created from the current context on every add call rather than kept in
        // a field.
        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createButtonNode());
        node.setFrame(0, 0,
                Math.min(500, areaWidth), Math.min(200, areaHeight));

        listener.onAreaCreated(node);
    }

    /**
     * Adds a clock area.
     */
    private void addClockArea() {
        // Type 5 with a clock child and a default of 480 by 480 capped per side; on a 1920 by 360
        // space the frame becomes 480 by 360.
        AreaNode node = new AreaNode();
        node.setType(5);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createClockNode());
        node.setFrame(0, 0,
                Math.min(480, areaWidth), Math.min(480, areaHeight));

        listener.onAreaCreated(node);
    }

    /**
     * Adds an empty area covering the whole screen.
     */
    private void addBlankArea() {
        // Type 0 with no child node, filling the whole available size.
        AreaNode node = new AreaNode();
        node.setType(0);
        node.setFrame(0, 0, areaWidth, areaHeight);
        listener.onAreaCreated(node);
    }

    /**
     * Adds an electronic watch area.
     */
    private void addEWatchArea() {
        // Type 3 with an e-watch child in a 300 by 300 default frame capped per side.
        AreaNode node = new AreaNode();
        node.setType(3);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createEWatchNode());
        node.setFrame(0, 0,
                Math.min(300, areaWidth), Math.min(300, areaHeight));

        listener.onAreaCreated(node);
    }


    /**
     * Adds an HDMI input area.
     */
    private void addHdmiInArea() {
        // Type 12 with an HDMI-input child; same 300 by 300 capped default as the e-watch and QR
        // code areas.
        AreaNode node = new AreaNode();
        node.setType(12);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createHdmiInNode());
        node.setFrame(0, 0,
                Math.min(300, areaWidth), Math.min(300, areaHeight));

        listener.onAreaCreated(node);
    }

    /**
     * Adds a web area.
     */
    private void addWebArea() {
        // Type 6 with an HTML child, sized to the whole available space rather than a capped
        // default.
        AreaNode node = new AreaNode();
        node.setType(6);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createHtmlNode());
        node.setFrame(0, 0,
                areaWidth, areaHeight);

        listener.onAreaCreated(node);
    }

    /**
     * Adds an image area.
     */
    private void addImageArea() {
        // Type 1 with no child node, so no factory is used; the frame covers the full size.
        AreaNode node = new AreaNode();
        node.setType(1);
        node.setFrame(0, 0, areaWidth, areaHeight);
        listener.onAreaCreated(node);
    }

    /**
     * Adds a live stream area.
     */
    private void addLiveStreamArea() {
        // Type 10 with a live-stream child and a full-size frame, like the web area.
        AreaNode node = new AreaNode();
        node.setType(10);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createLiveStreamNode());
        node.setFrame(0, 0,
                areaWidth, areaHeight);

        listener.onAreaCreated(node);
    }

    /**
     * Adds a QR code area.
     */
    private void addQrCodeArea() {
        // Type 9 with a QR code child, 300 by 300 capped per side.
        AreaNode node = new AreaNode();
        node.setType(9);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createQrCodeNode());
        node.setFrame(0, 0,
                Math.min(300, areaWidth), Math.min(300, areaHeight));

        listener.onAreaCreated(node);
    }

    /**
     * Adds a text area.
     */
    private void addTextArea() {
        // Type 4 with a text child and a default of 600 by 200; on a 128 by 32 space (the fallback
        // sizes) the frame is 128 by 32.
        AreaNode node = new AreaNode();
        node.setType(4);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createTextNode());
        node.setFrame(0, 0,
                Math.min(600, areaWidth), Math.min(200, areaHeight));

        listener.onAreaCreated(node);
    }

    /**
     * Adds a timer area.
     */
    private void addTimerArea() {
        // Type 8 with a timer child, same 480 by 480 capped default as the clock.
        AreaNode node = new AreaNode();
        node.setType(8);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createTimerNode());
        node.setFrame(0, 0,
                Math.min(480, areaWidth), Math.min(480, areaHeight));

        listener.onAreaCreated(node);
    }

    /**
     * Adds a video area.
     */
    private void addVideoArea() {
        // Type 2, built the same way as the image area: no child and a full-size frame.
        AreaNode node = new AreaNode();
        node.setType(2);
        node.setFrame(0, 0, areaWidth, areaHeight);
        listener.onAreaCreated(node);
    }

    /**
     * Adds a weather area.
     */
    private void addWeatherArea() {
        // Type 7 with a weather child and a default of 450 by 250; with 400 by 300 available the
        // frame is 400 by 250.
        AreaNode node = new AreaNode();
        node.setType(7);

        WidgetNodeFactory widgetNodeFactory
                = WidgetNodeFactory.create(getContext());

        node.addChild(widgetNodeFactory.createWeatherNode());
        node.setFrame(0, 0,
                Math.min(450, areaWidth), Math.min(250, areaHeight));

        listener.onAreaCreated(node);
    }

    /**
     * Copies the arguments into the background, the size fields and the button's visibility. It
     * writes to views, so it runs after bindClickListeners. Without arguments nothing changes: no
     * background, sizes stay 0 and the button keeps its layout visibility.
     */
    private void applyArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Bitmap blurImage = arguments.getParcelable("BlurImage");
            backgroundView.setBackground(new BitmapDrawable(getResources(), blurImage));

            // 128 and 32 apply only when a key is absent; newInstance always puts both keys.
            areaWidth = arguments.getInt("Width", 128);
            areaHeight = arguments.getInt("Height", 32);
            boolean showBtn = arguments.getBoolean("AddBtn", true);
            // GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
            addButtonView.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the returned view is attached by the
        // fragment framework.
        View rootView = inflater
                .inflate(R.layout.create_area_frame, container, false);
        bindClickListeners(rootView);
        applyArguments();
        return rootView;
    }

    /**
     * Clears the reference set by setAreaListener, so a fragment attached again needs
     * setAreaListener called again before taps.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Receives either a new AreaNode with type, frame and optional child already set, or null for
     * a background tap.
     */
    public interface AreaCreateListener {
        void onAreaCreated(@Nullable AreaNode areaNode);
    }
}
