/*
 * Program inside a play task: identity, action, background, music, duration in ms, play-time
 * limits, the areas of the main display, and further areas grouped per sub-screen.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

/**
 * 节目
 */
public class Program {
    public String name;
    public String uuid;
    public String action;
    /**
     * 背景图片资源名或 #AARRGGBB 颜色
     */
    public String background;
    /**
     * 背景音乐资源名
     */
    public String bgm;
    /**
     * 节目时长（毫秒），0 不限
     */
    public int duration;
    public PlayControl playControl;
    public List<Area> areas;
    /**
     * 副屏
     */
    public List<SubScreen> multiDisplay;
}
