package cn.fenvinor.view.richeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import richtext.SpanStateHelper;

/** Styling the selected text of the rich editor: turning a style on and off over part of a run. */
@RunWith(RobolectricTestRunner.class)
public class RichEditTextTest {
    private RichEditText editor;

    @Before
    public void setUp() {
        editor = new RichEditText(RuntimeEnvironment.getApplication());
        editor.setText("hello world");
    }

    private Spannable text() {
        return editor.getContent();
    }

    @Test
    public void boldOffOverPartOfABoldRunKeepsTheRest() {
        editor.setSelection(0, 11);
        editor.setBoldForSelectedText(true);
        editor.setSelection(3, 8);
        editor.setBoldForSelectedText(false);

        assertTrue(SpanStateHelper.isBold(text(), 0, 3));
        assertFalse(SpanStateHelper.isBold(text(), 3, 8));
        assertTrue(SpanStateHelper.isBold(text(), 8, 11));
        assertFalse(SpanStateHelper.isBold(text(), 0, 11));
    }

    @Test
    public void italicAndUnderlineAreToggledApartFromBold() {
        editor.setSelection(0, 5);
        editor.setBoldForSelectedText(true);
        editor.setItalicForSelectedText(true);
        editor.setUnderlineForSelectedText(true);

        editor.setItalicForSelectedText(false);
        editor.setUnderlineForSelectedText(false);

        assertTrue(SpanStateHelper.isBold(text(), 0, 5));
        assertFalse(SpanStateHelper.isItalic(text(), 0, 5));
        assertFalse(SpanStateHelper.isUnderline(text(), 0, 5));
    }

    @Test
    public void aNewHighlightOverPartOfAnotherSplitsIt() {
        editor.setSelection(0, 11);
        editor.setBgColorForSelectedText(0xffff0000);
        editor.setSelection(4, 7);
        editor.setBgColorForSelectedText(0xff00ff00);

        assertEquals(0xffff0000, SpanStateHelper.getBgColor(text(), 0, 4));
        assertEquals(0xff00ff00, SpanStateHelper.getBgColor(text(), 4, 7));
        assertEquals(0xffff0000, SpanStateHelper.getBgColor(text(), 7, 11));
        for (BackgroundColorSpan span : text().getSpans(0, 11, BackgroundColorSpan.class)) {
            int start = text().getSpanStart(span);
            int end = text().getSpanEnd(span);
            assertTrue(span.getBackgroundColor() == 0xff00ff00 ? start == 4 && end == 7 : end <= 4 || start >= 7);
        }
    }

    @Test
    public void aStyleSetAtTheCursorGoesToTheTextTypedThere() {
        editor.setSelection(5);
        editor.setBoldForSelectedText(true);

        editor.getText().insert(5, "XY");

        assertTrue(SpanStateHelper.isBold(text(), 5, 7));
        assertFalse(SpanStateHelper.isBold(text(), 0, 5));
        assertFalse(SpanStateHelper.isBold(text(), 7, 13));
    }
}
