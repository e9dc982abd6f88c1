/*
 * Holds the settings a clock widget is drawn from: which of four items appear, each item's colour,
 * the date, time and week formats, and the time zone and adjustment. getShowItems turns the four
 * show flags into the ordered name list; the rest are plain stored values. Nothing here formats a
 * time itself.
 */
package cn.fenvinor.lcd.display.model;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import serialize.TagName;

/**
 * Clock widget: date, week, time and lunar date in chosen formats and colours, in a chosen time
 * zone shifted by timeAdjust seconds, with an optional fixed text.
 */
@TagName(tagName = "Clock")
public class ClockNode extends WidgetNode {
    private String mFontName = "宋体";
    /**
     * Text size defaults to 48.
     */
    private int mTextSize = 48;
    /** 行间距 */
    private int mSpacing = 0;
    /**
     * All six colours default to Color.RED. Each is set separately, so changing mTextColor leaves
     * the date, time, week and lunar colours as they were.
     */
    private int mTextColor = Color.RED;
    private int mFixedTextColor = Color.RED;
    private int mDateColor = Color.RED;
    private int mTimeColor = Color.RED;
    private int mWeekColor = Color.RED;
    private int mLunarColor = Color.RED;
    /** 时区 ID，如 Asia/Shanghai */
    private String mTimeZone = TimeZone.getDefault().getID();
    /** 时间微调（秒） */
    private int mTimeAdjust = 0;
    private boolean mMultiLine = true;
    /** 固定文字 */
    private String mFixedText = "";
    private boolean mShowDate = true;
    private boolean mShowWeek = true;
    private boolean mShowTime = true;
    private boolean mShowLunar = false;
    /**
     * The default date pattern gives a four-digit year, then month and day, split by slashes. The
     * time pattern is 24-hour with seconds, as in 09:05:07.
     */
    private String mDateFormat = "yyyy/MM/dd";
    private String mTimeFormat = "HH:mm:ss";
    /** 0 "Monday"，1 "Mon."，2 "星期一" */
    private int mWeekFormat = 0;
    /** 自定义星期名称，以,分隔，为空时用 weekFormat */
    private String mCustomWeek;

    public ClockNode() {
        super("Clock");
    }

    /**
     * The shown items in display order, as the player names them.
     */
    public List<String> getShowItems() {
        // Builds a fresh list on each call, so callers may change it freely. The order is fixed as
        // date, week, time, lunar, whatever order the flags were set in. With the defaults the
        // result is date, week, time; with every flag off it is empty.
        List<String> items = new ArrayList<>();
        if (mShowDate) {
            items.add("date");
        }
        if (mShowWeek) {
            items.add("week");
        }
        if (mShowTime) {
            items.add("time");
        }
        if (mShowLunar) {
            items.add("lunar");
        }
        return items;
    }

    public String getFontName() {
        return mFontName;
    }

    public void setFontName(String fontName) {
        this.mFontName = fontName;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public int getSpacing() {
        return mSpacing;
    }

    public void setSpacing(int spacing) {
        this.mSpacing = spacing;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public int getFixedTextColor() {
        return mFixedTextColor;
    }

    public void setFixedTextColor(int fixedTextColor) {
        this.mFixedTextColor = fixedTextColor;
    }

    public int getDateColor() {
        return mDateColor;
    }

    public void setDateColor(int dateColor) {
        this.mDateColor = dateColor;
    }

    public int getTimeColor() {
        return mTimeColor;
    }

    public void setTimeColor(int timeColor) {
        this.mTimeColor = timeColor;
    }

    public int getWeekColor() {
        return mWeekColor;
    }

    public void setWeekColor(int weekColor) {
        this.mWeekColor = weekColor;
    }

    public int getLunarColor() {
        return mLunarColor;
    }

    public void setLunarColor(int lunarColor) {
        this.mLunarColor = lunarColor;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    public int getTimeAdjust() {
        return mTimeAdjust;
    }

    public boolean isMultiLine() {
        return mMultiLine;
    }

    public void setMultiLine(boolean multiLine) {
        this.mMultiLine = multiLine;
    }

    public String getFixedText() {
        return mFixedText;
    }

    public void setFixedText(String fixedText) {
        this.mFixedText = fixedText;
    }

    public boolean isShowDate() {
        return mShowDate;
    }

    public void setShowDate(boolean showDate) {
        this.mShowDate = showDate;
    }

    public boolean isShowWeek() {
        return mShowWeek;
    }

    public void setShowWeek(boolean showWeek) {
        this.mShowWeek = showWeek;
    }

    public boolean isShowTime() {
        return mShowTime;
    }

    public void setShowTime(boolean showTime) {
        this.mShowTime = showTime;
    }

    public boolean isShowLunar() {
        return mShowLunar;
    }

    public void setShowLunar(boolean showLunar) {
        this.mShowLunar = showLunar;
    }

    public String getDateFormat() {
        return mDateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.mDateFormat = dateFormat;
    }

    public String getTimeFormat() {
        return mTimeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.mTimeFormat = timeFormat;
    }

    public int getWeekFormat() {
        return mWeekFormat;
    }

    public void setWeekFormat(int weekFormat) {
        this.mWeekFormat = weekFormat;
    }

    public String getCustomWeek() {
        return mCustomWeek;
    }

}
