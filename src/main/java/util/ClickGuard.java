package util;

import android.os.SystemClock;

/**
 * One screen's guard against double taps.
 */
public class ClickGuard {
    private long lastClickTime;

    /** True when this tap comes less than intervalMillis after the last accepted one. */
    public boolean isFastClick(int intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        // 0 means no tap yet. elapsedRealtime is unaffected by clock changes. Rejected taps do not
        // move the reference time.
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
