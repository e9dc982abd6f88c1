/*
 * QR code widget: content, two colour strings, ecl string, margin and duration.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

public class QrCode {
    public String content;
    public String color;
    public String bgColor;
    public String ecl;
    public int margin;
    public int duration;
}
