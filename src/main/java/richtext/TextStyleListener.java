package richtext;

/**
 * Told by the editor the style at the cursor or selection, so a tool bar can show it.
 */
public interface TextStyleListener {

    /**
     * All six values come in each call, a whole state at once.
     */
    void updateStyle(boolean bold, boolean italic, boolean underline, int fontSize, int fontColor, int bgColor);
}
