/*
 * Click interaction as a list of changes, each naming a target area, a position and a URL.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

/**
 * 点击交互
 */
public class Interaction {
    public List<ChangeItem> changeItems;

    /**
     * 切换目标区域的内容
     */
    public static class ChangeItem {
        public String area;
        public String position;
        public String url;
    }
}
