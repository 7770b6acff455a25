// Stand-in for EasyHttp (com.hjq.http): turns a response into the listener's result type, and errors into the exception the listener gets.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Runs on OkHttp's thread; the return value goes to onSucceed, a thrown exception through
     * requestFail to onFail. The response is closed afterwards.
     */
    Object requestSucceed(LifecycleOwner lifecycleOwner, IRequestApi api, Response response, Type type) throws Exception;

    /**
     * Runs on OkHttp's thread (or the caller's for execute); the exception returned goes to onFail.
     */
    Exception requestFail(LifecycleOwner lifecycleOwner, IRequestApi api, Exception e);
}
