/*
 * Holds a timer widget's settings as plain fields with getters and setters. The defaults give a
 * count-down one day ahead in a 32-size font with red text and green digits. The tag passed to the
 * superclass matches the @TagName value and the TIMER entry in NodeTags, so all three must change
 * together.
 */
package cn.fenvinor.lcd.display.model;

import android.graphics.Color;
import serialize.TagName;

/**
 * Count-down (mode 0) or count-up (mode 1) timer to/from targetTime (epoch ms), shown with a
 * duration pattern such as "{dd}天{HH}时{mm}分{ss}秒".
 */
@TagName(tagName = "Timer")
public class TimerNode extends WidgetNode {
    /**
     * Evaluated once per instance: 24 * 3600 * 1000 = 86,400,000 ms after the node is created.
     */
    private long mTargetTime = System.currentTimeMillis() + 24 * 3600 * 1000L;
    /**
     * 0 selects count-down and 1 count-up; no range check is made here, so any int is stored.
     */
    private int mTimeMode = 0;
    private String mFormat = "{dd}天{HH}时{mm}分{ss}秒";
    private String mFontName = "宋体";
    private int mFontSize = 32;
    /** 文字颜色 */
    private int mTextColor = Color.RED;
    /** 时间数字颜色 */
    private int mTimeColor = Color.GREEN;

    public TimerNode() {
        // This string must equal the tag that NodeTags maps to TimerNode.
        super("Timer");
    }

    public long getTargetTime() {
        return mTargetTime;
    }

    public void setTargetTime(long targetTime) {
        this.mTargetTime = targetTime;
    }

    public int getTimeMode() {
        return mTimeMode;
    }

    public void setTimeMode(int timeMode) {
        this.mTimeMode = timeMode;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setFormat(String format) {
        this.mFormat = format;
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        this.mFontName = fontName;
    }

    public int getFontSize() {
        return mFontSize;
    }

    public void setFontSize(int fontSize) {
        this.mFontSize = fontSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public int getTimeColor() {
        return mTimeColor;
    }

    public void setTimeColor(int timeColor) {
        this.mTimeColor = timeColor;
    }
}
