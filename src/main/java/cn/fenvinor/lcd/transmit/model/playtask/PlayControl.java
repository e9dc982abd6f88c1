/*
 * Limits on when a program plays: a date range, a time-of-day range and a list of weekday names.
 * Each range holds start and end strings in the formats noted on its class.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

/**
 * 节目播放时间控制
 */
public class PlayControl {
    public DateRange byDate;
    public TimeRange byTime;
    /**
     * "Mon","Tues","Wed","Thur","Fri","Sat","Sun"
     */
    public List<String> byWeek;

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static class DateRange {
        public String startDate;
        public String endDate;
    }

    /**
     * HH:mm:ss
     */
    public static class TimeRange {
        public String startTime;
        public String endTime;
    }
}
