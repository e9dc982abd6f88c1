/*
 * Four float edges, left, top, right and bottom, of a crop region.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 以比例表示的裁剪区域
 */
public class HRectF {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
