package com.galbetia.magiccollection.other;

import androidx.annotation.NonNull;

import timber.log.Timber;

/**
 * Debug log tree whose tag is the calling source line, e.g. "(HomeActivity.java:42)".
 */
public class DebugLoggerTree extends Timber.DebugTree {

    @Override
    protected String createStackElementTag(@NonNull StackTraceElement element) {
        // Without debug info the file name can be null and the line negative, e.g. "(null:-1)".
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }
}
