package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 组件，content 为按 type 区分的内容
 */
public class Widget {
    public String name;
    public String uuid;
    public String action;
    /**
     * Image, Video, Text, Clock, EWatch, Html, Weather, Timer, QrCode, LiveStream, HdmiIn
     */
    public String type;
    /**
     * An object whose class follows type, for example an Image for "Image".
     */
    public Object content;
    public HRectF scaleRect;
}
