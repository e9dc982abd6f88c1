/*
 * Volume settings: a current value kept as a string, plus a list of timed entries that each set a
 * volume.
 */
package cn.fenvinor.lcd.transmit.model.setting;

import java.util.List;

/**
 * 音量调节策略配置信息
 */
public class VolumeInfo {
    /**
     * 当前音量值
     */
    public String value;
    /**
     * 音量调节策略
     */
    public List<VolumeItem> ploys;

    /**
     * A single entry in the schedule; its time is kept as text and its volume as an int.
     */
    public static class VolumeItem {
        /**
         * 音量调节策略时间
         */
        public String time;
        /**
         * 音量值
         */
        public int volume;
    }
}
