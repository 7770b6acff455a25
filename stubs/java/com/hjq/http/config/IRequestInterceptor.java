// Stand-in for EasyHttp (com.hjq.http): sees every request's parameters and headers just before it is sent.
package com.hjq.http.config;

import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

public interface IRequestInterceptor {

    void interceptArguments(IRequestApi api, HttpParams params, HttpHeaders headers);
}
