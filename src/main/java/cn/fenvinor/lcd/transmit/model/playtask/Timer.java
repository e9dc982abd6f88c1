/*
 * Timer widget: target time, mode, format string, two font styles (one for the time) and duration.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 计时器
 */
public class Timer {
    public long targetTime;
    public int mode;
    public String format;
    public FontStyle fontStyle;
    public FontStyle timeFontStyle;
    public int duration;
}
