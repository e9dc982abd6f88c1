/*
 * Fills an ImageSizeInfo.Builder from a text node, looking up the font name through
 * TypefaceManager. Width, height and maxLines stay unset here, so callers must fill them; render
 * draws nothing while width or height is 0.
 */
package app.display.text;

import app.display.font.TypefaceManager;
import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.enums.EffectType;

/**
 * Builds the page renderer's settings from a text node.
 */
public final class ImageSizes {

    private ImageSizes() {
    }

    public static ImageSizeInfo.Builder createBuilder(TextNode node) {
        ImageSizeInfo.Builder builder = new ImageSizeInfo.Builder();
        builder.text = node.getSpannable();
        builder.typeface = TypefaceManager.getInstance(HDApplication.getContext()).getTypeface(node.getFontName());
        builder.backgroundColor = node.getBackgroundColor();
        builder.verticalAlign = node.getVerticalAlign();
        // Only the two continuous sideways effects lay the text out as one wide line.
        builder.singleLine = node.getEffectType() == EffectType.MOVE_LEFT_CONTINUOUS || node.getEffectType() == EffectType.MOVE_RIGHT_CONTINUOUS;
        builder.hollow = node.isHollow();
        return builder;
    }
}
