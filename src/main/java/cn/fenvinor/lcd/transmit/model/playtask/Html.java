/*
 * Web page widget: URL, auto-refresh flag, refresh interval and duration.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

public class Html {
    public String url;
    public boolean autoRefresh;
    public int refreshInterval;
    public int duration;
}
