/*
 * Describes a widget that shows a web page and is serialized under the "Html" tag, holding a page
 * address, an auto-refresh switch and a refresh interval. A new node starts with auto-refresh on,
 * an interval of 15 and a duration of 30.
 */
package cn.fenvinor.lcd.display.model;

import serialize.TagName;

@TagName(tagName = "Html")
public class HtmlNode extends WidgetNode{

    private String mUrl = "https://www.baidu.com";
    private boolean mAutoRefresh = true;
    private int mRefreshInterval = 15;

    public HtmlNode() {
        super("Html");
        setDuration(30);
    }

    public int getRefreshInterval() {
        return mRefreshInterval;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isAutoRefresh() {
        return mAutoRefresh;
    }

    public void setAutoRefresh(boolean mAutoRefresh) {
        this.mAutoRefresh = mAutoRefresh;
    }

    public void setRefreshInterval(int mRefreshInterval) {
        this.mRefreshInterval = mRefreshInterval;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
