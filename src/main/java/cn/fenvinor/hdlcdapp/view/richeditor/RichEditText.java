/*
 * Rich text editing view that applies bold, italic, underline, text colour, highlight colour and
 * absolute size as spans on its own Editable, and also sets a whole-view background, a typeface
 * and paragraph alignment. A toolbar implementing RichEditListener calls the RichEditor setters.
 * With a non-empty selection a setter rewrites spans over that range at once; with a collapsed
 * cursor it only records a pending style. The view watches its own text, and onTextChanged stamps
 * any pending styles onto the characters just inserted and then clears them. Selection changes
 * push the styles under the cursor back to the toolbar and reset the pending state, and span or
 * setting changes are reported to an OnRichTextChangedListener.
 */
package cn.fenvinor.hdlcdapp.view.richeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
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

import androidx.appcompat.widget.AppCompatEditText;

import app.display.font.TypefaceManager;

import richtext.OnRichTextChangedListener;
import richtext.RichEditListener;
import richtext.RichEditor;
import richtext.SpanStyleUtils;

public class RichEditText extends AppCompatEditText implements RichEditor, TextWatcher {
    /**
     * Pending styles are boxed so that null means no change was requested. A non-null value is set
     * by a setter called with an empty selection, consumed by the next onTextChanged, and
     * discarded by clearPendingStyles on a later handled selection change.
     */
    private Boolean pendingBold;
    private Boolean pendingItalic;
    private Boolean pendingUnderline;
    private Integer pendingSize;
    private Integer pendingForegroundColor;
    private Integer pendingBackgroundColor;
    //全部字体大小模式，true表示选择的是全部文本大小的模式
    private boolean allTextSizeMode;
    /**
     * Two-way link made by setRichEditToolBar; it receives style snapshots from
     * notifyToolBarStyles and alignment and font from syncToolBarState.
     */
    private RichEditListener richEditToolBar;
    /**
     * Horizontal alignment is also turned into an AlignmentSpan. Vertical alignment is only
     * stored, passed to the toolbar and reported to the listener.
     */
    private String horizontalAlignment;
    private String verticalAlignment;
    private String fontName;
    //整个文本框的背景颜色
    private int areaBgColor = 0;
    /**
     * Starts true, so the first onSelectionChanged after construction only clears this flag and
     * does nothing else; every later selection change is handled in full.
     */
    private boolean skipNextSelectionChange = true;
    
    private OnRichTextChangedListener richTextChangedListener;
    /**
     * Kept apart from richTextChangedListener; only setBgColorSelectedArea calls it.
     */
    private AreaBgColorListener areaBgColorListener;
    
    public RichEditText(Context context) {
        super(context);
        // Both constructors register the view as a watcher of its own text. Without this,
        // onTextChanged would never apply pending styles and afterTextChanged would not report
        // edits.
        addSelfAsTextWatcher();
    }
    
    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSelfAsTextWatcher();
    }
    
    /**
     * Runs on each handled selection change, so a style chosen with a collapsed cursor lasts only
     * until the cursor moves. onTextChanged instead clears each field as it consumes it.
     */
    private void clearPendingStyles() {
        pendingBold = null;
        pendingItalic = null;
        pendingUnderline = null;
        pendingSize = null;
        pendingForegroundColor = null;
        pendingBackgroundColor = null;
    }
    
    private void addSelfAsTextWatcher() {
        addTextChangedListener(this);
    }
    
    /**
     * Pushes the current state to a newly attached toolbar in three steps: first the styles over
     * the current selection, then alignment (only when both axes have been set), then the font
     * name if one was set. Returns at once when no toolbar is attached.
     */
    private void syncToolBarState() {
        if (richEditToolBar == null) {
            return;
        }
        
        Editable editable = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        
        if (editable != null) {
            notifyToolBarStyles(editable, start, end);
        }
        
        if (verticalAlignment != null && horizontalAlignment != null) {
            richEditToolBar.setAlignment(verticalAlignment, horizontalAlignment);
        }
        
        if (fontName != null) {
            richEditToolBar.setFontName(fontName);
        }
    }
    
    /**
     * Reads each style over [start, end) through SpanStyleUtils and sends the six values in one
     * updateStyles call. The null check on richEditToolBar lets onSelectionChanged call this
     * before any toolbar exists.
     */
    private void notifyToolBarStyles(Spannable text, int start, int end) {
        boolean bold = SpanStyleUtils.isBold(text, start, end);
        boolean italic = SpanStyleUtils.isItalic(text, start, end);
        boolean underline = SpanStyleUtils.isUnderline(text, start, end);
        int foregroundColor = SpanStyleUtils.getForegroundColor(text, start, end);
        int backgroundColor = SpanStyleUtils.getBackgroundColor(text, start, end);
        int fontSize = SpanStyleUtils.getFontSize(text, start, end);
        
        // In all-text size mode the toolbar receives -1 as the foreground value instead of the
        // colour found under the selection.
        int toolBarForegroundColor = allTextSizeMode ? -1 : foregroundColor;
        // The last updateStyles argument starts as the font size found under the selection and is
        // replaced by areaBgColor once that field is non-zero.
        int toolBarBackgroundColor = fontSize;
        if (areaBgColor != 0) {
            toolBarBackgroundColor = areaBgColor;
        }
        
        if (richEditToolBar != null) {
            richEditToolBar.updateStyles(bold, italic, underline, toolBarForegroundColor, backgroundColor, toolBarBackgroundColor);
        }
    }
    
    /**
     * Drops every AbsoluteSizeSpan and lays a single size span over the whole text, so afterwards
     * one size applies everywhere. SPAN_EXCLUSIVE_INCLUSIVE lets the span grow when typing at the
     * end of the text but not at its start. The listener is called directly because adding or
     * removing spans does not fire the TextWatcher.
     */
    private void setSizeForAllText(int fontSizePx) {
        Spannable spannable = getText();
        AbsoluteSizeSpan[] oldSpans = spannable.getSpans(0, spannable.length(), AbsoluteSizeSpan.class);
        if (oldSpans != null && oldSpans.length > 0) {
            for (AbsoluteSizeSpan span : oldSpans) {
                spannable.removeSpan(span);
            }
        }
        
        spannable.setSpan(new AbsoluteSizeSpan(fontSizePx, true), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    /**
     * Fires after every text edit, including those whose new characters onTextChanged has just
     * styled, so the listener sees the spans in their final form.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(editable);
        }
    }
    
    public int getAreaBgColor() {
        return areaBgColor;
    }
    
    /**
     * Returns the live Editable from getText, so span changes made on it show in the view.
     */
    public Spannable getContent() {
        return getText();
    }
    
    public String getFontName() {
        return fontName;
    }
    
    public String getVerticalAlignment() {
        return verticalAlignment;
    }
    
    /**
     * The order of steps matters. First the toolbar is updated from the spans under the new
     * selection, then pending styles are dropped, and only after that are new pending values
     * seeded, and only for an empty text or a collapsed cursor at offset 0.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        if (skipNextSelectionChange) {
            skipNextSelectionChange = false;
            return;
        }
        
        Spannable text = getText();
        notifyToolBarStyles(text, selStart, selEnd);
        clearPendingStyles();
        
        // For empty text, any zero-length colour and size spans at 0 are replaced with red and 24.
        // Because these empty spans are SPAN_INCLUSIVE_INCLUSIVE, they expand over the first
        // characters typed, so new text starts red at size 24. Pending styles stay null in this
        // case.
        if (text.length() == 0) {
            ForegroundColorSpan[] colorSpans = text.getSpans(0, 0, ForegroundColorSpan.class);
            for (ForegroundColorSpan span : colorSpans) {
                text.removeSpan(span);
            }
            text.setSpan(new ForegroundColorSpan(Color.RED), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            
            AbsoluteSizeSpan[] sizeSpans = text.getSpans(0, 0, AbsoluteSizeSpan.class);
            for (AbsoluteSizeSpan span : sizeSpans) {
                text.removeSpan(span);
            }
            text.setSpan(new AbsoluteSizeSpan(24, true), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return;
        }
        
        // Only a collapsed cursor at offset 0 gets past this check. For a range, or a cursor
        // anywhere else, pending styles stay null and typed text picks up whatever surrounding
        // spans extend over it.
        if (selStart != selEnd || selStart != 0) {
            return;
        }
        
        // 光标在开头时，沿用开头位置已有的样式
        AbsoluteSizeSpan[] sizeSpans = text.getSpans(0, 0, AbsoluteSizeSpan.class);
        // When several size spans touch offset 0, the first one returned by getSpans wins. With
        // none, 24 is used, matching the empty-text default.
        if (sizeSpans.length > 0) {
            pendingSize = sizeSpans[0].getSize();
        } else {
            pendingSize = 24;
        }
        
        // Text colour follows the same rule, with red as the fallback.
        ForegroundColorSpan[] colorSpans = text.getSpans(0, 0, ForegroundColorSpan.class);
        if (colorSpans.length > 0) {
            pendingForegroundColor = colorSpans[0].getForegroundColor();
        } else {
            pendingForegroundColor = Color.RED;
        }
        
        // Highlight colour falls back to 0, so a pending BackgroundColorSpan of colour 0 is still
        // applied to the next typed text.
        BackgroundColorSpan[] bgColorSpans = text.getSpans(0, 0, BackgroundColorSpan.class);
        if (bgColorSpans.length > 0) {
            pendingBackgroundColor = bgColorSpans[0].getBackgroundColor();
        } else {
            pendingBackgroundColor = 0;
        }
    }
    
    /**
     * The inserted range is [start, start + lengthAfter). Each pending attribute is handled in
     * turn and nulled once processed, so it affects only this one edit; it is nulled even when
     * lengthAfter is 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        // 将待应用的样式作用到新输入的文本上
        removeTextChangedListener(this);
        
        // The watcher is detached before the span edits and re-attached at the end. That re-attach
        // must stay reachable on every path, or later edits would no longer be styled or reported.
        Spannable spannable = getText();
        
        // Bold on: a new bold span covers only the inserted text, and SPAN_EXCLUSIVE_INCLUSIVE
        // lets it keep growing as typing continues at its end.
        if (pendingBold != null) {
            if (pendingBold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + lengthAfter, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                // Bold off: bold or bold-italic spans that began before the insertion are cut at
                // start, and any part after the inserted text is recreated. Example: bold over
                // [0,10) with one character typed at 4 stretches to [0,11); it becomes [0,4) plus
                // a new span of the same style over [5,11), leaving the character at 4 plain.
                // Spans starting at or after start are not changed.
                int end = start + lengthAfter;
                StyleSpan[] spans = spannable.getSpans(start, end, StyleSpan.class);
                for (StyleSpan span : spans) {
                    if (span.getStyle() == Typeface.BOLD || span.getStyle() == Typeface.BOLD_ITALIC) {
                        if (spannable.getSpanStart(span) < start) {
                            int spanStart = spannable.getSpanStart(span);
                            int spanEnd = spannable.getSpanEnd(span);
                            spannable.setSpan(span, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            if (spanEnd > end) {
                                spannable.setSpan(new StyleSpan(span.getStyle()), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                }
            }
            pendingBold = null;
        }
        
        // Italic follows the bold steps with ITALIC in place of BOLD. A bold-italic span split
        // here is recreated as bold-italic on both sides.
        if (pendingItalic != null) {
            if (pendingItalic) {
                spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, start + lengthAfter, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                int end = start + lengthAfter;
                StyleSpan[] spans = spannable.getSpans(start, end, StyleSpan.class);
                for (StyleSpan span : spans) {
                    if (span.getStyle() == Typeface.ITALIC || span.getStyle() == Typeface.BOLD_ITALIC) {
                        if (spannable.getSpanStart(span) < start) {
                            int spanStart = spannable.getSpanStart(span);
                            int spanEnd = spannable.getSpanEnd(span);
                            spannable.setSpan(span, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            if (spanEnd > end) {
                                spannable.setSpan(new StyleSpan(span.getStyle()), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        }
                    }
                }
            }
            pendingItalic = null;
        }
        
        // Underline follows the same pattern: an underline span that began before start is split
        // around the inserted text.
        if (pendingUnderline != null) {
            if (pendingUnderline) {
                spannable.setSpan(new UnderlineSpan(), start, start + lengthAfter, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                int end = start + lengthAfter;
                UnderlineSpan[] spans = spannable.getSpans(start, end, UnderlineSpan.class);
                for (UnderlineSpan span : spans) {
                    if (spannable.getSpanStart(span) < start) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        spannable.setSpan(span, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (spanEnd > end) {
                            spannable.setSpan(new UnderlineSpan(), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
            pendingUnderline = null;
        }
        
        // Spans that began before the insertion are split around the new text so it gets the
        // pending colour; spans starting inside it are trimmed to after it, and new text
        // touching no span gets a fresh colour span.
        if (pendingForegroundColor != null) {
            // Example: red over [0,10), pending blue, one character typed at 5, so the red span
            // now covers [0,11). It becomes red [0,5), blue [5,6) and red [6,11). A span starting
            // inside the range that ends after it is moved to start at end, and one lying wholly
            // inside the range is removed.
            int end = start + lengthAfter;
            ForegroundColorSpan[] spans = spannable.getSpans(start, end, ForegroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                for (ForegroundColorSpan span : spans) {
                    if (spannable.getSpanStart(span) < start) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        spannable.setSpan(span, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(pendingForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (spanEnd > end) {
                            spannable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    } else {
                        if (spannable.getSpanEnd(span) > end) {
                            spannable.setSpan(span, end, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            spannable.removeSpan(span);
                        }
                        spannable.setSpan(new ForegroundColorSpan(pendingForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            } else {
                spannable.setSpan(new ForegroundColorSpan(pendingForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            pendingForegroundColor = null;
        }
        
        // Highlight colour uses the same split-and-replace steps as foreground colour above,
        // applied to BackgroundColorSpan.
        if (pendingBackgroundColor != null) {
            int end = start + lengthAfter;
            BackgroundColorSpan[] spans = spannable.getSpans(start, end, BackgroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                for (BackgroundColorSpan span : spans) {
                    if (spannable.getSpanStart(span) < start) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        spannable.setSpan(span, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new BackgroundColorSpan(pendingBackgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (spanEnd > end) {
                            spannable.setSpan(new BackgroundColorSpan(span.getBackgroundColor()), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    } else {
                        if (spannable.getSpanEnd(span) > end) {
                            spannable.setSpan(span, end, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            spannable.removeSpan(span);
                        }
                        spannable.setSpan(new BackgroundColorSpan(pendingBackgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            } else {
                spannable.setSpan(new BackgroundColorSpan(pendingBackgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            pendingBackgroundColor = null;
        }
        
        // Size uses the same steps again. Split pieces are recreated with dip set to true, so they
        // keep density-independent units.
        if (pendingSize != null) {
            int end = start + lengthAfter;
            AbsoluteSizeSpan[] spans = spannable.getSpans(start, end, AbsoluteSizeSpan.class);
            if (spans != null && spans.length > 0) {
                for (AbsoluteSizeSpan span : spans) {
                    if (spannable.getSpanStart(span) < start) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        spannable.setSpan(span, spanStart, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(pendingSize, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (spanEnd > end) {
                            spannable.setSpan(new AbsoluteSizeSpan(span.getSize(), true), end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    } else {
                        if (spannable.getSpanEnd(span) > end) {
                            spannable.setSpan(span, end, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            spannable.removeSpan(span);
                        }
                        spannable.setSpan(new AbsoluteSizeSpan(pendingSize, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            } else {
                spannable.setSpan(new AbsoluteSizeSpan(pendingSize, true), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            pendingSize = null;
        }
        
        addTextChangedListener(this);
    }
    
    /**
     * Selects [0, length) through setSelection, which leads onSelectionChanged to refresh the
     * toolbar for the whole text.
     */
    @Override
    public void selectAll() {
        setSelection(0, getText().length());
    }
    
    /**
     * With a collapsed cursor the colour is only stored as pending. Otherwise each background span
     * meeting the selection is reshaped so the selection ends up under a new span of the given
     * colour while the parts outside keep their old colour; zero-length spans are dropped.
     * Example: yellow over [2,10) with selection [4,6) becomes yellow [2,4), new colour [4,6),
     * yellow [6,10).
     */
    public void setBgColorForSelectedText(int color) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart >= selectionEnd) {
            pendingBackgroundColor = color;
            return;
        }
        
        Spannable spannable = getText();
        BackgroundColorSpan[] spans = spannable.getSpans(selectionStart, selectionEnd, BackgroundColorSpan.class);
        if (spans != null && spans.length > 0) {
            for (BackgroundColorSpan span : spans) {
                // Only spans whose getSpanTypeId() is positive are reshaped; any others are left
                // in place.
                if (span.getSpanTypeId() > 0) {
                    if (spannable.getSpanStart(span) == spannable.getSpanEnd(span)) {
                        spannable.removeSpan(span);
                    } else {
                        // The span starts inside the selection. If it also ends inside, it is
                        // replaced; otherwise its tail is kept from selectionEnd on. Example: a
                        // span over [5,12) with selection [4,8) moves to [8,12), under a new span
                        // over [4,8).
                        if (spannable.getSpanStart(span) >= selectionStart) {
                            if (spannable.getSpanEnd(span) <= selectionEnd) {
                                spannable.removeSpan(span);
                                spannable.setSpan(new BackgroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                spannable.setSpan(span, selectionEnd, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannable.setSpan(new BackgroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        } else {
                            // The span starts before the selection. The new span and the
                            // right-hand remainder are set before the old span is shortened,
                            // because the remainder's end is read from the old span's current end.
                            spannable.setSpan(new BackgroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            if (spannable.getSpanEnd(span) > selectionEnd) {
                                spannable.setSpan(new BackgroundColorSpan(span.getBackgroundColor()), selectionEnd, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            spannable.setSpan(span, spannable.getSpanStart(span), selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        } else {
            // With no overlapping span, a single new span covers the selection.
            spannable.setSpan(new BackgroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        
        // Span changes do not fire the TextWatcher, so the listener is told here.
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    /**
     * Colours the whole view rather than a span. The colour is stored in areaBgColor so
     * notifyToolBarStyles can report it, and it is sent to both listeners.
     */
    @Override
    public void setBgColorSelectedArea(int color) {
        areaBgColor = color;
        setBackgroundColor(color);
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onAreaBgColorChanged(color);
        }
        
        if (areaBgColorListener != null) {
            areaBgColorListener.onAreaBgColorChanged(color);
        }
    }
    
    /**
     * With a collapsed cursor the value is kept as pending for the next typed text. Bold on adds a
     * bold span over the selection without touching existing spans. Bold off affects only spans
     * whose style is exactly BOLD, so a BOLD_ITALIC span stays; the affected spans are removed,
     * moved past selectionEnd, or split around the selection.
     */
    @Override
    public void setBoldForSelectedText(boolean bold) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart >= selectionEnd) {
            pendingBold = bold;
            return;
        }
        
        Spannable spannable = getText();
        if (bold) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            StyleSpan[] spans = spannable.getSpans(selectionStart, selectionEnd, StyleSpan.class);
            if (spans != null && spans.length > 0) {
                for (StyleSpan span : spans) {
                    if (span.getStyle() == Typeface.BOLD) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        if (spanStart == spanEnd) {
                            spannable.removeSpan(span);
                        } else if (spanStart >= selectionStart) {
                            if (spanEnd <= selectionEnd) {
                                spannable.removeSpan(span);
                            } else {
                                spannable.setSpan(span, selectionEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        } else {
                            // Split case: the piece after selectionEnd is created before the
                            // original span is shortened to [spanStart, selectionStart), using the
                            // spanEnd read beforehand.
                            if (spanEnd > selectionEnd) {
                                spannable.setSpan(new StyleSpan(span.getStyle()), selectionEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            spannable.setSpan(span, spanStart, selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    /**
     * Mirrors setBgColorForSelectedText step for step with ForegroundColorSpan; with a collapsed
     * cursor it only sets pendingForegroundColor.
     */
    @Override
    public void setColorForSelectedText(int color) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart >= selectionEnd) {
            pendingForegroundColor = color;
            return;
        }
        
        Spannable spannable = getText();
        ForegroundColorSpan[] spans = spannable.getSpans(selectionStart, selectionEnd, ForegroundColorSpan.class);
        if (spans != null && spans.length > 0) {
            for (ForegroundColorSpan span : spans) {
                if (span.getSpanTypeId() > 0) {
                    if (spannable.getSpanStart(span) == spannable.getSpanEnd(span)) {
                        spannable.removeSpan(span);
                    } else {
                        if (spannable.getSpanStart(span) >= selectionStart) {
                            if (spannable.getSpanEnd(span) <= selectionEnd) {
                                spannable.removeSpan(span);
                                spannable.setSpan(new ForegroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                spannable.setSpan(span, selectionEnd, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannable.setSpan(new ForegroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        } else {
                            spannable.setSpan(new ForegroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            if (spannable.getSpanEnd(span) > selectionEnd) {
                                spannable.setSpan(new ForegroundColorSpan(span.getForegroundColor()), selectionEnd, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            spannable.setSpan(span, spannable.getSpanStart(span), selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        } else {
            spannable.setSpan(new ForegroundColorSpan(color), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    /**
     * Stores the name and applies to the whole view the typeface that TypefaceManager returns for
     * it. It is not a span, so it covers all text, and it is reported through onFontNameChanged
     * rather than onRichTextChanged.
     */
    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
        setTypeface(TypefaceManager.getInstance(getContext()).getTypeface(fontName));
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onFontNameChanged(fontName);
        }
    }
    
    /**
     * "left" maps to ALIGN_NORMAL, "right" to ALIGN_OPPOSITE, and any other string, including
     * "center", to ALIGN_CENTER. The argument must not be null, because switching on a null String
     * throws NullPointerException.
     */
    @Override
    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        
        Layout.Alignment alignment;
        switch (horizontalAlignment) {
            case "left":
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case "right":
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        
        // Every AlignmentSpan.Standard is removed and one is set over the whole text with
        // SPAN_INCLUSIVE_INCLUSIVE, so text typed at either end stays inside it. Alignment always
        // applies to the whole text, never only to the selection.
        Spannable spannable = getText();
        AlignmentSpan.Standard[] spans = spannable.getSpans(0, spannable.length(), AlignmentSpan.Standard.class);
        if (spans != null && spans.length > 0) {
            for (AlignmentSpan.Standard span : spans) {
                spannable.removeSpan(span);
            }
        }
        spannable.setSpan(new AlignmentSpan.Standard(alignment), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    /**
     * Mirrors setBoldForSelectedText with ITALIC; removal touches only spans whose style is
     * exactly ITALIC.
     */
    @Override
    public void setItalicForSelectedText(boolean italic) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart >= selectionEnd) {
            pendingItalic = italic;
            return;
        }
        
        Spannable spannable = getText();
        if (italic) {
            spannable.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            StyleSpan[] spans = spannable.getSpans(selectionStart, selectionEnd, StyleSpan.class);
            if (spans != null && spans.length > 0) {
                for (StyleSpan span : spans) {
                    if (span.getStyle() == Typeface.ITALIC) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        if (spanStart == spanEnd) {
                            spannable.removeSpan(span);
                        } else if (spanStart >= selectionStart) {
                            if (spanEnd <= selectionEnd) {
                                spannable.removeSpan(span);
                            } else {
                                spannable.setSpan(span, selectionEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        } else {
                            if (spanEnd > selectionEnd) {
                                spannable.setSpan(new StyleSpan(span.getStyle()), selectionEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            spannable.setSpan(span, spanStart, selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    public void setOnAreaBgColorSelectListener(AreaBgColorListener listener) {
        areaBgColorListener = listener;
    }
    
    public void setOnRichTextChangedListener(OnRichTextChangedListener listener) {
        richTextChangedListener = listener;
    }
    
    /**
     * Links both ways: the toolbar gets a reference back to this view, then syncToolBarState fills
     * it with the current state. Passing null detaches the toolbar without notifying anything.
     */
    public void setRichEditToolBar(RichEditListener toolBar) {
        richEditToolBar = toolBar;
        if (toolBar != null) {
            toolBar.setRichEditText(this);
            syncToolBarState();
        }
    }
    
    /**
     * Works in three stages. A value of -1 switches into all-text mode and sets the whole text to
     * 24. The next call with any other size leaves that mode and applies that size to the whole
     * text instead of the selection. Only after that do sizes go to the selection, or to
     * pendingSize with a collapsed cursor. Example: -1, then 30, then 18 with [3,7) selected gives
     * the whole text 24, then the whole text 30, then 18 only on [3,7).
     */
    @Override
    public void setSizeForSelectedText(int fontSizePx) {
        // -1 表示切换到全部文本大小模式
        if (fontSizePx == -1) {
            allTextSizeMode = true;
            if (richTextChangedListener != null) {
                richTextChangedListener.onSizeModeChanged(true);
            }
            setSizeForAllText(24);
            return;
        }
        
        if (allTextSizeMode) {
            allTextSizeMode = false;
            if (richTextChangedListener != null) {
                richTextChangedListener.onSizeModeChanged(false);
            }
            setSizeForAllText(fontSizePx);
            return;
        }
        
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart >= selectionEnd) {
            pendingSize = fontSizePx;
            return;
        }
        
        // Reshapes spans over the selection exactly as setBgColorForSelectedText does, creating
        // new size spans with dip set to true.
        Spannable spannable = getText();
        AbsoluteSizeSpan[] spans = spannable.getSpans(selectionStart, selectionEnd, AbsoluteSizeSpan.class);
        if (spans != null && spans.length > 0) {
            for (AbsoluteSizeSpan span : spans) {
                if (span.getSpanTypeId() > 0) {
                    if (spannable.getSpanStart(span) == spannable.getSpanEnd(span)) {
                        spannable.removeSpan(span);
                    } else {
                        if (spannable.getSpanStart(span) >= selectionStart) {
                            if (spannable.getSpanEnd(span) <= selectionEnd) {
                                spannable.removeSpan(span);
                                spannable.setSpan(new AbsoluteSizeSpan(fontSizePx, true), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                spannable.setSpan(span, selectionEnd, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannable.setSpan(new AbsoluteSizeSpan(fontSizePx, true), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        } else {
                            spannable.setSpan(new AbsoluteSizeSpan(fontSizePx, true), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            if (spannable.getSpanEnd(span) > selectionEnd) {
                                spannable.setSpan(new AbsoluteSizeSpan(span.getSize(), true), selectionEnd, spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            spannable.setSpan(span, spannable.getSpanStart(span), selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        } else {
            spannable.setSpan(new AbsoluteSizeSpan(fontSizePx, true), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    /**
     * Follows the bold pattern, but any underline span with a positive getSpanTypeId is eligible
     * for removal, and underline on simply adds a span over the selection.
     */
    @Override
    public void setUnderlineForSelectedText(boolean underline) {
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (selectionStart >= selectionEnd) {
            pendingUnderline = underline;
            return;
        }
        
        Spannable spannable = getText();
        if (underline) {
            spannable.setSpan(new UnderlineSpan(), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            UnderlineSpan[] spans = spannable.getSpans(selectionStart, selectionEnd, UnderlineSpan.class);
            if (spans != null && spans.length > 0) {
                for (UnderlineSpan span : spans) {
                    if (span.getSpanTypeId() > 0) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        if (spanStart == spanEnd) {
                            spannable.removeSpan(span);
                        } else if (spanStart >= selectionStart) {
                            if (spanEnd <= selectionEnd) {
                                spannable.removeSpan(span);
                            } else {
                                spannable.setSpan(span, selectionEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                        } else {
                            if (spanEnd > selectionEnd) {
                                spannable.setSpan(new UnderlineSpan(), selectionEnd, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            spannable.setSpan(span, spanStart, selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
        }
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onRichTextChanged(spannable);
        }
    }
    
    /**
     * Only stores and reports the value; the view's layout does not change. syncToolBarState
     * passes it on only once horizontalAlignment has also been set.
     */
    @Override
    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        
        if (richTextChangedListener != null) {
            richTextChangedListener.onVerticalAlignmentChanged(verticalAlignment);
        }
    }
    
    /**
     * Callback for whole-view background changes, fired from setBgColorSelectedArea after the
     * view's background has been set.
     */
    public interface AreaBgColorListener {
        void onAreaBgColorChanged(int color);
    }
}
