/*
 * Shows a fixed placeholder picture for an HDMI input node. The constructor adds an ImageView that
 * fills the widget, and onUpdateData paints the background black and sets the drawable once a
 * model is present. No renderer or timers are used.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.fenvinor.lcd.R;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class HdmiInWidget extends WidgetView<HdmiInNode> {
    private HdmiInNode model;
    private ImageView imageView;

    public HdmiInWidget(Context context, HostContract host) {
        super(context, host);
        initImageView(context);
    }

    private void initImageView(Context context) {
        ImageView view = new ImageView(context);
        // FIT_CENTER keeps the picture's aspect ratio, and the black background fills the
        // remaining space.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(view);
        imageView = view;
    }

    @Override
    public void onUpdateData() {
        // With no model set, neither the background nor the image changes.
        if (model == null) {
            return;
        }
        setBackgroundColor(Color.BLACK);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.hdmi_in_img);
        }
    }

    @Override
    public HdmiInNode getModel() {
        return model;
    }

    @Override
    public void setModel(HdmiInNode model) {
        this.model = model;
    }
}
