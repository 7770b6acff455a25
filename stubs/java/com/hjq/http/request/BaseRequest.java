// Stand-in for EasyHttp (com.hjq.http): what GET and POST share: the request object's fields, the headers, sending over OkHttp, the answer through the handler.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a call from the request object's fields and the shared EasyConfig, sends it through
 * OkHttp, and passes the handler's result to the listener on the main thread. Unlike EasyHttp, a
 * destroyed owner does not cancel the call here: the response is still read and run through the
 * handler, and only the listener callbacks are dropped.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final LifecycleOwner mLifecycleOwner;
    protected IRequestApi mRequestApi;

    protected BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public R api(IRequestApi api) {
        mRequestApi = api;
        return (R) this;
    }

    /**
     * The method-specific part: the URL (GET adds the parameters as a query) and the body.
     */
    protected abstract Request.Builder createRequest(String url, Map<String, Object> params);

    /**
     * Sends the request asynchronously. onStart runs here, before sending; onSucceed or onFail and
     * then onEnd run on the main thread, and not at all once the owner is destroyed.
     */
    public void request(OnHttpListener<?> listener) {
        Type type = getResultType(listener.getClass());
        Call call = newCall();
        if (isAlive()) {
            listener.onStart(call);
        }
        enqueue(call, listener, type, EasyConfig.getInstance().getRetryCount());
    }

    private void enqueue(Call call, OnHttpListener listener, Type type, int retries) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is retried at once, with no delay between tries, unlike EasyHttp's
                // configurable retry interval; only IOException failures are retried, never errors
                // raised by the handler.
                if (retries > 0 && !call.isCanceled()) {
                    enqueue(call.clone(), listener, type, retries - 1);
                } else {
                    dispatch(listener, call, null, EasyConfig.getInstance().getHandler().requestFail(mLifecycleOwner, mRequestApi, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result = null;
                Exception error = null;
                try {
                    result = EasyConfig.getInstance().getHandler().requestSucceed(mLifecycleOwner, mRequestApi, response, type);
                } catch (Exception e) {
                    error = EasyConfig.getInstance().getHandler().requestFail(mLifecycleOwner, mRequestApi, e);
                } finally {
                    response.close();
                }
                dispatch(listener, call, result, error);
            }
        });
    }

    private void dispatch(OnHttpListener listener, Call call, Object result, Exception error) {
        MAIN_HANDLER.post(() -> {
            if (!isAlive()) {
                return;
            }
            try {
                if (error == null) {
                    listener.onSucceed(result);
                } else {
                    listener.onFail(error);
                }
            } finally {
                listener.onEnd(call);
            }
        });
    }

    private boolean isAlive() {
        return mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    /**
     * URL = host + api path; the fields as parameters; the static headers, then the interceptor's.
     */
    protected Call newCall() {
        EasyConfig config = EasyConfig.getInstance();
        HttpParams params = new HttpParams();
        params.getParams().putAll(getFields(mRequestApi));
        HttpHeaders headers = new HttpHeaders();
        headers.getHeaders().putAll(config.getHeaders());
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(mRequestApi, params, headers);
        }
        Request.Builder builder = createRequest(config.getServer().getHost() + mRequestApi.getApi(), params.getParams());
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        if (config.isLogEnabled()) {
            Log.d("EasyHttp", request.method() + " " + request.url() + " " + request.headers().toMultimap());
        }
        return config.getClient().newCall(request);
    }

    /**
     * The object's instance fields, superclasses included, that are not null; key = the field's
     * {@link HttpRename} value or its name.
     */
    protected static Map<String, Object> getFields(Object object) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value != null) {
                    HttpRename rename = field.getAnnotation(HttpRename.class);
                    fields.putIfAbsent(rename != null ? rename.value() : field.getName(), value);
                }
            }
        }
        return fields;
    }

    /**
     * The type argument of the OnHttpListener the listener's class implements directly, else of its
     * generic superclass (e.g. an anonymous HttpCallback subclass).
     */
    private static Type getResultType(Class<?> listenerClass) {
        for (Class<?> clazz = listenerClass; clazz != null; clazz = clazz.getSuperclass()) {
            for (Type type : clazz.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == OnHttpListener.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
            if (clazz.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
