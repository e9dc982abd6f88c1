/*
 * Stores the look of a seven-segment watch widget: digit size, lit, outline and unlit colours,
 * style, alignment and padding. Values are kept as given, without checks.
 */
package cn.fenvinor.lcd.display.model;

import android.graphics.Color;
import serialize.TagName;

/**
 * Seven-segment electronic watch. Style 1 shows seconds; alignment uses the TextNode code (low
 * byte horizontal 1 left, 3 centre, 2 right; high byte vertical 0x100 top, 0x300 centre, 0x200
 * bottom).
 */
@TagName(tagName = "EWatch")
public class EWatchNode extends WidgetNode {
    private int mTextSize = 72;
    private int mTextColor = Color.RED;
    /**
     * The outline defaults to Color.TRANSPARENT, fully transparent.
     */
    private int mStrokeColor = Color.TRANSPARENT;
    /** 未点亮段的颜色 */
    private int mBaseColor = 0x33FF0000;
    /**
     * The default is style 1, so a new watch shows seconds.
     */
    private int mStyle = 1;
    /**
     * The default 0x0303 has low byte 3 and high byte 0x300, so it is centred both horizontally
     * and vertically.
     */
    private int mAlignment = 0x0303;
    private int mPadding = 0;

    public EWatchNode() {
        super("EWatch");
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    public int getBaseColor() {
        return mBaseColor;
    }

    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int style) {
        this.mStyle = style;
    }

    public int getAlignment() {
        return mAlignment;
    }

    public void setAlignment(int alignment) {
        this.mAlignment = alignment;
    }

    public int getPadding() {
        return mPadding;
    }

    public void setPadding(int padding) {
        this.mPadding = padding;
    }
}
