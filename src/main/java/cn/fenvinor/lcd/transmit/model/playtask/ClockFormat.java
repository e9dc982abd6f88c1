/*
 * Date and time format strings, a week format code and custom week text.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

public class ClockFormat {
    public String dateFormat;
    public String timeFormat;
    public int weekFormat;
    public String customWeek;
}
