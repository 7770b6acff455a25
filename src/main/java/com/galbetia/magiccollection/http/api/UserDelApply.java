/*
 * Account deletion request with no body fields; only its path "sys/loginRegister/app/userDelApply"
 * reaches the HTTP layer.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 用户注销
 */
public class UserDelApply implements IRequestApi {

    @Override
    public String getApi() {
        return "sys/loginRegister/app/userDelApply";
    }
}
