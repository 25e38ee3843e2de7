package com.game.gp.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting one delay in the past lets the first call pass even when elapsedRealtime is still
     * under 1000 ms.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True when called again within MIN_CLICK_DELAY_TIME of the last accepted call; such a call is not accepted.
     */
    public static synchronized boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        long sinceLast = time - lastClickTime;
        // A negative gap is never counted as a fast click.
        if (sinceLast >= 0 && sinceLast < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
