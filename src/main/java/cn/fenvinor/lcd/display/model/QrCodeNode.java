package cn.fenvinor.lcd.display.model;

import android.graphics.Color;
import serialize.TagName;

/**
 * QR code of a text. ecl is the error correction level "L", "M", "Q" or "H"; margin is the quiet
 * zone in modules.
 */
@TagName(tagName = "QrCode")
public class QrCodeNode extends WidgetNode {
    private String mContent = "https://";
    private int mColor = Color.BLACK;
    private int mBgColor = Color.WHITE;
    private String mEcl = "M";
    /**
     * The quiet zone is one module wide unless set otherwise.
     */
    private int mMargin = 1;

    public QrCodeNode() {
        // Passes the same tag as the @TagName annotation and the QR_CODE entry of NodeTags, so the
        // three must change together.
        super("QrCode");
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
    }

    public String getEcl() {
        return mEcl;
    }

    public int getMargin() {
        return mMargin;
    }

    public void setMargin(int margin) {
        this.mMargin = margin;
    }
}
