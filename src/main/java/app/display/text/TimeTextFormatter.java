package app.display.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Formats the time from one moment to another with a duration pattern such as
 * "{dd}天{HH}时{mm}分{ss}秒": the fields are the days, hours, minutes and seconds left (the
 * largest field shown takes what the fields above it would hold), drawn in the time colour, the
 * rest of the pattern in the text colour. Past the target every field is 0.
 */
public class TimeTextFormatter {

    private int fontSize = 32;
    private int textColor = 0xFFFFFFFF;
    private int timeColor = 0xFFFFFFFF;
    private String format = "{dd}天{HH}时{mm}分{ss}秒";

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The time from "from" to "to" (ms) with the sizes multiplied by scale; null without a format.
     */
    public CharSequence format(long from, long to, float scale) {
        if (format == null) {
            return null;
        }
        // Times past the target give 0, and leftover milliseconds are dropped.
        long seconds = Math.max(0, (to - from) / 1000);
        boolean hasDays = format.contains("{dd}");
        boolean hasHours = format.contains("{HH}");
        boolean hasMinutes = format.contains("{mm}");
        // With 90061 s and every field present, the result is 1 day, 01, 01, 01. Without {dd}, the
        // hours show 25.
        long days = hasDays ? seconds / 86400 : 0;
        long hours = hasHours ? seconds / 3600 - days * 24 : 0;
        long minutes = hasMinutes ? seconds / 60 - (days * 24 + hours) * 60 : 0;
        // When a field is absent, its time falls to the next smaller field that is shown; seconds
        // always take the remainder.
        long secs = seconds - ((days * 24 + hours) * 60 + minutes) * 60;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int i = 0;
        while (i < format.length()) {
            String value = null;
            if (format.startsWith("{dd}", i)) {
                // Days are not padded, and hours above 99 show three digits.
                value = String.valueOf(days);
            } else if (format.startsWith("{HH}", i)) {
                value = String.format("%02d", hours);
            } else if (format.startsWith("{mm}", i)) {
                value = String.format("%02d", minutes);
            } else if (format.startsWith("{ss}", i)) {
                value = String.format("%02d", secs);
            }
            int start = sb.length();
            if (value != null) {
                sb.append(value);
                sb.setSpan(new ForegroundColorSpan(timeColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every field token is four characters long.
                i += 4;
            } else {
                // Each literal character gets its own colour span.
                sb.append(format.charAt(i));
                sb.setSpan(new ForegroundColorSpan(textColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i++;
            }
        }
        // The size is in pixels: 32 at scale 0.5 gives 16. The lower bound of 1 keeps a tiny scale
        // from giving size 0.
        sb.setSpan(new AbsoluteSizeSpan(Math.max(1, Math.round(fontSize * scale))), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
