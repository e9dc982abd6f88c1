/*
 * Digital watch settings: text size, three colour strings, seconds flag, alignment, padding and
 * duration.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 电子表
 */
public class EWatch {
    public int textSize;
    public String textColor;
    public String strokeColor;
    public String baseColor;
    public boolean showSecond;
    /**
     * 如 "top|left"
     */
    public String alignment;
    public int padding;
    public int duration;
}
