/*
 * Creates a float ObjectAnimator on a view property with the given duration and returns it
 * unstarted, so listeners, interpolator and start are left to the caller.
 */
package com.galbetia.magiccollection.action;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds property animations; the caller starts them.
 */
public interface AnimationAction {

    default ObjectAnimator createObjectAnimator(View target, String propertyName, float[] values, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(duration);
        return animator;
    }
}
