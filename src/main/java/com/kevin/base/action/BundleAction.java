/*
 * Default getters that read from the Bundle given by getBundle. Each returns its default, or null,
 * when there is no bundle, so callers need no null check.
 */
package com.kevin.base.action;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Typed getters over a Bundle (an activity's intent extras, a fragment's arguments).
 */
public interface BundleAction {

    @Nullable
    Bundle getBundle();

    default int getInt(String name) {
        // A missing key or missing bundle gives 0.
        return getInt(name, 0);
    }

    default int getInt(String name, int defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getInt(name, defaultValue);
    }

    default boolean getBoolean(String name, boolean defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getBoolean(name, defaultValue);
    }

    default String getString(String name) {
        // A missing key or missing bundle gives null.
        return getString(name, null);
    }

    default String getString(String name, String defaultValue) {
        Bundle bundle = getBundle();
        return bundle == null ? defaultValue : bundle.getString(name, defaultValue);
    }

    default <P extends Parcelable> P getParcelable(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getParcelable(name);
    }

    default <P extends Parcelable> ArrayList<P> getParcelableArrayListExtra(String name) {
        Bundle bundle = getBundle();
        return bundle == null ? null : bundle.getParcelableArrayList(name);
    }

    @SuppressWarnings("unchecked")
    default <S extends Serializable> S getSerializable(String name) {
        Bundle bundle = getBundle();
        // The cast is unchecked, so a value of the wrong type fails with a ClassCastException
        // where the caller assigns it.
        return bundle == null ? null : (S) bundle.getSerializable(name);
    }
}
