/*
 * A text view that keeps one Spannable as its content and restyles the whole of it on each editor
 * command. Each style setter strips existing spans of its kind over the full text, adds one new
 * span from start to end, calls setText so the view redraws, then passes the content to the
 * OnRichTextChangedListener. Font name, vertical alignment, mixed-size state and background area
 * are stored or forwarded to the listener rather than written as spans. The content starts empty
 * with red, 24dp defaults.
 */
package cn.fenvinor.view.richeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.display.font.TypefaceManager;
import richtext.OnRichTextChangedListener;
import richtext.RichTextEditor;

public class RichTextView extends AppCompatTextView implements RichTextEditor {

    /**
     * Kept only for getFontName; the typeface itself is applied to the whole view by setFontName.
     */
    private String fontName;

    /**
     * True after setSizeForSelectedText(-1) until the next real size; it only decides when
     * onMixedSizeChanged is sent.
     */
    private boolean mixedSize;

    private OnRichTextChangedListener richTextChangedListener;

    private String verticalAlignment;

    /**
     * The single styled text the setters change in place; getContent returns this same object, so
     * a caller holding it sees later style changes.
     */
    private Spannable content;

    public RichTextView(Context context) {
        super(context);
        init();
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private Spannable createEmptyContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        // Zero-length spans need inclusive flags; with INCLUSIVE_INCLUSIVE, text inserted at
        // position 0 picks up the red color and the 24 size, which the true flag makes dip units.
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(24, true), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    private void init() {
        setMovementMethod(new ScrollingMovementMethod());
        this.content = createEmptyContent();
    }

    public Spannable getContent() {
        return this.content;
    }

    public String getFontName() {
        return this.fontName;
    }

    public String getVerticalAlignment() {
        return this.verticalAlignment;
    }

    @Override
    public void onFocusGained() {

    }

    @Override
    public void onFocusLost() {

    }

    @Override
    public void selectAll() {

    }

    /**
     * Applies to the whole content, not a selection: all old background spans are removed first so
     * only one color remains. EXCLUSIVE_INCLUSIVE lets text added at the end take the same
     * background, but not text added at the start.
     */
    @Override
    public void setBgColorForSelectedText(int color) {
        Spannable content = this.content;
        BackgroundColorSpan[] spans = content.getSpans(0, content.length(), BackgroundColorSpan.class);
        for (BackgroundColorSpan span : spans)
            content.removeSpan(span);
        content.setSpan(new BackgroundColorSpan(color), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(content);
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onContentChanged(content);
    }

    /**
     * Does not change the content; the color is only forwarded to the listener.
     */
    @Override
    public void setBgColorSelectedArea(int color) {
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onBgColorSelectedAreaChanged(color);
    }

    /**
     * Only spans whose style is exactly BOLD are removed, so a BOLD_ITALIC span survives this
     * call.
     */
    @Override
    public void setBoldForSelectedText(boolean value) {
        Spannable content = this.content;
        StyleSpan[] spans = content.getSpans(0, content.length(), StyleSpan.class);
        if (spans != null && spans.length > 0)
            for (StyleSpan span : spans) {
                // Italic spans on the same text are kept.
                if (span.getStyle() == Typeface.BOLD)
                    content.removeSpan(span);
            }
        if (value)
            content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(content);
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onContentChanged(content);
    }

    /**
     * Replaces every foreground color, including the red default from createEmptyContent.
     */
    @Override
    public void setColorForSelectedText(int color) {
        Spannable content = this.content;
        ForegroundColorSpan[] spans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
        if (spans != null && spans.length > 0)
            for (ForegroundColorSpan span : spans)
                content.removeSpan(span);
        content.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(content);
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onContentChanged(content);
    }

    /**
     * Sets the typeface on the view itself, so the font covers all text and is neither stored in
     * content nor reported through onContentChanged.
     */
    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
        setTypeface(TypefaceManager.getInstance(getContext()).getTypeface(fontName));
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onFontNameChanged(fontName);
    }

    @Override
    public void setHorizontalAlignment(String alignment) {
        // Maps center, left and right to Layout alignments, where left is ALIGN_NORMAL and right
        // is ALIGN_OPPOSITE; any other string such as "justify" keeps the ALIGN_CENTER default.
        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
        switch (alignment){
            case "center":
                align = Layout.Alignment.ALIGN_CENTER;break;
            case "left":
                align = Layout.Alignment.ALIGN_NORMAL;break;
            case "right":
                align = Layout.Alignment.ALIGN_OPPOSITE;break;
            default:break;
        }

        Spannable content = this.content;
        Layout.Alignment alignment2 = align;
        AlignmentSpan.Standard[] spans = content.getSpans(0, content.length(), AlignmentSpan.Standard.class);
        if (spans != null && spans.length > 0)
            for (AlignmentSpan.Standard span : spans)
                content.removeSpan(span);
        // Unlike the other setters this span is INCLUSIVE_INCLUSIVE, so text inserted at either
        // end also gets the alignment.
        content.setSpan(new AlignmentSpan.Standard(alignment2), 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setText(content);
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onContentChanged(content);
    }

    @Override
    public void setItalicForSelectedText(boolean value) {
        Spannable content = this.content;
        StyleSpan[] spans = content.getSpans(0, content.length(), StyleSpan.class);
        if (spans != null && spans.length > 0)
            for (StyleSpan span : spans) {
                // Bold spans are left in place.
                if (span.getStyle() == Typeface.ITALIC)
                    content.removeSpan(span);
            }
        if (value)
            content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(content);
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onContentChanged(content);
    }

    public void setOnRichTextChangedListener(OnRichTextChangedListener listener) {
        this.richTextChangedListener = listener;
    }

    @Override
    public void setSizeForSelectedText(int value) {
        // A value of -1 marks a selection with mixed sizes: only the flag and listener change, and
        // no span is written.
        if (value == -1) {
            this.mixedSize = true;
            OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
            if (onRichTextChangedListener != null)
                onRichTextChangedListener.onMixedSizeChanged(true);
            return;
        }
        // The listener hears false once, on the first real size after a mixed state.
        if (this.mixedSize) {
            this.mixedSize = false;
            OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
            if (onRichTextChangedListener != null)
                onRichTextChangedListener.onMixedSizeChanged(false);
        }
        Spannable content = this.content;
        AbsoluteSizeSpan[] spans = content.getSpans(0, content.length(), AbsoluteSizeSpan.class);
        // i ends as the largest size removed: spans of 24 and 30 give 30, and a new value of 18 is
        // smaller, so the view scrolls back to the top because the shorter text may no longer
        // reach the old scroll offset.
        int i = 0;
        if (spans != null && spans.length > 0) {
            i = 0;
            for (AbsoluteSizeSpan span : spans) {
                if (span.getSize() > i)
                    i = span.getSize();
                content.removeSpan(span);
            }
        }
        content.setSpan(new AbsoluteSizeSpan(value, true), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(content);
        if (value < i)
            scrollTo(0, 0);
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onContentChanged(content);
    }

    @Override
    public void setUnderlineForSelectedText(boolean value) {
        Spannable content = this.content;
        UnderlineSpan[] spans = content.getSpans(0, content.length(), UnderlineSpan.class);
        if (spans != null && spans.length > 0)
            for (UnderlineSpan span : spans)
                content.removeSpan(span);
        if (value)
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(content);
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onContentChanged(content);
    }

    /**
     * Only stored and reported; the text itself is not repositioned here.
     */
    @Override
    public void setVerticalAlignment(String alignment) {
        this.verticalAlignment = alignment;
        OnRichTextChangedListener onRichTextChangedListener = this.richTextChangedListener;
        if (onRichTextChangedListener != null)
            onRichTextChangedListener.onVerticalAlignmentChanged(alignment);
    }
}
