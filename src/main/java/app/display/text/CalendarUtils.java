/*
 * Splits the span between two millisecond timestamps into calendar years and months, then days,
 * hours, minutes and seconds, filling only the units whose flags are set. Years and months are
 * counted on calendar fields, and the start is then advanced by the whole months reported. The
 * rest is fixed-length seconds arithmetic, in which each unselected unit's share falls into the
 * next smaller selected unit. A leftover below the smallest selected unit rounds that unit up.
 * secondsOfDay supports the check on whether the last month is complete.
 */
package app.display.text;

import android.util.Log;

import java.util.Calendar;

/**
 * 时间工具类
 */
public class CalendarUtils {

    /**
     * 计算两个日期之间的详细时间差，包括年、月、日、时、分、秒
     *
     * @param startTimeMillis 开始的时间（毫秒）
     * @param endTimeMillis   结束的时间（毫秒）
     * @param years           是否计算年数
     * @param months          是否计算月数
     * @param days            是否计算天数
     * @param hours           是否计算小时
     * @param minutes         是否计算分钟
     * @param seconds         是否计算秒
     * @return int[] 返回时间差数组，包括年、月、日、时、分、秒
     */
    public static int[] timeDiffParts(long startTimeMillis, long endTimeMillis,
                                      boolean years, boolean months, boolean days,
                                      boolean hours, boolean minutes, boolean seconds) {
        // [0年, 1月, 2日, 3时, 4分, 5秒]
        int[] results = new int[6];
        // 开始时间不早于结束时间时不处理
        if (startTimeMillis >= endTimeMillis) {
            return results;
        }

        // 优先处理年、月
        if (years || months) {
            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(startTimeMillis);

            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(endTimeMillis);

            // This counts month boundaries crossed, then drops one if the end day or time-of-day
            // has not reached the start's. For example, Jan 31 10:00 to Mar 15 gives 2 boundaries,
            // and since 31 > 15 it counts as 1 month.
            int months0 = endCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH)
                    + 12 * (endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR));
            if (months0 > 0) {
                int day1 = startCal.get(Calendar.DAY_OF_MONTH);
                int day2 = endCal.get(Calendar.DAY_OF_MONTH);
                if (day1 > day2
                        || (day1 == day2 && secondsOfDay(startCal) > secondsOfDay(endCal))) {
                    months0 = months0 - 1;
                }
            }
            if (months0 > 0) {
                if (years) {
                    // When years is off, months keeps the full count, so 14 months is reported as
                    // results[1]=14.
                    results[0] = months0 / 12;
                    months0 %= 12;
                }
                if (months) {
                    results[1] = months0;
                }
                // Moves the start forward by the whole months reported so the remaining
                // day/second math only covers what is left over.
                startCal.add(Calendar.MONTH, 12 * results[0] + results[1]);
                startTimeMillis = startCal.getTimeInMillis();
            }
        }

        // 再处理Day & Hour & Minute & Second
        int diffSeconds = (int) ((endTimeMillis - startTimeMillis) / 1000);
        // Results already filled for years and months are kept when the remaining interval comes
        // out negative.
        if (diffSeconds < 0) {
            Log.d("CalendarUtils", "error time interval in seconds: " + diffSeconds);
            return results;
        }
        if (days) {
            results[2] = diffSeconds / (24 * 60 * 60);
            diffSeconds %= (24 * 60 * 60);
        }
        if (hours) {
            results[3] = diffSeconds / (60 * 60);
            diffSeconds %= (60 * 60);
        }
        if (minutes) {
            results[4] = diffSeconds / 60;
            diffSeconds %= 60;
        }
        // Unselected smaller units are never cleared out of diffSeconds, so the remainder rounds
        // the smallest selected unit up. For example, 90 seconds with only minutes selected gives
        // 1 minute plus 30 seconds, reported as 2 minutes. With days, hours and minutes all off,
        // the remainder is dropped.
        if (seconds) {
            results[5] =  diffSeconds;
        } else if (diffSeconds > 0) {
            // 不显示秒时，把剩余的零头进位到最小的显示单位
            if (minutes) {
                results[4]++;
            } else if (hours) {
                results[3]++;
            } else if (days) {
                results[2]++;
            }
        }
        return results;
    }

    /**
     * 计算某个时间点的日内秒数
     */
    public static int secondsOfDay(Calendar cal) {
        // For example, 01:02:03 gives (1*60+2)*60+3 = 3723.
        return (cal.get(Calendar.HOUR_OF_DAY) * 60
                + cal.get(Calendar.MINUTE))
                * 60
                + cal.get(Calendar.SECOND);
    }
}
