package richtext;

/**
 * What a rich text editor view (RichEditText, RichEditTextLite, RichTextView) offers its tool bars.
 * A selection-less call styles the text typed next. Clipboard and focus calls do nothing in an editor
 * that has no such behaviour.
 */
public interface RichTextEditor {

    void selectAll();

    void setBoldForSelectedText(boolean bold);

    void setItalicForSelectedText(boolean italic);

    void setUnderlineForSelectedText(boolean underline);

    /**
     * Colours are ARGB ints. SpanStateHelper reads an unset text colour as 0xff000000, opaque
     * black.
     */
    void setColorForSelectedText(int color);

    void setBgColorForSelectedText(int color);

    /**
     * SpanStateHelper.getFontSize reads sizes back in dp, with -1 for the default size.
     */
    void setSizeForSelectedText(int size);

    /** Background colour of the whole text area. */
    void setBgColorSelectedArea(int color);

    void setFontName(String fontName);

    /** "left", "center" or "right". */
    void setHorizontalAlignment(String alignment);

    /** "top", "middle" or "bottom". */
    void setVerticalAlignment(String alignment);

    default void copyText() {
    }

    default void pasteText() {
    }

    default void onFocusGained() {
    }
}
