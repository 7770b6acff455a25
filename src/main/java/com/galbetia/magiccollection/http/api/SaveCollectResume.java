/*
 * Builds the request for collect/saveCollectResume, which sends a user's profile: birth time and
 * place, education, gender, language, mail, nickname, profession, recent residence, avatar URL and
 * user id. Each setter stores its value as given and returns this for chaining. setGender is the
 * one exception, because it normalises its input.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    保存简介
 */
public class SaveCollectResume implements IRequestApi {

    @Override
    public String getApi() {  return "collect/saveCollectResume";   }

    public SaveCollectResume() {  }

    /**
     * The note on this annotation line refers to birthTime, a long.
     */
    @HttpRename("birthTime")//时间戳
    private long birthTime;
    @HttpRename("birthplace")
    private String birthplace;

    @HttpRename("education")
    private String education;

    @HttpRename("gender")
    private String gender;
    @HttpRename("language")
    private String language;
    @HttpRename("mail")
    private String mail;
    @HttpRename("nickname")
    private String nickname;
    @HttpRename("profession")
    private String profession;
    @HttpRename("recentResidence")
    private String recentResidence;
    @HttpRename("userAvatarOssUrl")
    private String userAvatarOssUrl;
    /**
     * userId is an int here, while PkgInfo.Bean keeps calledUserId as a String.
     */
    @HttpRename("userId")
    private int userId;

    public SaveCollectResume setBirthTime(long birthTime) {
        this.birthTime = birthTime;
        return this;
    }

    public SaveCollectResume setBirthplace(String birthplace) {
        this.birthplace = birthplace;
        return this;
    }

    public SaveCollectResume setEducation(String education) {
        this.education = education;
        return this;
    }

    public SaveCollectResume setGender(String gender) {
        // Examples: "男" gives "male" and "female" stays "female". "Male" gives "" because equals
        // is case-sensitive. null also gives "", because equals on the literal returns false for
        // null, so this never throws.
        if("男".equals(gender) || "male".equals(gender)){
            this.gender = "male";
        }else if ("女".equals(gender)  || "female".equals(gender)){
            this.gender = "female";
        }else {
            this.gender = "";
        }
        return this;
    }

    public SaveCollectResume setLanguage(String language) {
        this.language = language;
        return this;
    }

    public SaveCollectResume setMail(String mail) {
        this.mail = mail;
        return this;
    }

    public SaveCollectResume setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public SaveCollectResume setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public SaveCollectResume setRecentResidence(String recentResidence) {
        this.recentResidence = recentResidence;
        return this;
    }

    public SaveCollectResume setUserAvatarOssUrl(String userAvatarOssUrl) {
        this.userAvatarOssUrl = userAvatarOssUrl;
        return this;
    }

    public SaveCollectResume setUserId(int userId) {
        this.userId = userId;
        return this;
    }
}
