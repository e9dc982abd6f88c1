package widget;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

/**
 * 点击代理，距上次有效点击不足1000ms的点击无效
 */
public class ClickThrottle implements View.OnClickListener {
    // 上次点击时间
    private long lastClickTime = 0;
    // 代理类
    private final View.OnClickListener delegate;

    /**
     * 点击代理构造函数
     *
     * @param delegate 代理Listener
     */
    public ClickThrottle(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        // Uses elapsedRealtime, which is monotonic and unaffected by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // wait at least 1000ms
        if (now >= lastClickTime && now - lastClickTime < 1000) {
            Log.d("ClickProxy", "onClick: invalid click");
            return;
        }
        // invoke origin onClick()
        delegate.onClick(v);
        // and refresh lastClickTime
        lastClickTime = now;
    }
}
