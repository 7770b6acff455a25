/*
 * Static getters, each returning one BuildConfig field unchanged, so every value is fixed at build
 * time per build variant.
 */
package com.galbetia.magiccollection.other;

import com.galbetia.magiccollection.BuildConfig;

/**
 * App settings, read from BuildConfig.
 */
public final class AppConfig {

    public static boolean isDebug() {
        // True in debug builds.
        return BuildConfig.DEBUG;
    }

    public static boolean isLogEnable() {
        // A build flag of its own, separate from DEBUG, so logging can be switched on
        // independently of the debug build type.
        return BuildConfig.LOG_ENABLE;
    }

    public static String getPackageName() {
        // The application id of the build, as installed on the device.
        return BuildConfig.APPLICATION_ID;
    }

    public static String getVersionName() {
        // The version name text, not the numeric version code.
        return BuildConfig.VERSION_NAME;
    }

    /**
     * API root, ending in "api/"; without "api/" it is the root of the agreement pages.
     */
    public static String getHostUrl() {
        return BuildConfig.HOST_URL;
    }

    public static String getAgoraAppId() {
        return BuildConfig.AGORA_APP_ID;
    }

    public static String getOssEndpoint() {
        // The endpoint, key id, key secret and bucket name of the OSS connection, each as the
        // build supplies it.
        return BuildConfig.OSS_ENDPOINT;
    }

    public static String getOssAccessKeyId() {
        return BuildConfig.OSS_ACCESS_KEY_ID;
    }

    public static String getOssAccessKeySecret() {
        return BuildConfig.OSS_ACCESS_KEY_SECRET;
    }

    public static String getOssBucketName() {
        return BuildConfig.OSS_BUCKET_NAME;
    }

    /**
     * First segment of every object key.
     */
    public static String getOssBucketPath() {
        return BuildConfig.OSS_BUCKET_PATH;
    }

    public static String getAgreement() {
        // Each agreement getter returns the BuildConfig value of one agreement page.
        return BuildConfig.USER_AGREEMENT;
    }

    public static String getPrivacyPolicy() {
        return BuildConfig.PRIVACY_POLICY;
    }

    public static String getLoginAgreement() {
        return BuildConfig.LOGIN_AGREEMENT;
    }

    public static String getAuthorizationAgreement() {
        return BuildConfig.AUTHORIZATION_AGREEMENT;
    }

    public static String getPartinAgreement() {
        return BuildConfig.PARTICIPATION_AGREEMENT;
    }

    public static String getTeamAgreement() {
        return BuildConfig.TEAM_AGREEMENT;
    }

    /**
     * Private, so the class is only used through its static getters.
     */
    private AppConfig() {}
}
