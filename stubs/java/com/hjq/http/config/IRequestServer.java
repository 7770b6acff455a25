// Stand-in for EasyHttp (com.hjq.http): the server every request goes to.
package com.hjq.http.config;

public interface IRequestServer {

    /**
     * The URL prefix; a request's URL is this followed directly by its getApi().
     */
    String getHost();
}
