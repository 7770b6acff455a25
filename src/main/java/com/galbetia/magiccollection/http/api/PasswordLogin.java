/*
 * Password-login request to sys/loginRegister/app/passwordLogin. Account and password are set
 * through chaining setters and sent under the keys fixed by HttpRename, with no validation or
 * transformation applied here.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public class PasswordLogin implements IRequestApi {

    @HttpRename("account")
    private String account;
    @HttpRename("password")
    private String password;

    public PasswordLogin setAccount(String account) {
        this.account = account;
        return this;
    }

    public PasswordLogin setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "sys/loginRegister/app/passwordLogin";
    }
}
