package com.fenvinor.applibs.entity.model;

import java.io.Serializable;

/**
 * Width and height of a video to be added (CardModel.isSupportAddVideo counts them).
 */
public class VideoResolution implements Serializable {
    private final int width;
    private final int height;

    /**
     * Neither size is checked, so zero or negative values are kept as given.
     */
    public VideoResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
