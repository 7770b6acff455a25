/*
 * Declares the four RTM client events as abstract methods, so unlike OnRtmClientListener every
 * implementer must handle all of them.
 */
package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.RtmMessage;

import java.util.Map;

public interface RtmEventHandler {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(final RtmMessage rtmMessage, final String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(
            Map<String, Integer> peersStatus);
}
