/*
 * Helpers for wall-clock strings: they compare an "HH:mm" time with seconds since midnight and
 * format dates, calendar times and durations in the English locale.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间计算辅助类
 */
public class TimeUtils {
    /**
     * 时分秒:比较当前时间和具体时间差距秒数
     *
     * @param timeString  预期时间
     * @param nowTotalSec 当前时与0点0分0秒之间的时间差秒数
     * @return 预期时间是否不早于当前时间
     */
    public static boolean isTimeReached(String timeString, int nowTotalSec) {
        // Hours and minutes come from fixed positions 0-2 and 3-5, so input must be zero-padded
        // "HH:mm"; any seconds part is ignored.
        String hour = timeString.substring(0, 2);
        String min = timeString.substring(3, 5);
        int h = 0;
        int m = 0;
        if (hour.startsWith("0")) {
            h = Integer.parseInt(hour.substring(1, 2));
        } else {
            h = Integer.parseInt(hour);
        }
        if (min.startsWith("0")) {
            m = Integer.parseInt(min.substring(1, 2));
        } else {
            m = Integer.parseInt(min);
        }
        // Example: "08:30" gives 30600; with nowTotalSec 30000 the difference is 600, so the time
        // counts as reached.
        int totalSec = (h * 3600) + (m * 60);
        int diff = totalSec - nowTotalSec;
        return diff >= 0;
    }

    /**
     * 将日期格式化为想要的意义表达式
     *
     * @param date            Date
     * @param format          Format String
     * @return String Completed Time Formatting
     */
    public static String formatDate(Date date, String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.format(date);
    }

    /**
     * 将某个日历日期转化为"HH:mm:ss"格式
     *
     * @param calendar 待转化的日历数据
     * @return String Completed Time Formatting
     */
    public static String formatCalendarTime(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        return format.format(calendar.getTime());
    }

    /**
     * 持续时间转各单位
     *
     * @param totalSecond   总持续时长，秒为单位
     * @return formatted Time
     */
    public static String formatDuration(int totalSecond) {
        // Example: 3725 s gives 1 h, 2 min and 5 s, i.e. "01:02:05". Hours do not wrap, so 90000 s
        // gives "25:00:00".
        int hour = totalSecond / 3600;
        int min = (totalSecond - hour * 3600) / 60;
        int sec = totalSecond - hour * 3600 - min * 60;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * 比较当前时间和具体时间差距秒数
     *
     * @param nowTotalSec 当前时与0点0分0秒之间的时间差秒数
     * @param timeString  预期时间
     * @return 预期时间是否早于当前时间
     */
    public static boolean isTimeBefore(int nowTotalSec, String timeString) {
        String hour = timeString.substring(0, 2);
        String min = timeString.substring(3, 5);
        int h, m;
        if (hour.startsWith("0")) {
            h = Integer.parseInt(hour.substring(1, 2));
        } else {
            h = Integer.parseInt(hour);
        }
        if (min.startsWith("0")) {
            m = Integer.parseInt(min.substring(1, 2));
        } else {
            m = Integer.parseInt(min);
        }
        int totalSec = (h * 3600) + (m * 60);
        int diff = totalSec - nowTotalSec;
        // For the same inputs this is always the negation of isTimeReached.
        return diff < 0;
    }
}
