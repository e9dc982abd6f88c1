/*
 * Mutable screen size and level values; any field left unset reads as zero.
 */
package cn.fenvinor.hdlcdapp.entity.event;

/**
 * @describe：屏幕参数
 */
public class ScreenParamsEvent {
    public int width;
    public int height;
    public int grayLevel;
    //色彩等级
    public int colorLevel;
}
