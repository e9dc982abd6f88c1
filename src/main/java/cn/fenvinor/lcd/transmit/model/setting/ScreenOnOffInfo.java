/*
 * Screen on/off schedule, held as a list of entries that each pair an on time with an off time.
 */
package cn.fenvinor.lcd.transmit.model.setting;

import java.util.List;

/**
 * 屏幕亮灭屏配置
 */
public class ScreenOnOffInfo {
    /**
     * 亮灭屏策略
     */
    public List<ScreenOnOffItem> ploys;

    /**
     * Both times are plain strings.
     */
    public static class ScreenOnOffItem {
        /**
         * 开启亮屏策略时间
         */
        public String on;
        /**
         * 开启灭屏策略时间
         */
        public String off;
    }
}
