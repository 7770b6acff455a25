package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 校验当前用户的登录密码（绑定手机或邮箱前）
 */
public class AuthenticationPassApi implements IRequestApi {

    @HttpRename("password")
    private String password;

    /**
     * The password is sent as given. Reaching onSucceed is the only sign it was right, because
     * RequestHandler fails every non-zero code.
     */
    public AuthenticationPassApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "sys/loginRegister/app/authenticationPass";
    }

    /**
     * The answer carries no data; only its code tells whether the password was right.
     */
    public static class Bean {
    }
}
