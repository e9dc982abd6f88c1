/*
 * Pairs an int tag with a widget tag string; both fields are public and can be reassigned.
 */
package cn.fenvinor.hdlcdapp.entity.event;

public class LcdAddWidgetEvent {
    public int tag;
    public String widgetTag;

    public LcdAddWidgetEvent(int tag, String widgetTag) {
        this.tag = tag;
        this.widgetTag = widgetTag;
    }
}
