/*
 * Time settings: the current date-time, a time zone, an automatic-sync flag, the NTP configuration
 * and the result of the last NTP update.
 */
package cn.fenvinor.lcd.transmit.model.setting;

import java.util.List;

/**
 * 时间配置相关设置信息
 */
public class TimeInfo {
    /**
     * 当前时间
     */
    public String dateTime;
    /**
     * 时区设置
     */
    public TimeZone timeZone;
    /**
     * 是否是自动调校时间
     */
    public boolean auto;
    /**
     * 自动NTP配置信息
     */
    public NtpInfo ntp;
    /**
     * 上一次更新NTP设置的信息
     */
    public NtpTimeInfo lastUpdate;
    public Integer syncInterDevice;

    /**
     * A nested type, separate from java.util.TimeZone, that holds the zone id and its offset as
     * strings.
     */
    public static class TimeZone {
        /**
         * 时区id
         */
        public String timeZoneId;
        /**
         * 时区偏移
         */
        public String timeZoneOffset;
    }

    /**
     * The host list can name several NTP servers.
     */
    public static class NtpInfo {
        /**
         * ntp服务器地址
         */
        public List<String> ntpHost;
        /**
         * NTP校正时间间隔
         */
        public int correctInterval;
    }

    /**
     * Result of the last NTP correction; time holds the difference measured before correcting.
     */
    public static class NtpTimeInfo {
        /**
         * 时间校正前的差值
         */
        public long time;
        public int certainty;
        public String refHost;
    }
}
