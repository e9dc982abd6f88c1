package com.fenvinor.applibs.entity.model;

import java.io.Serializable;

/**
 * Base screen settings of a simple-color card: name, id and card type of the screen, and its size.
 */
public class ScreenSettingModel implements Serializable {
    private String screenName;
    private String screenId;
    private String cardType;
    private final int width;
    private final int height;

    /**
     * Leaves name, id and card type null; only the size is set.
     */
    public ScreenSettingModel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ScreenSettingModel(String screenName, String screenId, String cardType, int width, int height) {
        // Width and height are final, so they are set through the size-only constructor before the
        // other fields.
        this(width, height);
        this.screenName = screenName;
        this.screenId = screenId;
        this.cardType = cardType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
