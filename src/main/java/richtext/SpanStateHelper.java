package richtext;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * Reads the style of a range of a Spannable for the tool bar. A style is on for a selection when
 * every character of it has the style; for a cursor (start == end) the character before it counts.
 */
public final class SpanStateHelper {

    private SpanStateHelper() {
    }

    public static boolean isBold(Spannable text, int start, int end) {
        return hasStyle(text, start, end, Typeface.BOLD);
    }

    public static boolean isItalic(Spannable text, int start, int end) {
        return hasStyle(text, start, end, Typeface.ITALIC);
    }

    public static boolean isUnderline(Spannable text, int start, int end) {
        int[] range = range(text, start, end);
        if (range == null) {
            return false;
        }
        for (int i = range[0]; i < range[1]; i++) {
            boolean found = false;
            for (UnderlineSpan span : text.getSpans(i, i + 1, UnderlineSpan.class)) {
                found |= covers(text, span, i);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Text colour at the start of the range, black where no colour is set. */
    public static int getFgColor(Spannable text, int start, int end) {
        int[] range = range(text, start, end);
        int color = 0xff000000;
        if (range != null) {
            // Only the first character counts. Where several spans cover it, the last one getSpans
            // returns wins.
            for (ForegroundColorSpan span : text.getSpans(range[0], range[0] + 1, ForegroundColorSpan.class)) {
                if (covers(text, span, range[0])) {
                    color = span.getForegroundColor();
                }
            }
        }
        return color;
    }

    /** Highlight colour at the start of the range, 0 (none) where no highlight is set. */
    public static int getBgColor(Spannable text, int start, int end) {
        int[] range = range(text, start, end);
        int color = 0;
        if (range != null) {
            for (BackgroundColorSpan span : text.getSpans(range[0], range[0] + 1, BackgroundColorSpan.class)) {
                if (covers(text, span, range[0])) {
                    color = span.getBackgroundColor();
                }
            }
        }
        return color;
    }

    /** Size in dp at the start of the range, -1 (the default size) where no size is set. */
    public static int getFontSize(Spannable text, int start, int end) {
        int[] range = range(text, start, end);
        int size = -1;
        if (range != null) {
            for (AbsoluteSizeSpan span : text.getSpans(range[0], range[0] + 1, AbsoluteSizeSpan.class)) {
                if (covers(text, span, range[0])) {
                    size = span.getSize();
                }
            }
        }
        return size;
    }

    private static boolean hasStyle(Spannable text, int start, int end, int style) {
        int[] range = range(text, start, end);
        if (range == null) {
            return false;
        }
        // Every character must have the style. In "abc" with only "ab" bold, the selection 0..3 is
        // not bold.
        for (int i = range[0]; i < range[1]; i++) {
            boolean found = false;
            for (StyleSpan span : text.getSpans(i, i + 1, StyleSpan.class)) {
                // The style is a bit test, so a BOLD_ITALIC span counts for both bold and italic.
                if (covers(text, span, i) && (span.getStyle() & style) != 0) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The characters to read: the selection, or the one before the cursor; null when there is none. */
    private static int[] range(Spannable text, int start, int end) {
        // Out-of-range ends give null, so every query reports off or its default. A cursor at 0
        // has no character before it. start > end is read like a cursor at start.
        if (text == null || start < 0 || end > text.length()) {
            return null;
        }
        if (start < end) {
            return new int[]{start, end};
        }
        // Cursor 2 in "abc" reads index 1, the b.
        return start > 0 ? new int[]{start - 1, start} : null;
    }

    /**
     * Span start is inclusive and end exclusive, so a span over 0..2 covers indexes 0 and 1, not
     * 2.
     */
    private static boolean covers(Spannable text, Object span, int index) {
        return text.getSpanStart(span) <= index && text.getSpanEnd(span) > index;
    }
}
