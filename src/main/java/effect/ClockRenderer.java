/*
 * Draws a clock node as text elements rebuilt on every draw from the current time: buildElements
 * picks the parts the node shows in a fixed order (fixed text, date, week, time, lunar), element
 * measures each with the shared paint, and draw stacks them centred vertically or lines them up
 * horizontally. bind must run before draw; it also looks up the typeface once, so the font used is
 * the one named at bind time.
 */
package effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.display.effect.Renderer;
import app.display.effect.TextElement;
import app.display.font.TypefaceManager;
import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.lcd.display.model.ClockNode;

/**
 * Draws a clock node: fixed text, date, week, time and lunar date in their colours, one per line
 * or in one line, centred, in the node's time zone shifted by its time adjustment.
 */
public class ClockRenderer implements Renderer {

    /**
     * Week tables are indexed 0 for Monday through 6 for Sunday; weekFormat 1 takes the short
     * English names, 2 the Chinese ones and any other value the full English ones.
     */
    private static final String[] WEEK_EN = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private static final String[] WEEK_EN_SHORT = {"Mon.", "Tue.", "Wed.", "Thu.", "Fri.", "Sat.", "Sun."};
    private static final String[] WEEK_CN = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /**
     * Lunar month names, indexed by the zero-based month of the Chinese calendar; the tens and
     * units tables below build day names.
     */
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private ClockNode node;
    private Typeface typeface;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void bind(ClockNode node) {
        this.node = node;
        typeface = TypefaceManager.getInstance(HDApplication.getContext()).getTypeface(node.getFontName());
    }

    @Override
    public void draw(Canvas canvas, float scale) {
        if (node == null) {
            return;
        }
        List<TextElement> elements = buildElements(scale);
        if (elements.isEmpty()) {
            return;
        }
        float spacing = node.getSpacing() * scale;
        if (node.isMultiLine()) {
            // Total height is the element heights plus one gap between each pair: two 20 px lines
            // with 4 px spacing give 44, so on a 100 px canvas the first starts at 28.
            float total = 0;
            for (TextElement element : elements) {
                total += element.getTextHeight();
            }
            total += spacing * (elements.size() - 1);
            float top = (canvas.getHeight() - total) / 2f;
            for (TextElement element : elements) {
                element.drawText(canvas, paint, (canvas.getWidth() - element.getTextWidth()) / 2f, top);
                top += element.getTextHeight() + spacing;
            }
        } else {
            // One space (the elements' size, which the paint holds from measuring them) parts them.
            spacing += paint.measureText(" ");
            float total = 0;
            for (TextElement element : elements) {
                total += element.getTextWidth();
            }
            total += spacing * (elements.size() - 1);
            // A line wider than the area is shrunk about the centre to fit it.
            float fit = Math.min(1f, canvas.getWidth() / total);
            canvas.save();
            // Scaling about the canvas centre keeps the line centred: width 200 and total 400 give
            // fit 0.5, left starts at -100, and that point lands at 100 + (-100 - 100) × 0.5 = 0.
            canvas.scale(fit, fit, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            float left = (canvas.getWidth() - total) / 2f;
            for (TextElement element : elements) {
                element.drawText(canvas, paint, left, (canvas.getHeight() - element.getTextHeight()) / 2f);
                left += element.getTextWidth() + spacing;
            }
            canvas.restore();
        }
    }

    private List<TextElement> buildElements(float scale) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(node.getTimeZone()));
        // Time adjust is in seconds; an unknown zone id makes TimeZone.getTimeZone fall back to
        // GMT.
        now.setTimeInMillis(System.currentTimeMillis() + node.getTimeAdjust() * 1000L);
        List<TextElement> elements = new ArrayList<>();
        if (!TextUtils.isEmpty(node.getFixedText())) {
            elements.add(element(node.getFixedText(), node.getFixedTextColor(), scale));
        }
        if (node.isShowDate()) {
            elements.add(element(DateFormat.format(node.getDateFormat(), now).toString(), node.getDateColor(), scale));
        }
        if (node.isShowWeek()) {
            elements.add(element(weekName(now), node.getWeekColor(), scale));
        }
        if (node.isShowTime()) {
            elements.add(element(DateFormat.format(node.getTimeFormat(), now).toString(), node.getTimeColor(), scale));
        }
        if (node.isShowLunar()) {
            String lunar = lunarDate(now);
            if (lunar != null) {
                elements.add(element(lunar, node.getLunarColor(), scale));
            }
        }
        return elements;
    }

    private TextElement element(String text, int color, float scale) {
        TextElement element = new TextElement(text);
        // Text size is rounded to whole pixels and kept at least 1 so a tiny scale still gives a
        // drawable size; each element is measured once here, and draw lays out with those widths
        // and heights.
        element.setTextSize(Math.max(1, Math.round(node.getTextSize() * scale)));
        element.setTextColor(color);
        element.setTypeface(typeface);
        element.measure(paint);
        return element;
    }

    /**
     * Custom names (seven, comma separated, Monday first) win over the week format.
     */
    private String weekName(Calendar now) {
        // Calendar counts Sunday as 1; the tables start on Monday.
        int index = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Sunday (1) gives (1 + 5) % 7 = 6 and Monday (2) gives 0; the same index picks from the
        // custom names.
        String custom = node.getCustomWeek();
        if (!TextUtils.isEmpty(custom)) {
            String[] names = custom.split(",");
            // Any other count, including one cut short by split dropping trailing empty names,
            // falls back to the format tables.
            if (names.length == 7) {
                return names[index];
            }
        }
        switch (node.getWeekFormat()) {
            case 1:
                return WEEK_EN_SHORT[index];
            case 2:
                return WEEK_CN[index];
            default:
                return WEEK_EN[index];
        }
    }

    /**
     * The Chinese lunar month and day, such as "腊月廿三"; null before Android 7, which has no
     * Chinese calendar.
     */
    private static String lunarDate(Calendar now) {
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(
                android.icu.util.TimeZone.getTimeZone(now.getTimeZone().getID()), Locale.CHINA);
        lunar.setTimeInMillis(now.getTimeInMillis());
        int month = lunar.get(android.icu.util.ChineseCalendar.MONTH);
        int day = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
        boolean leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
        // Days 10, 20 and 30 have their own names; the others join a tens and a units entry, so
        // day 23 takes entries 2 and 3, and day 5 entries 0 and 5.
        String dayName = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : LUNAR_TENS[day / 10] + LUNAR_UNITS[day % 10];
        return (leap ? "闰" : "") + LUNAR_MONTHS[month] + "月" + dayName;
    }
}
