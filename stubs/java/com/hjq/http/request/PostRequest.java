// Stand-in for EasyHttp (com.hjq.http): a POST, the request object's fields sent as a JSON object body.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.model.ResponseClass;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    protected Request.Builder createRequest(String url, Map<String, Object> params) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), toJson(entry.getValue()));
        }
        return new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString()));
    }

    /**
     * Plain values as they are; a bean becomes a nested object keyed like the request's own fields.
     */
    private static JsonElement toJson(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character
                || value instanceof Enum || value instanceof Iterable || value instanceof Map || value.getClass().isArray()) {
            return GSON.toJsonTree(value);
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> entry : getFields(value).entrySet()) {
            object.add(entry.getKey(), toJson(entry.getValue()));
        }
        return object;
    }

    /**
     * Sends the request on the calling thread and returns the handler's result, typed by the
     * ResponseClass subclass's type argument; failures come as the handler's requestFail exception.
     */
    @SuppressWarnings("unchecked")
    public <T> T execute(ResponseClass<T> responseClass) throws Exception {
        EasyConfig config = EasyConfig.getInstance();
        Type type = ((ParameterizedType) responseClass.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            Call call = newCall();
            Response response;
            for (int retries = config.getRetryCount(); ; retries--) {
                try {
                    response = call.execute();
                    break;
                } catch (IOException e) {
                    if (retries <= 0) {
                        throw e;
                    }
                    call = call.clone();
                }
            }
            try (Response closing = response) {
                return (T) config.getHandler().requestSucceed(mLifecycleOwner, mRequestApi, closing, type);
            }
        } catch (Exception e) {
            throw config.getHandler().requestFail(mLifecycleOwner, mRequestApi, e);
        }
    }
}
