/*
 * Turns widget tag names from program XML into new WidgetNode instances. createNode switches on
 * the exact tag to the typed create methods, which callers can also use directly. Most of these
 * just construct the node with its own defaults. Only the weather node is changed: it takes the
 * language of the Context's current configuration, so the Context matters only there. Each call
 * returns a new node and nothing is cached.
 */
package app.display.text;

import android.content.Context;

import cn.fenvinor.lcd.display.model.ButtonNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.model.WidgetNode;

/**
 * Makes the widget nodes that the editor adds to areas, with their defaults. The weather node
 * takes the app's language for its labels.
 */
public class WidgetNodeFactory {

    /**
     * May be null; only createWeatherNode reads it, and it then leaves the node's language unset.
     */
    private final Context context;

    private WidgetNodeFactory(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a separate factory; no instance is shared.
     */
    public static WidgetNodeFactory create(Context context) {
        return new WidgetNodeFactory(context);
    }

    /**
     * The node for an XML tag such as "Text" or "QrCode", or null for a tag that is no widget.
     */
    public WidgetNode createNode(String tag) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (tag == null) {
            return null;
        }
        // Matching is case-sensitive, so "text" is no widget. Image and Video are built inline,
        // with no typed method of their own.
        switch (tag) {
            case "Text":
                return createTextNode();
            case "Image":
                return new ImageNode();
            case "Video":
                return new VideoNode();
            case "Clock":
                return createClockNode();
            case "EWatch":
                return createEWatchNode();
            case "Timer":
                return createTimerNode();
            case "Weather":
                return createWeatherNode();
            case "Html":
                return createHtmlNode();
            case "LiveStream":
                return createLiveStreamNode();
            case "QrCode":
                return createQrCodeNode();
            case "Button":
                return createButtonNode();
            case "HdmiIn":
                return createHdmiInNode();
        }
        // Any other tag, for example "Marquee", falls through to here, so callers must handle
        // null.
        return null;
    }

    public ButtonNode createButtonNode() {
        return new ButtonNode();
    }

    public ClockNode createClockNode() {
        return new ClockNode();
    }

    public EWatchNode createEWatchNode() {
        return new EWatchNode();
    }

    public HdmiInNode createHdmiInNode() {
        return new HdmiInNode();
    }

    public HtmlNode createHtmlNode() {
        return new HtmlNode();
    }

    public LiveStreamNode createLiveStreamNode() {
        return new LiveStreamNode();
    }

    public QrCodeNode createQrCodeNode() {
        return new QrCodeNode();
    }

    public TextNode createTextNode() {
        return new TextNode();
    }

    public TimerNode createTimerNode() {
        return new TimerNode();
    }

    public WeatherNode createWeatherNode() {
        WeatherNode node = new WeatherNode();
        if (context != null) {
            // getLanguage gives a code such as "zh" or "en"; WeatherUtils shows Chinese labels for
            // any language that starts with "zh", so this choice decides the widget's label
            // language.
            node.setLanguage(context.getResources().getConfiguration().locale.getLanguage());
        }
        return node;
    }
}
