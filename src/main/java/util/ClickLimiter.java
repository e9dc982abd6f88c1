/*
 * Process-wide singleton that rejects calls arriving within 1000 ms of the previous call.
 */
package util;

import android.os.SystemClock;
import android.util.Log;

public class ClickLimiter {

    private static volatile ClickLimiter INSTANCE;
    // 上次点击时间
    private long lastClickTime = 0;

    private ClickLimiter() {

    }

    /**
     * Double-checked locking on the volatile field creates the instance once.
     */
    public static ClickLimiter getInstance() {
        if (INSTANCE == null) {
            synchronized (ClickLimiter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ClickLimiter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 每次调用该方法必定更新LastClickTime
     *
     * @return 是否有效点击
     */
    public boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        // Every call, accepted or not, resets the timestamp: calls at 5000, 5600, 6200 and 7300 ms
        // give true, false, false, true.
        if (now - lastClickTime > 1000) {
            Log.d("ClickUtils", "checkValidClick: " + now);
            lastClickTime = now;
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
