/*
 * Request to "sys/loginRegister/sendVerifyCode" that asks for a verification code for an account.
 * It also carries the area code, a client-kind flag and a send type, and its setters return this
 * so all four values can be set in one chain.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 发送验证码
 */
public class SendVerifyCode implements IRequestApi {

    // 发送的账号
    @HttpRename("account")
    private String account;
    // 区号
    @HttpRename("areaCode")
    private String areaCode;
    // App 或 PC 端
    @HttpRename("appOrPc")
    private int appOrPc;
    // 发送类型
    @HttpRename("sendType")
    private int sendType;

    public SendVerifyCode setAccount(String account) {
        this.account = account;
        return this;
    }

    public SendVerifyCode setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    /**
     * appOrPc and sendType are plain ints with no range checked here, and each stays 0 if never
     * set.
     */
    public SendVerifyCode setAppOrPc(int appOrPc) {
        this.appOrPc = appOrPc;
        return this;
    }

    public SendVerifyCode setSendType(int sendType) {
        this.sendType = sendType;
        return this;
    }

    @Override
    public String getApi() {
        return "sys/loginRegister/sendVerifyCode";
    }
}
