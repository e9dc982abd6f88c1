/*
 * Brightness settings: a current value kept as a string, plus a list of timed entries that each
 * set a brightness.
 */
package cn.fenvinor.lcd.transmit.model.setting;

import java.util.List;

/**
 * 亮度调节配置信息
 */
public class BrightnessInfo {
    /**
     * 当前亮度值
     */
    public String value;
    /**
     * 亮度调节策略
     */
    public List<LightInfoItem> ploys;

    /**
     * A single entry in the schedule; its time is kept as text and its level as an int.
     */
    public static class LightInfoItem {
        /**
         * 亮度策略触发时间
         */
        public String time;
        /**
         * 亮度
         */
        public int brightness;
    }
}
