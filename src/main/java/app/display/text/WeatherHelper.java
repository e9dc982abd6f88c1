/*
 * Two plain records: WeatherInfo holds one day's readings behind read-only getters, and CityInfo
 * wraps a city name.
 */
package app.display.text;

/**
 * Weather records: one day's weather of a city as the weather widget shows it, and a city of the
 * city list.
 */
public class WeatherHelper {

    /**
     * Nothing in this class writes these fields, so a new instance reports 0 for the numbers and
     * null for the texts.
     */
    public static class WeatherInfo {
        private float tempMax;
        private float tempMin;
        private String weatherText;
        private float humidity;
        private String windDirectionText;
        private String windSpeedText;
        /**
         * aqi is the number and airQualityText its text label; they are kept apart and read
         * separately.
         */
        private float aqi;
        private String airQualityText;

        public float getTempMax() {
            return tempMax;
        }

        public float getTempMin() {
            return tempMin;
        }

        public String getWeatherText() {
            return weatherText;
        }

        public float getHumidity() {
            return humidity;
        }

        public String getWindDirectionText() {
            return windDirectionText;
        }

        public String getWindSpeedText() {
            return windSpeedText;
        }

        public float getAqi() {
            return aqi;
        }

        public String getAirQualityText() {
            return airQualityText;
        }
    }

    /**
     * Immutable: the name is fixed by the constructor and may be null.
     */
    public static class CityInfo {
        private final String name;

        public CityInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
