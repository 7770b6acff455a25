/*
 * Lets an implementer register itself as the click listener of views, given by ID or by reference.
 * Clicks arrive in onClick, which does nothing unless overridden.
 */
package com.kevin.base.action;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * Registers this object as the click listener of views.
 */
public interface ClickAction extends View.OnClickListener {

    <V extends View> V findViewById(@IdRes int id);

    default void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Each ID must exist among the searched views; a null result from findViewById throws
            // here.
            findViewById(id).setOnClickListener(this);
        }
    }

    default void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    default void onClick(View view) {}
}
