package cn.fenvinor.lcd.transmit.model.report;

import java.util.List;

/**
 * 屏幕信息
 */
public class ScreenInfo {
    /**
     * 当前屏幕是否处于亮屏状态
     */
    public boolean screenOn;
    /**
     * 屏幕旋转角度
     */
    public int rotation;
    /**
     * 屏幕的所有显示信息集合
     */
    public List<DisplayInfo> displays;
    /**
     * 屏幕的宽度
     */
    public int width;
    /**
     * 屏幕的高度
     */
    public int height;
}
