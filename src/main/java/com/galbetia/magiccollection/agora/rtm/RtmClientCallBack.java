/*
 * Forwards the SDK's client events to another RtmClientListener. RtmManager passes itself as that
 * target when creating its RtmClient, so its overrides receive connection, message, token and
 * peer-status events.
 */
package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.Map;

public class RtmClientCallBack implements RtmClientListener {

    private final RtmClientListener mListener;

    public RtmClientCallBack(RtmClientListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        if (mListener != null)
            mListener.onConnectionStateChanged(state, reason);
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String from) {
        if (mListener != null)
            mListener.onMessageReceived(rtmMessage, from);
    }

    @Override
    public void onTokenExpired() {
        if (mListener != null)
            mListener.onTokenExpired();
    }

    /**
     * Not forwarded: the target's own onTokenPrivilegeWillExpire is never called through this
     * wrapper.
     */
    @Override
    public void onTokenPrivilegeWillExpire() {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        if (mListener != null)
            mListener.onPeersOnlineStatusChanged(peersStatus);
    }
}
