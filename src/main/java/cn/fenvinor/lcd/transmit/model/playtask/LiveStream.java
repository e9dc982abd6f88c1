/*
 * Live stream widget: the stream URL and its display duration.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

public class LiveStream {
    public String url;
    public int duration;
}
