/*
 * Font name and size with text and background colours as strings.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 字体样式
 */
public class FontStyle {
    public String fontName;
    public int fontSize;
    public String color;
    public String bgColor;
}
