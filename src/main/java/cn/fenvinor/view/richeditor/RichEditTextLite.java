/*
 * An EditText that applies each formatting choice to the whole text rather than to a selection.
 * Every style call removes the existing spans of that kind and lays one new span across 0..length.
 * Bold, italic, size and color are also kept in fields, and after each edit afterTextChanged calls
 * reapplySpans so the spans stretch over the new text again, but only while a RichTextListener is
 * set. The RichTextEditor setters apply a change and then report it to that listener. Long-press,
 * the selection action mode and the context menu are turned off, and an input filter drops
 * insertions that match a pattern.
 */
package cn.fenvinor.view.richeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

import app.display.font.TypefaceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import richtext.RichTextEditor;

public class RichEditTextLite extends AppCompatEditText implements RichTextEditor, TextWatcher {
    private RichTextListener listener;
    private int fontColor;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    InputFilter emojiFilter = new InputFilter() {
        Pattern emojiPattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
            Matcher emojiMatcher = emojiPattern.matcher(source);
            // The whole insertion is rejected when any part of source matches: an empty string
            // replaces the inserted range with nothing, while null keeps the input unchanged. The
            // search runs over all of source, not only sourceStart..sourceEnd.
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    public RichEditTextLite(Context context) {
        super(context);
        init();
    }

    public RichEditTextLite(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so every instance registers itself as its own TextWatcher and
     * carries the filter.
     */
    private void init() {
        addTextChangedListener(this);
        // Appends the filter after any filters already set, such as a length limit from XML
        // attributes, instead of replacing them.
        InputFilter[] filters = getFilters();
        if (filters != null && filters.length > 0) {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = emojiFilter;
            setFilters(newFilters);
        } else {
            setFilters(new InputFilter[]{emojiFilter});
        }
        setLongClickable(false);
        setTextIsSelectable(false);

        // Returning false from onCreateActionMode cancels the selection action mode, so its other
        // callbacks never run.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    // 应用粗体样式到全部文本
    private void applyBold(boolean isBold) {
        // Only StyleSpans whose style is exactly BOLD are removed, so an italic span from
        // applyItalic stays and both styles can hold at once.
        this.bold = isBold;
        Editable text = getText();
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        if (spans != null && spans.length > 0) {
            for (StyleSpan span : spans) {
                if (span.getStyle() == Typeface.BOLD) {
                    text.removeSpan(span);
                }
            }
        }
        // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow with text typed at the end but not with
        // text inserted at index 0; reapplySpans covers that gap after each edit.
        if (isBold) {
            text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    // 应用文字颜色到全部文本
    private void applyFontColor(int color) {
        setTextColor(color);
        this.fontColor = color;
        Editable text = getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);

        if (spans != null && spans.length > 0) {
            for (ForegroundColorSpan span : spans) {
                text.removeSpan(span);
            }
        }
        if (getSelectionEnd() == text.length()) {
            setSelection(text.length(), text.length());
        }
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    // 应用倾斜样式到全部文本
    private void applyItalic(boolean isItalic) {
        this.italic = isItalic;
        Editable text = getText();
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        if (spans != null && spans.length > 0) {
            for (StyleSpan span : spans) {
                if (span.getStyle() == Typeface.ITALIC) {
                    text.removeSpan(span);
                }
            }
        }
        if (isItalic) {
            text.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Restores the stored styles over the full current text. The watcher is detached first and
     * attached again at the end, so the setters run while this object is not registered for text
     * callbacks. A stored size or color of 0 counts as never set and is skipped. Bold and italic
     * are always reapplied, which removes their spans when the flags are false.
     */
    private void reapplySpans(){
        removeTextChangedListener(this);
        if(fontSize!=0) {
            applyFontSize(fontSize);
        }
        if(fontColor!=0) {
            applyFontColor(fontColor);
        }
        applyBold(bold);
        applyItalic(italic);
        addTextChangedListener(this);
    }

    // 应用字号到全部文本
    private void applyFontSize(int size) {
        // setTextSize uses its default unit of scaled pixels, while the span below uses dip, so
        // the base size and the span size are in different units.
        setTextSize(size);
        this.fontSize = size;
        Editable text = getText();
        AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        // oldSize ends as the largest size among the removed spans. Example: spans of 20 and 16
        // give 20, and a new size of 14 then scrolls back to the top. With no spans oldSize stays
        // 0 and no scroll happens.
        int oldSize = 0;
        if (spans != null && spans.length > 0) {
            for (AbsoluteSizeSpan span : spans) {
                if (span.getSize() > oldSize) {
                    oldSize = span.getSize(); // dip
                }
                text.removeSpan(span);
            }
        }
        text.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (size < oldSize) {
            // 缩小字号，滚动回到开头
            scrollTo(0, 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Spans are reapplied only when a listener is registered; without one, text inserted at
        // index 0 stays outside the spans.
        if (listener != null) {
            listener.onTextChanged2(s.toString());
            reapplySpans();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void pasteText() {
    }

    @Override
    public void copyText() {
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void setBgColorForSelectedText(int color) {
        Editable text = getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        if (spans != null && spans.length > 0) {
            for (BackgroundColorSpan span : spans) {
                text.removeSpan(span);
            }
        }
        text.setSpan(new BackgroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    public void setBgColorSelectedArea(int color) {
        if (listener != null) {
            listener.onBgColorChanged(color);
        }
    }

    @Override
    public void setBoldForSelectedText(boolean isBold) {
        applyBold(isBold);
        if (listener != null) {
            // The listener gets null for the two styles not changed here; each setter fills
            // exactly one of the three arguments.
            listener.onStyleChanged(isBold, null, null);
        }
    }

    @Override
    public void setColorForSelectedText(int color) {
        applyFontColor(color);
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    @Override
    public void setFontName(String font) {
        // The typeface is set on the view as a whole, not as a span, so reapplySpans never touches
        // it.
        setTypeface(TypefaceManager.getInstance(getContext()).getTypeface(font));
        if (listener != null) {
            listener.onFontNameChanged(font);
        }
    }

    @Override
    public void setHorizontalAlignment(String alignment) {
        // Any string other than left, center or right falls to the default and keeps ALIGN_CENTER.
        // ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction, so left and right hold only for
        // left-to-right text. A null argument makes the switch throw NullPointerException.
        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
        switch (alignment) {
            case "left":
                align = Layout.Alignment.ALIGN_NORMAL;
                break;

            case "center":
                align = Layout.Alignment.ALIGN_CENTER;
                break;

            case "right":
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;

            default:
                break;
        }
        Editable text = getText();
        AlignmentSpan.Standard[] spans = text.getSpans(0, text.length(), AlignmentSpan.Standard.class);
        if (spans != null && spans.length > 0) {
            for (AlignmentSpan.Standard span : spans) {
                text.removeSpan(span);
            }
        }
        // Unlike the other spans this one is INCLUSIVE_INCLUSIVE, so it also grows with text
        // inserted at index 0.
        text.setSpan(new AlignmentSpan.Standard(align), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    @Override
    public void setItalicForSelectedText(boolean isItalic) {
        applyItalic(isItalic);
        if (listener != null) {
            listener.onStyleChanged(null, isItalic, null);
        }
    }

    public void setOnRichTextChangedListener(RichTextListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSizeForSelectedText(int size) {
        applyFontSize(size);
        if (listener != null) {
            listener.onSizeChanged(size);
        }
    }

    @Override
    public void setUnderlineForSelectedText(boolean isUnderline) {
        Editable text = getText();
        UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
        if (spans != null && spans.length > 0) {
            for (UnderlineSpan span : spans) {
                text.removeSpan(span);
            }
        }
        if (isUnderline) {
            // Underline is not kept in a field, so reapplySpans does not restore it, and text
            // inserted at index 0 stays outside it.
            text.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        if (listener != null) {
            listener.onStyleChanged(null, null, isUnderline);
        }
    }

    @Override
    public void setVerticalAlignment(String alignment) {
    }

    /**
     * Each setter fires its callback after applying its change; onTextChanged2 gets the full text
     * after every edit.
     */
    public interface RichTextListener {
        void onBgColorChanged(int color);

        void onFontNameChanged(String font);

        void onTextChanged2(String text);

        void onSizeChanged(int size);

        void onStyleChanged(Boolean bold, Boolean italic, Boolean underline);

        void onColorChanged(int color);
    }
}
