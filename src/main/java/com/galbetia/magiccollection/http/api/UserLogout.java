/*
 * Logout request with no body fields; only its path "sys/loginRegister/app/userLogout" reaches the
 * HTTP layer.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 用户退出
 */
public class UserLogout implements IRequestApi {

    @Override
    public String getApi() {
        return "sys/loginRegister/app/userLogout";
    }
}
