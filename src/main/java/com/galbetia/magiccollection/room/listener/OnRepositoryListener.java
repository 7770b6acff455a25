/*
 * Callback set for repository results. Every method defaults to doing nothing except onRoomError,
 * so implementers override only the events they need.
 */
package com.galbetia.magiccollection.room.listener;

import java.util.List;

import timber.log.Timber;

public interface OnRepositoryListener<T> {
    default void onInsert(T t) {
    }

    default void onDelete() {

    }

    default void onUpdate() {

    }

    default void onQueryAll(List<T> list) {

    }

    default void onQueryTaskTable(T t) {

    }

    default void onQueryTaskTables(List<T> list) {

    }
    /**
     * Database errors that no implementer handles are logged through Timber rather than lost.
     */
    default void onRoomError(Throwable throwable) {
        Timber.e(throwable);
    }

}
