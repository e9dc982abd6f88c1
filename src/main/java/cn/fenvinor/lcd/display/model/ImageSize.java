package cn.fenvinor.lcd.display.model;

import java.io.Serializable;

/**
 * Size of one rendered page of a text widget.
 */
public class ImageSize implements Serializable {
    /**
     * Serializable, so it can be passed as an Intent or Bundle extra.
     */
    public int width;
    public int height;
}
