/*
 * Login request to "sys/loginRegister/app/verifyCodeLogin" that sends an account, an area code and
 * a verification code. The inner Bean models the reply, holding a token and an integer expire
 * value, each with a getter and a setter.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 账号 + 验证码 登录
 */
public class VerifyCodeLogin implements IRequestApi {

    // 账号
    @HttpRename("account")
    private String account;
    // 区号
    @HttpRename("areaCode")
    private String areaCode;
    // 验证码
    @HttpRename("msgCode")
    private String msgCode;

    public VerifyCodeLogin setAccount(String account) {
        this.account = account;
        return this;
    }

    public VerifyCodeLogin setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    /**
     * Held as a String, so a code with leading zeros such as "004321" is sent unchanged.
     */
    public VerifyCodeLogin setMsgCode(String msgCode) {
        this.msgCode = msgCode;
        return this;
    }

    @Override
    public String getApi() {
        return "sys/loginRegister/app/verifyCodeLogin";
    }

    public class Bean{

        /**
         * These are the two values modelled for the login reply, and until they are set, expire is
         * 0 and token is null.
         */
        private int expire;
        private String token;

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
