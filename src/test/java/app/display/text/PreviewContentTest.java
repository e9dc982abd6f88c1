/*
 * Checks two things the previews draw. TimeTextFormatter fills a {dd}/{HH}/{mm}/{ss} pattern from
 * the gap between two instants. QrCodeEncoder produces nothing for empty content.
 */
package app.display.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import text.QrCodeEncoder;

/** The texts and codes the timer and QR code previews draw. */
@RunWith(RobolectricTestRunner.class)
public class PreviewContentTest {

    private static final long START = 1_700_000_000_000L;
    /**
     * This is 26 h 3 min 4 s, which is 93 784 000 ms, or 1 day and 2 hours when a day field is
     * present.
     */
    private static final long LEFT = ((24 + 2) * 3600 + 3 * 60 + 4) * 1000L;

    @Test
    public void timeLeftFillsThePatternsFieldsAndStopsAtZero() {
        TimeTextFormatter formatter = new TimeTextFormatter();
        formatter.setFormat("{dd}天{HH}时{mm}分{ss}秒");
        assertEquals("1天02时03分04秒", formatter.format(START, START + LEFT, 1f).toString());
        // Without a day field the hours hold the days.
        formatter.setFormat("{HH}:{mm}");
        assertEquals("26:03", formatter.format(START, START + LEFT, 1f).toString());
        formatter.setFormat("{dd}");
        // An end before the start is clamped to zero rather than going negative.
        assertEquals("0", formatter.format(START + LEFT, START, 1f).toString());
        formatter.setFormat(null);
        // With no format set there is no text at all, rather than an empty one.
        assertNull(formatter.format(START, START + LEFT, 1f));
    }

    @Test
    public void qrCodeIsNotDrawnForEmptyContent() {
        assertNull(QrCodeEncoder.encode("", 200, 200, "M", 1, 0xFF000000, 0xFFFFFFFF));
    }
}
