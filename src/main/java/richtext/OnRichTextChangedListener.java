package richtext;

import android.text.Spannable;

/**
 * Told by a rich text view each time its content or one of its styles changes.
 */
public interface OnRichTextChangedListener {

    void onContentChanged(Spannable content);

    void onBgColorChanged(int color);

    /**
     * The colour of the whole text area, the one RichTextEditor.setBgColorSelectedArea sets.
     */
    void onBgColorSelectedAreaChanged(int color);

    void onFontNameChanged(String fontName);

    /** True while one size is set for the whole text (the size -1 entry). */
    void onAllTextSizeModeChanged(boolean allText);

    void onMixedSizeChanged(boolean mixed);

    void onVerticalAlignmentChanged(String alignment);
}
