/*
 * Renders a weather summary. setWeather styles the paint from a WeatherNode and lays out an
 * initial string. update rebuilds the text from WeatherInfo for the node's chosen items. draw
 * centres the layout or, for a single line wider than the canvas, scrolls it left as a repeating
 * ticker. Layouts are 60 pixels wider than the measured text, which leaves the gap between
 * repeats. setWeather must come before update, which reads the stored node.
 */
package app.display.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.display.font.TypefaceManager;
import app.display.text.WeatherHelper;
import cn.fenvinor.hdlcdapp.HDApplication;

import cn.fenvinor.lcd.display.model.WeatherNode;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherRenderer implements Renderer {

    private WeatherNode weather;
    private final TextPaint textPaint;
    private Layout layout;

    private boolean singleLine;
    private float scrollOffset;
    private long lastUpdateTime;
    private boolean overflowing;

    public WeatherRenderer() {
        textPaint = new TextPaint();
        textPaint.setColor(0xFFFF0000);
        textPaint.setTextSize(16);
        textPaint.setAntiAlias(true);
    }

    /**
     * Appends each non-empty piece in list order, separated by newlines when the node is
     * multi-line and by commas otherwise.
     */
    private String buildText(WeatherHelper.WeatherInfo wi, List<String> showItems) {
        StringBuilder sb = new StringBuilder();
        CharSequence weatherText = null;
        for (String showItem : showItems) {
            if (showItem == null) {
                continue;
            }
            switch (showItem) {
                case "date":
                    weatherText = DateFormat.format("yyyy/MM/dd", new Date());
                    break;
                case "temperature":
                case "tmpRange":
                    float max = wi.getTempMax();
                    float min = wi.getTempMin();
                    if (weather.getTemperatureUnit() == 1) {
                        // Converts Celsius to Fahrenheit and rounds to whole degrees. A range of
                        // 20 to 30 shows as 68℉~86℉.
                        weatherText = String.format(Locale.ENGLISH, "%.0f℉~%.0f℉", (min * 1.8f) + 32.0f, (1.8f * max) + 32.0f);
                    } else {
                        weatherText = String.format(Locale.ENGLISH, "%.0f℃~%.0f℃", min, max);
                    }
                    break;
                case "condition":
                case "cond":
                    weatherText = wi.getWeatherText();
                    break;
                case "humidity":
                case "hum":
                    int humidity = (int) wi.getHumidity();
                    weatherText = weather.getString(4) + " " + humidity + "%";
                    break;
                case "wind":
                    weatherText = wi.getWindDirectionText() + " " + wi.getWindSpeedText();
                    break;
                case "city":
                    weatherText = weather.getCityAlias();
                    // An empty alias falls back to the city name.
                    if (TextUtils.isEmpty(weatherText)) {
                        weatherText = weather.getCityName();
                    }
                    break;
                case "aqi":
                case "airQuality":
                    int aqi = (int) wi.getAqi();
                    weatherText = weather.getString(5) + ": " + aqi + " " + wi.getAirQualityText();
                    break;
            }
            if (weatherText != null && weatherText.length() > 0) {
                if (sb.length() > 0) {
                    if (weather.isMultiLine()) {
                        sb.append("\n");
                    } else {
                        sb.append(", ");
                    }
                }
                sb.append(weatherText);
            }
        }
        return sb.toString();
    }

    /**
     * Scrolls at 30 pixels per second, so 100 ms gives 3 pixels. Each call resets the timestamp. A
     * gap of zero, a negative gap or one of 3000 ms or more adds nothing, so a stall does not make
     * the text jump.
     */
    private float elapsedScrollDistance() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastUpdateTime;
        lastUpdateTime = now;
        if (elapsed > 0 && elapsed < 3000) {
            return ((float) (elapsed * 30)) / 1000.0f;
        }
        return 0.0f;
    }

    /**
     * Every rebuild restarts scrolling from offset 0.
     */
    private void buildLayout(String text) {
        scrollOffset = 0.0f;
        if (weather.isMultiLine()) {
            singleLine = false;
            float maxWidth = 0.0f;
            for (String line : text.split("\n")) {
                float w = textPaint.measureText(line);
                if (w > maxWidth) {
                    maxWidth = w;
                }
            }
            // The width is the widest line plus 60, so a 200-pixel widest line gives a 260-pixel
            // layout. The node's spacing is added between lines.
            layout = new StaticLayout(text, textPaint, 60 + Math.round(maxWidth), Layout.Alignment.ALIGN_CENTER, 1.0f, weather.getSpacing(), false);
            return;
        }
        singleLine = true;
        layout = new StaticLayout(text, textPaint, 60 + Math.round(textPaint.measureText(text)), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    /**
     * Without a node the paint gets 16-pixel red text. A font that does not resolve leaves the
     * current typeface. Size is scaled, so font size 20 at scale 1.5 gives 30.
     */
    private static void applyStyle(Paint paint, WeatherNode weather, float scale) {
        if (weather != null) {
            if (weather.getFontName() != null) {
                Typeface typeface = TypefaceManager.getInstance(HDApplication.getContext()).getTypeface(weather.getFontName());
                if (typeface != null) {
                    paint.setTypeface(typeface);
                }
            }
            paint.setTextSize(weather.getFontSize() * scale);
            paint.setColor(weather.getTextColor());
            return;
        }
        paint.setTextSize(16.0f);
        paint.setColor(0xFFFF0000);
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Layout layout = this.layout;
        if (layout == null) {
            return;
        }
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int textWidth = layout.getWidth();
        int textHeight = layout.getHeight();
        // Compares the text without its 60-pixel padding to the canvas; multi-line layouts never
        // scroll.
        overflowing = singleLine && textWidth + -60 > canvasWidth;
        if (overflowing) {
            scrollOffset += elapsedScrollDistance();
            // Wraps by one layout width: an offset of 520 on a 500-pixel layout becomes 20.
            if (scrollOffset > textWidth) {
                scrollOffset -= textWidth;
            }
            float f = -scrollOffset;
            canvas.translate(f, ((float) (canvasHeight - textHeight)) / 2.0f);
            layout.draw(canvas);
            // When the first copy ends inside the canvas, a second copy is drawn one layout width
            // to its right so the ticker looks continuous.
            if (overflowing && f + ((float) textWidth) < ((float) canvasWidth)) {
                canvas.translate((float) textWidth, 0.0f);
                layout.draw(canvas);
                return;
            }
            return;
        }
        // Centres text that fits on both axes.
        canvas.translate(((float) (canvasWidth - textWidth)) / 2.0f, ((float) (canvasHeight - textHeight)) / 2.0f);
        layout.draw(canvas);
    }

    public boolean isOverflowing() {
        return overflowing;
    }

    public void setWeather(WeatherNode weather, float scale) {
        this.weather = weather;
        applyStyle(textPaint, weather, scale);
        // The first layout uses the node's string 1 until update supplies built text.
        buildLayout(weather.getString(1));
    }


    public void update(WeatherHelper.WeatherInfo weatherInfo) {
        List<String> showItems = weather.getShowItems();
        // A null or empty item list keeps the current layout.
        if (showItems != null && !showItems.isEmpty()) {
            buildLayout(buildText(weatherInfo, showItems));
        }
    }
}
