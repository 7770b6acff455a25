package com.galbetia.magiccollection.action;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public interface AndroidVersionAction {

    /**
     * Each check means "this version or later", so isAndroid6 is also true on Android 10.
     */
    default boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    default boolean isAndroid7() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    default boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    default boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * e.g. "Android 14", sent with brand and model as phone info.
     */
    default String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
