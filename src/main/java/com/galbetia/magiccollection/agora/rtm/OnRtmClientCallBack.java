/*
 * Adapts the SDK's RtmClientListener to the app's OnRtmClientListener. Each callback except
 * onTokenPrivilegeWillExpire is forwarded with its arguments unchanged, and a null listener turns
 * forwarding into a no-op.
 */
package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.Map;

import timber.log.Timber;

public class OnRtmClientCallBack implements RtmClientListener {

    private final OnRtmClientListener onRtmClientListener;

    public OnRtmClientCallBack(OnRtmClientListener onRtmClientListener) {
        this.onRtmClientListener = onRtmClientListener;
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        if (onRtmClientListener != null) {
            onRtmClientListener.onConnectionStateChanged(state, reason);
        }
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        //消息发送者的用户ID
        Timber.e("onMessageReceived 消息发送者的用户:%s", peerId);
        if (onRtmClientListener != null) {
            onRtmClientListener.onMessageReceived(message, peerId);
        }
    }

    @Override
    public void onTokenExpired() {
        if (onRtmClientListener != null) {
            onRtmClientListener.onTokenExpired();
        }
    }

    /**
     * Token-will-expire is swallowed here, so listeners learn of expiry only through
     * onTokenExpired.
     */
    @Override
    public void onTokenPrivilegeWillExpire() {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        if (onRtmClientListener != null) {
            onRtmClientListener.onPeersOnlineStatusChanged(peersStatus);
        }
    }
}
