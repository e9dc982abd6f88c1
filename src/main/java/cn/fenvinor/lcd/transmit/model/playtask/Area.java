/*
 * Area of a program or sub-screen: name, uuid, action, frame rectangle, flags, background, border,
 * optional button attributes and its widget list.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

/**
 * 区域
 */
public class Area {
    public String name;
    public String uuid;
    public String action;
    public Rect frame;
    public boolean motion;
    public boolean carousel;
    public String background;
    public Border border;
    /**
     * 按钮区域的按钮属性
     */
    public ButtonAttrs asButton;
    public List<Widget> widgets;
}
