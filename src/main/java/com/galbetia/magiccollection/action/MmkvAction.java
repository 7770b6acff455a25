package com.galbetia.magiccollection.action;

import com.galbetia.magiccollection.mmkv.AccountManager;

/**
 * Stored account values for screens; the same values as AccountManager's static methods.
 */
public interface MmkvAction {

    /**
     * Numeric user id; "" when logged out.
     */
    default String getMKUserId() {
        // Every method here only forwards, so defaults and persistence are whatever AccountManager
        // does.
        return AccountManager.getMKUserId();
    }

    /**
     * Login token; "" when logged out.
     */
    default String getMKUserToken() {
        return AccountManager.getMKUserToken();
    }

    default String getMKUserAccount() {
        return AccountManager.getMKUserAccount();
    }

    default String getMKUserEmail() {
        return AccountManager.getMKUserEmail();
    }

    default String getMKUserAvatarUrl() {
        return AccountManager.getMKUserAvatarUrl();
    }

    default String getMKUserGender() {
        return AccountManager.getMKUserGender();
    }

    default boolean isMKAgreePrivacyAgreement() {
        return AccountManager.isMKAgreePrivacyAgreement();
    }

    /**
     * The value persists through AccountManager. Read it back with isMKAgreePrivacyAgreement.
     */
    default void setMKAgreePrivacyAgreement(boolean agree) {
        AccountManager.setMKAgreePrivacyAgreement(agree);
    }
}
