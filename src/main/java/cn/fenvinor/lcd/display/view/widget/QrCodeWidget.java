/*
 * Shows a QrCodeNode's content as a QR code bitmap in an ImageView that fills the widget and keeps
 * its aspect ratio. onUpdateData encodes a new 600 by 600 bitmap only when the content string
 * differs from the last one encoded. The error-correction level, margin and colours are passed
 * along at that time. pause cancels the base-class timer, and resume and resumeSilently schedule
 * the timeout again.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import text.QrCodeEncoder;

import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class QrCodeWidget extends WidgetView<QrCodeNode> {
    private QrCodeNode model;
    private final ImageView qrImageView;
    private String lastContent;

    public QrCodeWidget(Context context, HostContract host) {
        super(context, host);
        qrImageView = new ImageView(context);
        qrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(qrImageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
        // lastContent is null on the first call, so the first update always encodes. A change only
        // in colours, margin or error-correction level does not re-encode.
        if (lastContent == null
                || !lastContent.equals(model.getContent())) {
            lastContent = model.getContent();
            Bitmap bitmap = QrCodeEncoder.encode(
                    lastContent, 600, 600,
                    model.getEcl(), model.getMargin(),
                    model.getColor(), model.getBgColor());
            // If encoding returns null, the previous bitmap stays on screen.
            if (bitmap != null) {
                qrImageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        cancelTimer();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void resume() {
        super.resume();
        scheduleTimeout();
    }

    @Override
    public void resumeSilently(int startAt) {
        super.resumeSilently(startAt);
        scheduleTimeout();
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof QrCodeNode;
    }

    @Override
    public QrCodeNode getModel() {
        return model;
    }

    @Override
    public void setModel(QrCodeNode model) {
        this.model = model;
    }
}
