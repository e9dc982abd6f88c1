/*
 * Button label text, its font style and the click interaction to perform.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

/**
 * 按钮属性
 */
public class ButtonAttrs {
    public String text;
    public FontStyle fontStyle;
    public Interaction onClick;
}
