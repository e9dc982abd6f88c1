/*
 * Holds the address for a widget serialized under the "LiveStream" tag, starting from a preset
 * value that setUrl replaces.
 */
package cn.fenvinor.lcd.display.model;

import serialize.TagName;

@TagName(tagName = "LiveStream")
public class LiveStreamNode extends WidgetNode {

    private String mUrl = "http://ivi.bupt.edu.cn/hls/cctv1hd.m3u8";

    public LiveStreamNode() {
        super("LiveStream");
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
