// Stand-in for the zlw audio recorder's BuildUtil (com.zlw.main.recorderlib.utils): Android version checks.
package com.zlw.main.recorderlib.utils;

import android.os.Build;

public class BuildUtil {
    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
