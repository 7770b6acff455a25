/*
 * Converts between pixels, dips and sp using the metrics of Resources.getSystem(), so no Context
 * is needed.
 */
package com.galbetia.magiccollection.action;

import android.content.res.Resources;

/**
 * Unit conversions with the screen's display metrics.
 */
public interface DimensionAction {

    default float dipToPx(float dip) {
        // At density 2.0, dipToPx(16) gives 32 px.
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }

    default float pxToDip(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    default float pxToSp(float px) {
        // scaledDensity also includes the user's font scale, unlike density.
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
