/*
 * Clock widget settings: font, size, spacing, a colour string per part, time zone and adjustment,
 * fixed text, the parts listed in show, formats and duration.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

public class Clock {
    public String fontName;
    public int textSize;
    public int spacing;
    public String textColor;
    public String fixedTextColor;
    public String dateColor;
    public String timeColor;
    public String weekColor;
    public String lunarColor;
    public String timeZone;
    public int timeAdjust;
    public boolean multiLine;
    public String fixedText;
    public List<String> show;
    public ClockFormat format;
    public int duration;
}
