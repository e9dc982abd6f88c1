/*
 * Keeps process-wide synchronized counters for full-color and simple-color events, plus an enabled
 * flag that lapses on its own five minutes after the last setEnabled call.
 */
package app.device;

import android.os.SystemClock;

import com.fenvinor.applibs.entity.enumeration.CardType;

/**
 * 计数与启用状态。
 */
public class TickCounter {
    /** TickCounter 是否被激活。默认开启 */
    private static boolean enabled = true;
    /** 上次调用 setEnabled 的时间，由{@link SystemClock#elapsedRealtime()} 提供。 */
    private static long lastUpdateMs;
    /** 全彩的计数*/
    private static long fullColorCount;
    /** 单色的计数 */
    private static long simpleColorCount;

    /**
     * The timeout is 5 * 60 * 1000 = 300000 ms; once it has passed, the flag stays cleared until
     * setEnabled is called again. lastUpdateMs starts at 0, so the default true holds only while
     * elapsedRealtime is at most 300000.
     */
    public static synchronized boolean isActive() {
        if (enabled) {
            //超过5分钟未更新则失效
            if (SystemClock.elapsedRealtime() - lastUpdateMs > 5 * 60 * 1000) {
                enabled = false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static synchronized void setEnabled(boolean enabled) {
        TickCounter.enabled = enabled;
        TickCounter.lastUpdateMs = SystemClock.elapsedRealtime();
    }

    public static synchronized void recordBoth() {
        fullColorCount += 10;
        simpleColorCount += 10;
    }

    public static synchronized void recordFullColor() {
        fullColorCount += 1;
    }

    public static synchronized void recordSimpleColor() {
        simpleColorCount += 1;
    }

    /**
     * Any type other than SIMPLE_COLOR, null included, reads the full-color count.
     */
    public static synchronized long getCount(CardType ct) {
        if (ct == CardType.SIMPLE_COLOR) {
            return simpleColorCount;
        }
        return fullColorCount;
    }
}
