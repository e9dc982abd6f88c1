package app.display.text;

import cn.fenvinor.lcd.display.model.WeatherNode;

/**
 * Labels the player shows in a weather widget, in Chinese for language "zh" and English otherwise.
 */
public final class WeatherUtils {

    private WeatherUtils() {
    }

    /**
     * Label of a WeatherNode label type (WAITING ... AIR_QUALITY); an unknown type gives "".
     */
    public static String getWeatherLabel(int type, String language) {
        // Any language beginning with "zh" counts as Chinese; a null language gets English.
        boolean chinese = language != null && language.startsWith("zh");
        switch (type) {
            case WeatherNode.WAITING:
                return chinese ? "等待数据" : "Waiting for data";
            case WeatherNode.UNKNOWN:
                return chinese ? "未知" : "Unknown";
            case WeatherNode.TMP_RANGE:
                return chinese ? "温度" : "Temperature";
            case WeatherNode.HUMIDITY:
                return chinese ? "湿度" : "Humidity";
            case WeatherNode.AIR_QUALITY:
                return chinese ? "空气质量" : "Air quality";
        }
        // An empty string rather than null, so callers can show the result directly.
        return "";
    }
}
