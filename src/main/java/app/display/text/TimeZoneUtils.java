/*
 * Converts between "UTC+hh:mm" style offset strings and millisecond offsets, and loads time zones
 * from a string array resource whose entries read "id;gmt;region". During loading, the stored gmt
 * text is replaced by the offset java.util.TimeZone reports for that id at the moment of loading,
 * so daylight saving in effect then is reflected. findTimeZone reloads and reparses the whole list
 * on every call, while indexOfTimeZone searches a list the caller already holds.
 */
package app.display.text;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.fenvinor.lcd.R;

import lcd.control.TimeZoneEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtils {

    public static int parseGmtOffset(String gmtOffset) {
        // 格式：[UTC|GMT]+hh:mm 或 [UTC|GMT]-hh:mm
        if (gmtOffset == null) {
            return 0;
        }
        // The prefix is optional, so a bare "+08:00" parses the same way.
        if (gmtOffset.startsWith("UTC") || gmtOffset.startsWith("GMT")) {
            gmtOffset = gmtOffset.substring(3);
        }
        if (gmtOffset.length() == 0) {
            return 0;
        }
        // A sign, digits, a colon and digits are required, so a value such as "UTC+8" returns 0,
        // the same as invalid or empty input.
        if (!gmtOffset.matches("[+-]\\d+[:]\\d+")) {
            return 0;
        }
        boolean negative = gmtOffset.startsWith("-");
        String[] offsets = gmtOffset.substring(1).split("[:]");
        if (offsets.length == 2) {
            try {
                // For example, "GMT-05:30" gives (5*60+30)*60*1000 = 19800000, negated to
                // -19800000. A digit run too long for int makes parseInt throw, which the catch
                // turns into 0.
                int offset = (Integer.parseInt(offsets[0]) * 60 + Integer.parseInt(offsets[1])) * 60 * 1000;
                if (negative) {
                    offset = -offset;
                }
                return offset;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 格式化GMT的时差偏差数
     *
     * @param offsetMills 时差偏移量
     * @return 形如 +08:00 的字符串：符号、小时、分钟
     */
    public static String formatGmtOffset(int offsetMills) {
        // Division truncates toward zero, so seconds are dropped. For example, 19800000 becomes
        // 330 minutes, "+05:30", and -3600000 becomes "-01:00"; zero gives "+00:00".
        int minutes = offsetMills / 60000;    // mills to minutes

        String sign;
        if (minutes < 0) {
            sign = "-";
            minutes = -minutes;    // make minutes positive
        } else {
            sign = "+";
        }

        return String.format(Locale.ENGLISH, "%s%02d:%02d", sign, minutes / 60, minutes % 60);
    }


    public static ArrayList<TimeZoneEntry> loadTimeZones(Resources resources) {
        ArrayList<TimeZoneEntry> timeZones = new ArrayList<>();
        try {
            // One instant is taken for the whole list so every zone's offset is computed at the
            // same moment.
            final long now = new Date().getTime();
            String[] rawTimeZones = resources.getStringArray(R.array.lcd_timezone_name);
            for (String stringTimeZone : rawTimeZones) {
                TimeZoneEntry timeZone = new TimeZoneEntry();
                // An entry with fewer than three fields throws at temp[1] or temp[2]. The outer
                // catch then stops the loop, so only the zones parsed before it are returned.
                String[] temp = stringTimeZone.split(";");
                timeZone.id = temp[0];
                timeZone.gmt = temp[1];
                timeZone.region = temp[2];
                try {
                    // TimeZone.getTimeZone returns GMT for an id it does not recognize, so such
                    // entries get "UTC+00:00" rather than their resource text.
                    TimeZone objTz = TimeZone.getTimeZone(timeZone.id);
                    timeZone.gmt = "UTC" + formatGmtOffset(objTz.getOffset(now));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeZones.add(timeZone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeZones;
    }


    /**
     * 查找时区
     *
     * @param context 上下文
     * @param id      时区ID
     * @return TimeZoneEntry
     */
    public static TimeZoneEntry findTimeZone(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ArrayList<TimeZoneEntry> timeZoneEntries = loadTimeZones(context.getResources());

        if (timeZoneEntries.size() > 0) {
            for (TimeZoneEntry t : timeZoneEntries) {
                // A null or empty id returns null before any loading, and a miss also returns
                // null.
                if (t.id.equals(id)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * 查找时区
     *
     * @param timeZones 时区列表
     * @param id        时区ID
     * @return 在时区列表中的索引
     */
    public static int indexOfTimeZone(List<TimeZoneEntry> timeZones, String id) {
        // The list must not be null. An empty id or a miss returns -1, and only the first entry
        // with a matching id is found.
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        if (timeZones.size() > 0) {
            for (int i = 0; i < timeZones.size(); i++) {
                TimeZoneEntry t = timeZones.get(i);
                if (t.id.equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

}
