/*
 * Login answer parsed by Gson. It has only getters, so the bean stays as the server sent it.
 */
package com.galbetia.magiccollection.http.reques;

/**
 *    desc   : 登录应答，AccountManager.saveLoginBean 保存的内容
 */
public class LoginBean {

    /**
     * Session token. RequestHandler clears the token header when the server reports the token
     * invalid.
     */
    private String token;
    // 数字用户 ID（也用作声网的 uid）
    private int userId;
    // 手机号账号，未绑定手机时为空
    private String account;
    private String email;
    private String userAvatarOssUrl;
    // "male" / "female"，未填写时为空
    private String gender;

    public String getToken() {
        return token;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getUserAvatarOssUrl() {
        return userAvatarOssUrl;
    }

    public String getGender() {
        return gender;
    }
}
