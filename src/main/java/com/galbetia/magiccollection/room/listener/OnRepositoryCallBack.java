/*
 * Wraps an OnRepositoryListener that may be null. Each callback is passed on to the wrapped
 * listener only when one was given; otherwise the call does nothing.
 */
package com.galbetia.magiccollection.room.listener;

import java.util.List;

public class OnRepositoryCallBack<T> implements OnRepositoryListener<T> {
    private final OnRepositoryListener<T> mListener;

    /**
     * The listener may be null. Then every call is silently dropped, including onRoomError, so the
     * interface's default Timber logging does not run either.
     */
    public OnRepositoryCallBack(OnRepositoryListener<T> listener) {
        this.mListener = listener;
    }

    @Override
    public void onInsert(T t) {
        if (mListener != null) {
            mListener.onInsert(t);
        }
    }

    @Override
    public void onDelete() {
        if (mListener != null) {
            mListener.onDelete();
        }
    }

    @Override
    public void onUpdate() {
        if (mListener != null) {
            mListener.onUpdate();
        }
    }

    @Override
    public void onQueryAll(List<T> list) {
        if (mListener != null) {
            mListener.onQueryAll(list);
        }
    }

    @Override
    public void onQueryTaskTable(T t) {
        if (mListener != null) {
            mListener.onQueryTaskTable(t);
        }
    }

    @Override
    public void onQueryTaskTables(List<T> list) {
        if (mListener != null) {
            mListener.onQueryTaskTables(list);
        }
    }

    @Override
    public void onRoomError(Throwable throwable) {
        if (mListener != null) {
            mListener.onRoomError(throwable);
        }
    }


}
