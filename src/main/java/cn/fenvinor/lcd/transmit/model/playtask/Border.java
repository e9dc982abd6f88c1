/*
 * Border of an area: stroke colour string, stroke width and corner radius.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 边框
 */
public class Border {
    public String strokeColor;
    public int strokeWidth;
    public int cornerRadius;
}
