package com.galbetia.magiccollection.http.model;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.agora.rtm.RtmInvitationAction;
import com.galbetia.magiccollection.mmkv.MmkvManager;
import com.galbetia.magiccollection.ui.activity.LoginPhoneActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.ResultException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Turns answers of the backend ({"code":int,"message":String,"data":T}) into the callback's type.
 * Code 0 is success; any other code reaches onFail as a ResultException carrying the HttpData. Code
 * 401 means the token is no longer valid (the account logged in elsewhere): the account is
 * forgotten, as at logout, and the login screen opens with the notice.
 */
public class RequestHandler implements IRequestHandler, RtmInvitationAction {

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_TOKEN_INVALID = 401;

    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        ResponseBody body = response.body();
        // The body can be read only once. No body gives "", which Gson parses to null and is then
        // reported as a data error.
        String text = body == null ? "" : body.string();
        Object result = null;
        HttpData<?> model = null;
        try {
            result = mGson.fromJson(text, type);
            // When the callback's type is not HttpData, the text is parsed a second time only to
            // read code and message.
            model = result instanceof HttpData ? (HttpData<?>) result : mGson.fromJson(text, HttpData.class);
        } catch (JsonParseException e) {
            Timber.e(e, "%s -> %s", api.getApi(), text);
        }
        // Checked before the null-model case, so a 401 status with an unparsable body still logs
        // out. Both the HTTP status and the body code count.
        if (response.code() == CODE_TOKEN_INVALID || model != null && model.getCode() == CODE_TOKEN_INVALID) {
            onTokenInvalid();
            // Prefers the server's message and falls back to the local notice.
            throw new ResultException(model != null && model.getMessage() != null ? model.getMessage()
                    : mApplication.getString(R.string.http_token_invalid), model);
        }
        if (model == null) {
            // A 2xx answer that could not be parsed is a data error; otherwise the message
            // includes the HTTP status code.
            throw new ResultException(response.isSuccessful() ? mApplication.getString(R.string.http_data_explain_error)
                    : mApplication.getString(R.string.http_response_error, response.code()), null);
        }
        if (model.getCode() != CODE_SUCCESS) {
            // The HttpData travels with the exception so onFail can read its code; the message may
            // be null.
            throw new ResultException(model.getMessage(), model);
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        Timber.e(e);
        // Passed through unchanged, so callers keep the HttpData it carries.
        if (e instanceof ResultException) {
            return e;
        }
        // Must stay before the IOException branch, since SocketTimeoutException is a subclass;
        // otherwise timeouts would be reported as network errors.
        if (e instanceof SocketTimeoutException) {
            return new Exception(mApplication.getString(R.string.http_server_out_time), e);
        }
        if (e instanceof IOException) {
            ConnectivityManager manager = ContextCompat.getSystemService(mApplication, ConnectivityManager.class);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // No manager, no active network, or one that is not connected means a network error;
            // otherwise the server is blamed.
            int message = info == null || !info.isConnected() ? R.string.http_network_error : R.string.http_server_error;
            return new Exception(mApplication.getString(message), e);
        }
        if (e instanceof JsonParseException) {
            return new Exception(mApplication.getString(R.string.http_data_explain_error), e);
        }
        // Anything else reaches onFail as it came.
        return e;
    }

    /**
     * Logs out of RTM, forgets the account, drops the token from the request headers and opens the
     * login screen alone, which then tells the user the account logged in on another device.
     */
    private void onTokenInvalid() {
        // RTM logout comes first, then the stored account is cleared, then the token header. Later
        // requests carry an empty token rather than the old one.
        logout(null);
        MmkvManager.clearAll();
        EasyConfig.getInstance().addHeader("token", "");
        // NEW_TASK is required when starting from an Application context. CLEAR_TASK removes the
        // existing screens, so back cannot return to them.
        Intent intent = new Intent(mApplication, LoginPhoneActivity.class)
                .putExtra("token", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mApplication.startActivity(intent);
    }
}
