/*
 * Weather widget settings: style code, city code and name, the items in show, temperature unit,
 * line layout, spacing, font, language and duration. It also carries localized strings for
 * waiting, unknown, temperature range, humidity and air quality.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

/**
 * 天气
 */
public class Weather {
    public int style;
    public String cityCode;
    public String cityName;
    public List<String> show;
    public int tmpUnit;
    public boolean multiLine;
    public int spacing;
    public FontStyle fontStyle;
    public String language;
    public LocalStrings strings;
    public int duration;

    /**
     * 本地化提示文字
     */
    public static class LocalStrings {
        public String waitingData;
        public String unknown;
        public String temperatureRange;
        public String humidity;
        public String airQuality;
    }
}
