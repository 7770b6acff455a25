/*
 * Default lookups of strings, drawables and colors through the implementer's getContext;
 * ContextCompat covers differences between API levels.
 */
package com.kevin.base.action;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Resource lookups through {@link #getContext()}.
 */
public interface ResourcesAction {

    Context getContext();

    default String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    default Drawable getDrawable(@DrawableRes int id) {
        // The drawable is resolved with the context's theme.
        return ContextCompat.getDrawable(getContext(), id);
    }

    default int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }
}
