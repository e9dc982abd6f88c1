package cn.fenvinor.lcd.transmit.model.report;

/**
 * 显示信息
 */
public class DisplayInfo {
    /**
     * 显示id，1 为副屏
     */
    public int displayId;
    /**
     * 显示宽度
     */
    public int width;
    /**
     * 显示高度
     */
    public int height;
}
