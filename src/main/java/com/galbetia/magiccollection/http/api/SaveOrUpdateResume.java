/*
 * Builds the request body for saving or updating a user's profile at "collect/saveOrUpdateResume".
 * Callers chain the setters, each of which returns this, and the HTTP layer sends every annotated
 * field under the key named in its @HttpRename. The gender setter reduces its input to "male",
 * "female" or an empty string before storing it, so no other gender value can be sent from this
 * class. The nested Bean mirrors the reply sample in its Javadoc. It adds id, userId and the
 * bindPhone and bindEmail flags, which the request does not carry, and it exposes them through
 * getters only.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 保存或修改个人信息
 */
public class SaveOrUpdateResume implements IRequestApi {

    // 用户账号
    @HttpRename("account")
    private String account;
    // 用户头像oss地址
    @HttpRename("userAvatarOssUrl")
    private String userAvatarOssUrl;
    // 用户昵称
    @HttpRename("nickname")
    private String nickname;
    // 用户性别
    @HttpRename("gender")
    private String gender;
    // 出生时间
    @HttpRename("birthTime")
    private long birthTime;
    // 出生地址
    @HttpRename("birthplace")
    private String birthplace;
    // 最近住所
    @HttpRename("recentResidence")
    private String recentResidence;
    // 语言
    @HttpRename("language")
    private String language;
    // 邮箱
    @HttpRename("mail")
    private String mail;
    // 职业
    @HttpRename("profession")
    private String profession;
    // 学历
    @HttpRename("education")
    private String education;

    public SaveOrUpdateResume setAccount(String account) {
        this.account = account;
        return this;
    }

    /**
     * birthTime is a primitive long, so it holds 0 when never set, while the String fields stay
     * null.
     */
    public SaveOrUpdateResume setBirthTime(long birthTime) {
        this.birthTime = birthTime;
        return this;
    }

    public SaveOrUpdateResume setBirthplace(String birthplace) {
        this.birthplace = birthplace;
        return this;
    }

    public SaveOrUpdateResume setEducation(String education) {
        this.education = education;
        return this;
    }

    /**
     * Accepts either Chinese or English labels: "男" or "male" stores "male", and "女" or "female"
     * stores "female". Any other input stores an empty string, including null, which cannot throw
     * because equals is called on the literals. The match is case-sensitive, so "Male" also
     * becomes "".
     */
    public SaveOrUpdateResume setGender(String gender) {
        if ("男".equals(gender) || "male".equals(gender)) {
            this.gender = "male";
        } else if ("女".equals(gender) || "female".equals(gender)) {
            this.gender = "female";
        } else {
            this.gender = "";
        }
        return this;
    }

    public SaveOrUpdateResume setLanguage(String language) {
        this.language = language;
        return this;
    }

    public SaveOrUpdateResume setMail(String mail) {
        this.mail = mail;
        return this;
    }

    public SaveOrUpdateResume setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public SaveOrUpdateResume setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public SaveOrUpdateResume setRecentResidence(String recentResidence) {
        this.recentResidence = recentResidence;
        return this;
    }

    public SaveOrUpdateResume setUserAvatarOssUrl(String userAvatarOssUrl) {
        this.userAvatarOssUrl = userAvatarOssUrl;
        return this;
    }

    /**
     * Relative path for this request, which the HTTP library joins to its configured server
     * address.
     */
    @Override
    public String getApi() {
        return "collect/saveOrUpdateResume";
    }

    /**
     * {
     * "bindEmail": true,
     * "id": 1,
     * "userId": 1,
     * "account": "",
     * "gender": "",
     * "birthTime": 0,
     * "language": "",
     * "profession": "",
     * "education": "",
     * "mail": "",
     * "birthplace": "",
     * "recentResidence": "",
     * "bindPhone": true,
     * "userAvatarOssUrl": "",
     * "nickname": ""
     * }
     */
    public static class Bean {

        /**
         * The field names match the keys in the JSON sample above. There are no setters, so code
         * using a Bean can only read these values.
         */
        private int id;
        private int userId;
        private String account;
        private String gender;
        private long birthTime;
        private String language;
        private String profession;
        private String education;
        private String mail;
        private String birthplace;
        private String recentResidence;
        private String userAvatarOssUrl;
        private String nickname;
        /**
         * bindPhone and bindEmail appear only in the reply, and the request fields above have no
         * counterpart for them.
         */
        private boolean bindPhone;
        private boolean bindEmail;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthplace() {
            return birthplace;
        }

        public String getRecentResidence() {
            return recentResidence;
        }

        public String getLanguage() {
            return language;
        }

        public String getProfession() {
            return profession;
        }

        public String getMail() {
            return mail;
        }

        public String getAccount() {
            return account;
        }

        public String getEducation() {
            return education;
        }

        /**
         * Returned as the raw long from the reply, with 0 when the sample's default applies.
         */
        public long getBirthTime() {
            return birthTime;
        }

        public String getUserAvatarOssUrl() {
            return userAvatarOssUrl;
        }

        public boolean isBindEmail() {
            return bindEmail;
        }

        public boolean isBindPhone() {
            return bindPhone;
        }
    }
}
