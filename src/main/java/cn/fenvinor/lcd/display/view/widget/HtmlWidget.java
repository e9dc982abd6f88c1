/*
 * Shows a web page from an HtmlNode in a WebView and can reload it on a fixed interval.
 * onUpdateData loads the URL and turns the node's refresh interval in seconds into
 * refreshIntervalMs. The base handler's message 1 drives the reloads: each reload schedules the
 * next one, and lastRefreshTime records when it happened. pause stops the WebView timers, the base
 * timer and the reload message. resume continues the countdown from the last reload, while
 * resumeSilently starts a fresh interval.
 */
package cn.fenvinor.lcd.display.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.display.view.WidgetView;

import cn.fenvinor.lcd.display.view.WidgetContracts.HostContract;

public class HtmlWidget extends WidgetView<HtmlNode> {

    private HtmlNode model;
    private WebView webView;
    private int refreshIntervalMs;
    private long lastRefreshTime;

    public HtmlWidget(Context context, HostContract host) {
        super(context, host);
        webView = new WebView(context);
        addView(webView, generateDefaultLayoutParams());
        configureWebView(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        //设置标准UA
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36");

        webView.setWebChromeClient(new WebChromeClient());
        // Both overloads return false, so links open inside this WebView and not in another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                return false;
            }
        });
    }

    /**
     * With resumed true, only the time left since the last reload is waited, with at least 1000
     * ms. For example, an interval of 30000 with 12000 elapsed gives 18000, and 29500 elapsed
     * gives 500, which is raised to 1000. Before any reload, lastRefreshTime is 0, so the wait is
     * 1000. With resumed false, the countdown restarts from now.
     */
    private void startRefreshTimer(boolean resumed) {
        if (refreshIntervalMs > 0) {
            long nextDelay = refreshIntervalMs;
            if (resumed) {
                long elapse = SystemClock.elapsedRealtime() - lastRefreshTime;
                nextDelay = Math.max(refreshIntervalMs - elapse, 1000);
            } else {
                lastRefreshTime = SystemClock.elapsedRealtime();
            }
            Log.d("HtmlWidget", "startRefreshTimer: next refresh delay: " + nextDelay);
            // Removing pending messages first keeps at most one reload queued.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, nextDelay);
        }
    }

    private void stopRefreshTimer() {
        handler.removeMessages(1);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        if (msg.what == 1) {
            Log.d("HtmlWidget", "onHandleMessage: reload web view..");
            webView.reload();
            lastRefreshTime = SystemClock.elapsedRealtime();
            // The next reload is queued only while an interval is set, which keeps the reloads
            // chained one after another.
            if (refreshIntervalMs > 0) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, refreshIntervalMs);
            }
        }
    }

    @Override
    public void onUpdateData() {
        // Initial scale is a percentage: a host scale of 0.5 gives 50.
        webView.setInitialScale((int) (host.getScale() * 100));
        String url = model.getUrl();
        if (model.getRefreshInterval() > 0) {
            // Seconds become milliseconds with a 1000 ms floor; zero or a negative value turns
            // reloading off.
            refreshIntervalMs = Math.max(model.getRefreshInterval() * 1000, 1000);
        } else {
            refreshIntervalMs = 0;
        }
        if (url != null) {
            webView.loadUrl(url);
            // Page timers stay paused after loading until resume or resumeSilently calls
            // resumeTimers. WebView's pauseTimers applies to every WebView in the app.
            webView.pauseTimers();
        }
    }

    @Override
    public void pause() {
        super.pause();
        webView.pauseTimers();
        cancelTimer();
        stopRefreshTimer();
    }

    @Override
    public void release() {
        super.release();
        stopRefreshTimer();
    }

    @Override
    public void resume() {
        super.resume();
        webView.resumeTimers();
        scheduleTimeout();
        startRefreshTimer(true);
    }

    @Override
    public void resumeSilently(int startAt) {
        super.resumeSilently(startAt);
        webView.resumeTimers();
        scheduleTimeout();
        startRefreshTimer(false);
    }

    @Override
    public boolean acceptsNode(WidgetNode widget) {
        return widget instanceof HtmlNode;
    }

    @Override
    public HtmlNode getModel() {
        return model;
    }

    @Override
    public void setModel(HtmlNode model) {
        this.model = model;
    }
}
