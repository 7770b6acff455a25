/*
 * The manager is itself an RtmClientListener. Each callback passes its arguments unchanged to
 * every registered listener, in registration order, on the thread that delivered the event.
 * Subclasses can call hasListeners to see whether anyone is listening.
 */
package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the RTM client's events and hands each one to every registered listener.
 */
public abstract class BaseRtmManager implements RtmClientListener {

    /**
     * Copy-on-write lets a listener register or unregister from inside a callback. Each dispatch
     * loop walks a snapshot, so a listener added during a dispatch sees only later events.
     */
    private final List<RtmClientListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * Each listener is held at most once.
     */
    public void registerListener(RtmClientListener listener) {
        // Null is ignored and duplicates are judged by equals, so registering twice still delivers
        // each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(RtmClientListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    protected boolean hasListeners() {
        return !mListeners.isEmpty();
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        for (RtmClientListener listener : mListeners) {
            listener.onConnectionStateChanged(state, reason);
        }
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        for (RtmClientListener listener : mListeners) {
            listener.onMessageReceived(message, peerId);
        }
    }

    @Override
    public void onTokenExpired() {
        for (RtmClientListener listener : mListeners) {
            listener.onTokenExpired();
        }
    }

    @Override
    public void onTokenPrivilegeWillExpire() {
        for (RtmClientListener listener : mListeners) {
            listener.onTokenPrivilegeWillExpire();
        }
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        for (RtmClientListener listener : mListeners) {
            listener.onPeersOnlineStatusChanged(peersStatus);
        }
    }
}
