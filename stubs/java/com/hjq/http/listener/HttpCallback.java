// Stand-in for EasyHttp (com.hjq.http): a typed listener that passes each callback on to another listener (e.g. a screen showing its wait dialog).
package com.hjq.http.listener;

import okhttp3.Call;

@SuppressWarnings({"rawtypes", "unchecked"})
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    public HttpCallback(OnHttpListener<?> listener) {
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        mListener.onStart(call);
    }

    @Override
    public void onSucceed(T result) {
        mListener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        mListener.onFail(e);
    }

    @Override
    public void onEnd(Call call) {
        mListener.onEnd(call);
    }
}
