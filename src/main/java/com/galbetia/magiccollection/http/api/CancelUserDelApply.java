/*
 * Request with no parameters: its whole content is the endpoint path that getApi returns.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

public class CancelUserDelApply implements IRequestApi {
    @Override
    public String getApi() {
        return "sys/loginRegister/app/cancelUserDelApply";
    }
}
