// Stand-in for EasyHttp (com.hjq.http): a request object; its fields are the parameters.
package com.hjq.http.config;

public interface IRequestApi {

    /**
     * The path appended to the server host.
     */
    String getApi();
}
