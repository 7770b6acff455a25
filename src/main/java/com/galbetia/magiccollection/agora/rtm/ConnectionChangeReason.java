package com.galbetia.magiccollection.agora.rtm;

/**
 * Integer reason codes passed as the reason argument of onConnectionStateChanged.
 */
public class ConnectionChangeReason {
    /**
     * The SDK is logging in the RTM system.
     */
    public static final int CONNECTION_CHANGE_REASON_LOGIN = 1;
    /**
     * The SDK has logged in the RTM system.
     */
    public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    /**
     * The SDK fails to log in the RTM system for a reason other than time
     * out.
     */
    public static final int CONNECTION_CHANGE_REASON_LOGIN_FAILURE = 3;
    /**
     * Login timeout.
     */
    public static final int CONNECTION_CHANGE_REASON_LOGIN_TIMEOUT = 4;
    /**
     * The connection between the SDK and the RTM system is interrupted.
     */
    public static final int CONNECTION_CHANGE_REASON_INTERRUPTED = 5;
    /**
     * The client logged out on its own request.
     */
    public static final int CONNECTION_CHANGE_REASON_LOGOUT = 6;
    /**
     * Banned by the server.
     */
    public static final int CONNECTION_CHANGE_REASON_BANNED_BY_SERVER = 7;
    /**
     * The same user logged in from another place, which ends this session.
     */
    public static final int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 8;
}
