/*
 * Checks whether a service with the given class name is among the running services the system
 * reports. If the system service or its list is missing, the answer is false.
 */
package com.galbetia.magiccollection.other;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ServiceUtil {

    /**
     * Whether a service of this app with the given class name is running.
     */
    public static boolean isServiceWorked(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE lifts the count limit. The match is exact on the full class name, so
        // callers pass Class.getName().
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
