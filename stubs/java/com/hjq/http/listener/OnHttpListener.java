// Stand-in for EasyHttp (com.hjq.http): the callbacks of one request, all on the main thread.
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    /**
     * Called before the request is sent.
     */
    default void onStart(Call call) {}

    void onSucceed(T result);

    void onFail(Exception e);

    /**
     * Called last, after onSucceed or onFail.
     */
    default void onEnd(Call call) {}
}
