/*
 * Builds the request for sys/loginRegister/app/resetPassword. Its four fields are set through
 * chained setters and sent under the keys named in @HttpRename.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    重置密码
 */
public class ResetPassword implements IRequestApi {

    @Override
    public String getApi() {
        return "sys/loginRegister/app/resetPassword";
    }

    @HttpRename("account")
    private String account; // 账号
    @HttpRename("areaCode")
    private String areaCode; // 国际编码
    @HttpRename("msgCode")
    private String msgCode; // 消息验证码
    /**
     * Held exactly as given, since nothing in this class transforms or checks it.
     */
    @HttpRename("password")
    private String password; // 密码

    public ResetPassword setAccount(String account) {
        this.account = account;
        return this;
    }

    public ResetPassword setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public ResetPassword setMsgCode(String msgCode) {
        this.msgCode = msgCode;
        return this;
    }

    public ResetPassword setPassword(String password) {
        this.password = password;
        return this;
    }
}
