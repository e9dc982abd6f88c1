/*
 * Holds the two settings of an HDMI-input widget: how far the picture is turned and whether the
 * no-signal state is hidden.
 */
package cn.fenvinor.lcd.display.model;

import serialize.TagName;

/**
 * HDMI input shown in the area; rotation counts quarter turns.
 */
@TagName(tagName = "HdmiIn")
public class HdmiInNode extends WidgetNode {
    /**
     * Starts at 0, no turn; 2 is a half turn.
     */
    private int mRotation = 0;
    private boolean mHideNoSignal = false;

    public HdmiInNode() {
        super("HdmiIn");
    }

    public int getRotation() {
        return mRotation;
    }

    public void setRotation(int rotation) {
        this.mRotation = rotation;
    }

    public boolean isHideNoSignal() {
        return mHideNoSignal;
    }

    public void setHideNoSignal(boolean hideNoSignal) {
        this.mHideNoSignal = hideNoSignal;
    }
}
