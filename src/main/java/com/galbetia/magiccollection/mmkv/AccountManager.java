/*
 * Reads and writes the logged-in user's profile values in the account store, and the privacy
 * consent and install id in the device store. A login first empties the account store and then
 * writes the new user. A resume save only overlays the fields it carries. Through putIfPresent,
 * null or empty values never overwrite stored ones. Getters return empty text, or false, for
 * values never stored.
 */
package com.galbetia.magiccollection.mmkv;

import com.galbetia.magiccollection.http.api.SaveOrUpdateResume;
import com.galbetia.magiccollection.http.reques.LoginBean;

/**
 * Stored account values (MmkvManager's account store) and device values (its device store).
 */
public final class AccountManager {

    /**
     * The USER_ keys live in the account store, while the consent and uuid keys live in the device
     * store.
     */
    private static final String USER_ID = "user_id";
    private static final String USER_TOKEN = "user_token";
    private static final String USER_ACCOUNT = "user_account";
    private static final String USER_EMAIL = "user_email";
    private static final String USER_AVATAR_URL = "user_avatar_url";
    private static final String USER_GENDER = "user_gender";
    private static final String AGREE_PRIVACY_AGREEMENT = "agree_privacy_agreement";
    private static final String APP_UUID = "app_uuid";

    /**
     * Replaces the stored account with the logged-in user: token, id and, where the answer carries
     * them, account, e-mail, avatar and gender.
     */
    public static void saveLoginBean(LoginBean bean) {
        if (bean == null) {
            return;
        }
        // Clearing first means a field missing from the new login answer reads as "" rather than
        // keeping the previous user's value. The device store is left as it is.
        MmkvManager.clearAll();
        putIfPresent(USER_TOKEN, bean.getToken());
        // The id is turned into text so it goes through the same putIfPresent check as the text
        // fields.
        putIfPresent(USER_ID, String.valueOf(bean.getUserId()));
        putIfPresent(USER_ACCOUNT, bean.getAccount());
        putIfPresent(USER_EMAIL, bean.getEmail());
        putIfPresent(USER_AVATAR_URL, bean.getUserAvatarOssUrl());
        putIfPresent(USER_GENDER, bean.getGender());
    }

    /**
     * Takes over the profile values the app reads after the user saved the resume.
     */
    public static void saveResume(SaveOrUpdateResume.Bean bean) {
        if (bean == null) {
            return;
        }
        // Nothing is cleared here, so the token and id stay, and any field the resume answer
        // leaves empty keeps its stored value.
        putIfPresent(USER_ACCOUNT, bean.getAccount());
        // The resume's mail goes under the same key as the login e-mail, so getMKUserEmail returns
        // whichever was saved last.
        putIfPresent(USER_EMAIL, bean.getMail());
        putIfPresent(USER_AVATAR_URL, bean.getUserAvatarOssUrl());
        putIfPresent(USER_GENDER, bean.getGender());
    }

    private static void putIfPresent(String key, String value) {
        // Skipping null and empty text keeps a blank answer from wiping a stored value.
        if (value != null && !value.isEmpty()) {
            MmkvManager.account().encode(key, value);
        }
    }

    public static String getMKUserId() {
        // Unset values come back as "" and never null, so callers test for emptiness.
        return MmkvManager.account().decodeString(USER_ID, "");
    }

    public static String getMKUserToken() {
        return MmkvManager.account().decodeString(USER_TOKEN, "");
    }


    public static String getMKUserAccount() {
        return MmkvManager.account().decodeString(USER_ACCOUNT, "");
    }

    public static String getMKUserEmail() {
        return MmkvManager.account().decodeString(USER_EMAIL, "");
    }

    public static String getMKUserAvatarUrl() {
        return MmkvManager.account().decodeString(USER_AVATAR_URL, "");
    }

    public static String getMKUserGender() {
        return MmkvManager.account().decodeString(USER_GENDER, "");
    }

    public static boolean isMKAgreePrivacyAgreement() {
        // False until the user agrees, and kept across logouts because it is in the device store.
        return MmkvManager.device().decodeBool(AGREE_PRIVACY_AGREEMENT, false);
    }

    public static void setMKAgreePrivacyAgreement(boolean agree) {
        MmkvManager.device().encode(AGREE_PRIVACY_AGREEMENT, agree);
    }

    public static String getMKAppUUID() {
        return MmkvManager.device().decodeString(APP_UUID, "");
    }

    /**
     * getMKAppUUID returns "" until this has been called once.
     */
    public static void setMKAppUUID(String uuid) {
        MmkvManager.device().encode(APP_UUID, uuid);
    }

    private AccountManager() {}
}
