/*
 * Image widget: resource name, aspect-ratio flag, display duration and its effect.
 */
package cn.fenvinor.lcd.transmit.model.playtask;

public class Image {
    public String image;
    public boolean keepAspectRatio;
    public int duration;
    public Effect effect;
}
