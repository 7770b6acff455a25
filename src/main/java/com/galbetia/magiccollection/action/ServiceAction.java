package com.galbetia.magiccollection.action;

import android.content.Context;

import com.galbetia.magiccollection.other.ServiceUtil;

/**
 * Whether one of the app's services is running.
 */
public interface ServiceAction {

    default boolean isServiceWorked(Context context, String serviceName) {
        // Only forwards the call. serviceName must be in the form ServiceUtil compares against.
        return ServiceUtil.isServiceWorked(context, serviceName);
    }
}
