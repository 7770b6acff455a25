// Stand-in for EasyHttp (com.hjq.http): names the result type of a blocking request through its subclass's type argument.
package com.hjq.http.model;

public abstract class ResponseClass<T> {
}
