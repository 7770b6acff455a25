package com.galbetia.magiccollection.other;

import android.os.SystemClock;

/**
 * Detects a second call within a short interval (e.g. "press back again to exit").
 */
public final class DoubleClickHelper {

    private static final long[] TIME_ARRAY = new long[2];

    public static boolean isOnDoubleClick() {
        return isOnDoubleClick(1500);
    }

    /**
     * True when this call comes within {@code time} ms of the previous one.
     */
    public static boolean isOnDoubleClick(int time) {
        TIME_ARRAY[0] = TIME_ARRAY[1];
        TIME_ARRAY[1] = SystemClock.uptimeMillis();
        return TIME_ARRAY[0] != 0 && TIME_ARRAY[1] - TIME_ARRAY[0] < time;
    }
}
