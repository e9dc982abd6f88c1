/*
 * A secondary display: its id, its size and the areas it shows.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

/**
 * 副屏
 */
public class SubScreen {
    public int displayId;
    public Size size;
    public List<Area> areas;
}
