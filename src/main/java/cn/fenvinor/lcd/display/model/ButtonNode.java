/*
 * Stores one button widget's label, colours, outline and corner rounding, with the click action
 * split into a target and an operation number. Values are kept as given, with no checks. The
 * defaults give the same starting look as a new button area in AreaNode.
 */
package cn.fenvinor.lcd.display.model;

import android.graphics.Color;
import serialize.TagName;

/**
 * Button widget: its text and look. A click changes the target area (a tab name of the area) as
 * the operation says: 0 previous, 1 next, 2 a numbered page.
 */
@TagName(tagName = "Button")
public class ButtonNode extends WidgetNode {
    private String mText = "按钮";
    private int mTextSize = 32;
    private int mTextColor = Color.WHITE;
    private int mBackgroundColor = 0xFF1E88E5;
    private int mStrokeColor = Color.WHITE;
    /**
     * Stroke width and corner radius start at zero for a new button.
     */
    private int mStrokeWidth = 0;
    private int mCornerRadius = 0;
    /**
     * There is no default, so this stays null until set and a new button has no target.
     */
    private String mTarget;
    /**
     * Starts at 0, so an untouched button steps back.
     */
    private int mOperationPosition = 0;

    public ButtonNode() {
        super("Button");
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.mStrokeColor = strokeColor;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.mStrokeWidth = strokeWidth;
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.mCornerRadius = cornerRadius;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        this.mTarget = target;
    }

    public int getOperationPosition() {
        return mOperationPosition;
    }

    public void setOperationPosition(int operationPosition) {
        this.mOperationPosition = operationPosition;
    }
}
