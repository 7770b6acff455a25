// Stand-in for EasyHttp (com.hjq.http): a failure the server reported, carrying its parsed answer.
package com.hjq.http.exception;

public class ResultException extends Exception {

    // Read by name (mData) by code that serialises the exception with Gson.
    private final Object mData;

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
