/*
 * Holds system-time settings: clock value, built-in clock switch, time zone text, summer-time flag
 * and sync mode. Two enums map GPS device types and sync modes to and from lower-case strings. For
 * each enum, parse and valueOf round-trip its own constants, and both fall back to a default on
 * unknown input.
 */
package com.fenvinor.applibs.entity.model.fullcolor;

/**
 * 系统时间
 */

public class TimeInfo {

    /**
     * GPS设备类型
     */
    public enum GPSType {
        kGPSAuto("auto"),
        kRS232("rs232"),
        kUSB("usb"),
        kPCIE("pcie");
        private GPSType(String value) {
            this.value = value;
        }
        String value;

        /**
         * Compares with the literal first, so null does not throw; any unmatched text, including
         * null, yields kGPSAuto, and matching is case-sensitive, so parse("RS232") also gives
         * kGPSAuto.
         */
        public static GPSType parse(String value) {
            if ("auto".equals(value)) {
                return kGPSAuto;
            } else if ("rs232".equals(value)) {
                return kRS232;
            } else if ("usb".equals(value)) {
                return kUSB;
            } else if ("pcie".equals(value)) {
                return kPCIE;
            }
            return kGPSAuto;
        }

        /**
         * Overloads the built-in valueOf(String), which matches constant names such as kUSB rather
         * than "usb" and throws on anything else; pass a GPSType here, or use parse for strings.
         */
        public static String valueOf(GPSType type) {
            return type != null ? type.value : "auto";
        }
    }

    /**
     * 时间同步方式
     */
    public enum SyncType {
        kNone("none"),
        kNetwork("network"),
        kGps("gps"),
        kRF("rf"),
        kAuto("auto");
        SyncType(String value) {
            this.value = value;
        }
        String value;

        /**
         * Same scheme as GPSType.parse, but the fallback is kNone, so "GPS" or null map to kNone.
         */
        public static SyncType parse(String value) {
            if ("none".equals(value)) {
                return kNone;
            } else if ("network".equals(value)) {
                return kNetwork;
            } else if ("gps".equals(value)) {
                return kGps;
            } else if ("auto".equals(value)) {
                return kAuto;
            } else if ("rf".equals(value)) {
                return kRF;
            }
            return kNone;
        }

        public static String valueOf(SyncType type) {
            return type != null ? type.value : "none";
        }
    }
    private long mTime = 0;// 当前时间
    private boolean mEnableTime = true;// 是否启动内置时钟
    private String mTimeZone = "(UTC+08:00)Beijing,Chongqing,HongKong,Urumchi";// 时区
    private boolean mSummer = false;// 是否开启夏令时
    /**
     * May be set to null through setSyncType; SyncType.valueOf then renders it as "none".
     */
    private SyncType mSyncType = SyncType.kNone;// 同步方式

    public SyncType getSyncType() {
        return mSyncType;
    }

    public long getTime() {
        return mTime;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public boolean isEnableTime() {
        return mEnableTime;
    }

    public boolean isSummer() {
        return mSummer;
    }

    public void setEnableTime(boolean enableTime) {
        mEnableTime = enableTime;
    }

    public void setSummer(boolean summer) {
        mSummer = summer;
    }

    public void setSyncType(SyncType syncType) {
        mSyncType = syncType;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
    }

}
