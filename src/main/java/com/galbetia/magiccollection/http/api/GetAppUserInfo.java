/*
 * Request with no parameters for the header data of the Mine page. The answer Bean holds the
 * nickname, account, avatar URL and an unread-message flag.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 我的页面：当前用户的昵称、账号、头像与未读消息标记
 */
public class GetAppUserInfo implements IRequestApi {

    @Override
    public String getApi() {
        return "collect/getAppUserInfo";
    }

    public static class Bean {

        private String nickname;
        private String account;
        private String userAvatarOssUrl;
        // "1" 有未读消息
        private String newMessageNotification;

        public String getNickname() {
            return nickname;
        }

        public String getAccount() {
            return account;
        }

        public String getUserAvatarOssUrl() {
            return userAvatarOssUrl;
        }

        /**
         * A string flag: compare it with "1" using equals, and treat null safely.
         */
        public String getNewMessageNotification() {
            return newMessageNotification;
        }
    }
}
