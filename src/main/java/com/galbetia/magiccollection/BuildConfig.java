package com.galbetia.magiccollection;

/**
 * Build settings, written by hand: the app builds with Maven, which generates no BuildConfig. The
 * host and the OSS endpoint point at the stand-in backend on this machine.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final boolean LOG_ENABLE = true;
    public static final String APPLICATION_ID = "com.galbetia.magiccollection";
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1;

    public static final String HOST_URL = "http://127.0.0.1:18686/api/";

    public static final String OSS_ENDPOINT = "http://127.0.0.1:18686";
    public static final String OSS_BUCKET_NAME = "magic-collect";
    public static final String OSS_BUCKET_PATH = "app";
    public static final String OSS_ACCESS_KEY_ID = "local-access-key-id";
    public static final String OSS_ACCESS_KEY_SECRET = "local-access-key-secret";

    public static final String AGORA_APP_ID = "local-agora-app-id";

    private static final String AGREEMENT_URL = "http://127.0.0.1:18686/agreement/";
    public static final String USER_AGREEMENT = AGREEMENT_URL + "user.html";
    public static final String PRIVACY_POLICY = AGREEMENT_URL + "privacy.html";
    public static final String LOGIN_AGREEMENT = AGREEMENT_URL + "login.html";
    public static final String AUTHORIZATION_AGREEMENT = AGREEMENT_URL + "authorization.html";
    public static final String PARTICIPATION_AGREEMENT = AGREEMENT_URL + "participation.html";
    public static final String TEAM_AGREEMENT = AGREEMENT_URL + "team.html";

    private BuildConfig() {}
}
