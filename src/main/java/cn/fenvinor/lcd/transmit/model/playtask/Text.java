/*
 * Text widget as a list of page files, display time and effect.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

import java.util.List;

/**
 * 文本，内容已渲染为图片页
 */
public class Text {
    public List<String> files;
    public int displayTime;
    public Effect effect;
}
