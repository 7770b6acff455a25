package com.galbetia.magiccollection.other;

import android.os.SystemClock;

/**
 * Detects a second call within a short interval (e.g. "press back again to exit").
 */
public final class DoubleClickHelper {

    private static final long[] TIME_ARRAY = new long[2];

    /**
     * True when this call comes within 1.5 s of the previous one.
     */
    public static boolean isOnDoubleClick() {
        // Slot 0 gets the previous call's time. Zero there means no earlier call, so the first
        // call gives false.
        TIME_ARRAY[0] = TIME_ARRAY[1];
        TIME_ARRAY[1] = SystemClock.uptimeMillis();
        return TIME_ARRAY[0] != 0 && TIME_ARRAY[1] - TIME_ARRAY[0] < 1500;
    }
}
