package cn.fenvinor.lcd.display.model;

import java.io.Serializable;

/**
 * Part of an area given as fractions (0..1) of its width and height, such as the share of a
 * soft-splice tile.
 */
public class AreaRectF implements Serializable {
    /**
     * Example: left 0.5, top 0, right 1, bottom 1 covers the right half.
     */
    public float left;
    public float top;
    public float right;
    public float bottom;
}
