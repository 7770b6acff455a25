/*
 * Generic envelope that Gson fills for every answer. It has only getters, so callers read an
 * answer but never change it.
 */
package com.galbetia.magiccollection.http.model;

/**
 *    desc   : 统一接口数据结构 {"code": 0, "message": "..", "data": ..}；code 0 为成功
 */
public class HttpData<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
