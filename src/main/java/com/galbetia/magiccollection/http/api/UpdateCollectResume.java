/*
 * Request to "collect/updateCollectResume" that changes a user's profile fields, keyed by a string
 * userId. Each field has a chained setter and a plain getter. The gender setter passes its
 * argument through getEnglishGender from the implemented GenderAction, so the stored value is that
 * method's result rather than the raw input. Most field names are shared with SaveOrUpdateResume,
 * but this class carries userId in place of account and has no reply bean.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.galbetia.magiccollection.action.GenderAction;

/**
 *    desc   : 修改个人信息
 */
public class UpdateCollectResume implements IRequestApi, GenderAction {

    // 出生时间
    @HttpRename(value = "birthTime")
    private long birthTime;
    // 出生地
    @HttpRename(value = "birthplace")
    private String birthplace;
    // 学历
    @HttpRename(value = "education")
    private String education;
    // 性别
    @HttpRename(value = "gender")
    private String gender;
    // 语言
    @HttpRename(value = "language")
    private String language;
    // 邮箱
    @HttpRename(value = "mail")
    private String mail;
    // 昵称
    @HttpRename(value = "nickname")
    private String nickname;
    // 职业
    @HttpRename(value = "profession")
    private String profession;
    // 最近住地
    @HttpRename(value = "recentResidence")
    private String recentResidence;
    // 用户头像url
    @HttpRename(value = "userAvatarOssUrl")
    private String userAvatarOssUrl;
    // 用户id
    @HttpRename(value = "userId")
    private String userId;

    /**
     * birthTime is a primitive long, so it holds 0 when not set, while the String fields stay
     * null.
     */
    public UpdateCollectResume setBirthTime(long birthTime) {
        this.birthTime = birthTime;
        return this;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public UpdateCollectResume setBirthplace(String birthplace) {
        this.birthplace = birthplace;
        return this;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public UpdateCollectResume setEducation(String education) {
        this.education = education;
        return this;
    }

    public String getEducation() {
        return education;
    }

    /**
     * Conversion is delegated to getEnglishGender from GenderAction, so getGender below returns
     * the converted value, not the argument the caller passed.
     */
    public UpdateCollectResume setGender(String gender) {
        this.gender = getEnglishGender(gender);
        return this;
    }

    public String getGender() {
        return gender;
    }

    public UpdateCollectResume setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public UpdateCollectResume setMail(String mail) {
        this.mail = mail;
        return this;
    }

    public String getMail() {
        return mail;
    }

    public UpdateCollectResume setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public UpdateCollectResume setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public String getProfession() {
        return profession;
    }

    public UpdateCollectResume setRecentResidence(String recentResidence) {
        this.recentResidence = recentResidence;
        return this;
    }

    public String getRecentResidence() {
        return recentResidence;
    }

    public UpdateCollectResume setUserAvatarOssUrl(String userAvatarOssUrl) {
        this.userAvatarOssUrl = userAvatarOssUrl;
        return this;
    }

    public String getUserAvatarOssUrl() {
        return userAvatarOssUrl;
    }

    /**
     * userId is a String here, whereas SaveOrUpdateResume.Bean reports userId as an int, so a
     * value taken from that bean must be turned into text before it is set here.
     */
    public UpdateCollectResume setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Relative path joined to the configured server address by the HTTP library.
     */
    @Override
    public String getApi() {
        return "collect/updateCollectResume";
    }
}
