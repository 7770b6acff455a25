/*
 * Registration request to "sys/loginRegister/app/userRegister" carrying account, area code,
 * verification code and password. It shares the account and areaCode keys with SendVerifyCode and
 * VerifyCodeLogin, and each setter returns this for chaining.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 用户注册
 */
public class UserRegister implements IRequestApi {

    // 账号
    @HttpRename("account")
    private String account;
    // 区号
    @HttpRename("areaCode")
    private String areaCode;
    // 验证码
    @HttpRename("msgCode")
    private String msgCode;
    // 密码
    @HttpRename("password")
    private String password;

    public UserRegister setAccount(String account) {
        this.account = account;
        return this;
    }

    public UserRegister setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    /**
     * msgCode is a String, so leading zeros in a code such as "012345" are kept exactly.
     */
    public UserRegister setMsgCode(String msgCode) {
        this.msgCode = msgCode;
        return this;
    }

    public UserRegister setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Relative path joined to the configured server address by the HTTP library.
     */
    @Override
    public String getApi() {
        return "sys/loginRegister/app/userRegister";
    }
}
