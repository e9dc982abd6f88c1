/*
 * Maps each XML tag string to its node class through one enum constant per pair, sixteen in all.
 * getClassByTag scans the constants in declaration order and returns the class of the first tag
 * that matches exactly. It returns null when nothing matches. Each tag must equal the string its
 * class passes to its Node constructor, or lookups for that class fail.
 */
package cn.fenvinor.lcd.display.model.enums;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.ScreenNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WeatherNode;

/**
 * XML tag of each node class, the same name the class passes to its Node constructor.
 */
public enum NodeTags {
    /**
     * Declaration order only matters if two constants share a tag; the first one declared wins.
     */
    PLAY_TASK("PlayTask", PlayTaskNode.class),
    PROGRAM("Program", ProgramNode.class),
    SCREEN("Screen", ScreenNode.class),
    AREA("Area", AreaNode.class),
    TEXT("Text", TextNode.class),
    IMAGE("Image", ImageNode.class),
    VIDEO("Video", VideoNode.class),
    CLOCK("Clock", ClockNode.class),
    E_WATCH("EWatch", EWatchNode.class),
    TIMER("Timer", TimerNode.class),
    WEATHER("Weather", WeatherNode.class),
    HTML("Html", HtmlNode.class),
    LIVE_STREAM("LiveStream", LiveStreamNode.class),
    QR_CODE("QrCode", QrCodeNode.class),
    BUTTON("Button", ButtonNode.class),
    HDMI_IN("HdmiIn", HdmiInNode.class);

    private final String tag;
    /**
     * Kept unbounded, so callers get a plain Class<?> for every tag.
     */
    private final Class<?> nodeClass;

    NodeTags(String tag, Class<?> nodeClass) {
        this.tag = tag;
        this.nodeClass = nodeClass;
    }

    /**
     * The node class of a tag, or null for an unknown tag.
     */
    public static Class<?> getClassByTag(String tag) {
        // Linear scan; values() returns a fresh copy of the constant array on every call.
        for (NodeTags nodeTag : values()) {
            // Matching is case-sensitive, so "qrcode" returns null. Calling equals on the stored
            // tag means a null argument also returns null.
            if (nodeTag.tag.equals(tag)) {
                return nodeTag.nodeClass;
            }
        }
        return null;
    }
}
