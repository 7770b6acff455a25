package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.RtmMessage;

import java.util.Map;

/**
 * Every method has an empty default, so implementers override only the events they care about.
 */
public interface OnRtmClientListener {
    /**
     * Connection state changed.
     */
    default void onConnectionStateChanged(int state, int reason) {

    }

    /**
     * Received a message.
     */
    default void onMessageReceived(RtmMessage message, String peerId) {

    }

    /**
     * The RTM token expired.
     */
    default void onTokenExpired() {

    }

    /**
     * The online status of subscribed peers changed.
     */
    default void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {

    }
}
