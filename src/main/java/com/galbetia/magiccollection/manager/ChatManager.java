package com.galbetia.magiccollection.manager;

import android.content.Context;

import com.galbetia.magiccollection.agora.rtm.BaseRtmManager;
import com.galbetia.magiccollection.other.AppConfig;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The RTM client of the app with its connection state. Client events go to the registered
 * listeners; a peer message that arrives while no listener is registered is kept as an offline
 * message of that peer until it is read or removed.
 */
public class ChatManager extends BaseRtmManager {

    private RtmClient mRtmClient;
    private final SendMessageOptions mSendMessageOptions = new SendMessageOptions();
    /** Connection state: 1 disconnected … 3 connected */
    private volatile int mChatState = 1;
    /**
     * Guarded by its own lock: messages are added in client callbacks while screens read and
     * remove them.
     */
    private final Map<String, List<RtmMessage>> mOfflineMessages = new HashMap<>();

    /**
     * Creates the client; until then getRtmClient() is null and every RTM action does nothing.
     */
    public void init(Context context) {
        try {
            // This manager is the client's listener. On failure the client stays null and the
            // error is only logged.
            mRtmClient = RtmClient.createInstance(context, AppConfig.getAgoraAppId(), this);
        } catch (Exception e) {
            Timber.e(e, "RTM 初始化失败");
        }
    }

    public RtmClient getRtmClient() {
        return mRtmClient;
    }

    public SendMessageOptions getSendMessageOptions() {
        return mSendMessageOptions;
    }

    public int getChatState() {
        return mChatState;
    }

    public void setChatState(int state) {
        mChatState = state;
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // Stored before the listeners are told, so a listener reading getChatState() sees the new
        // value.
        mChatState = state;
        super.onConnectionStateChanged(state, reason);
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        // With a listener present, the message is only forwarded and never kept offline.
        if (hasListeners()) {
            super.onMessageReceived(message, peerId);
            return;
        }
        synchronized (mOfflineMessages) {
            List<RtmMessage> messages = mOfflineMessages.get(peerId);
            if (messages == null) {
                messages = new ArrayList<>();
                mOfflineMessages.put(peerId, messages);
            }
            messages.add(message);
        }
    }

    /**
     * Messages kept for the peer, oldest first; empty when there are none.
     */
    public List<RtmMessage> getAllOfflineMessages(String peerId) {
        synchronized (mOfflineMessages) {
            List<RtmMessage> messages = mOfflineMessages.get(peerId);
            // Returns a copy, so callers can iterate while new messages arrive. Reading does not
            // remove them; call removeAllOfflineMessages, or the same messages come back.
            return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
        }
    }

    public void removeAllOfflineMessages(String peerId) {
        synchronized (mOfflineMessages) {
            // An unknown peer is a no-op.
            mOfflineMessages.remove(peerId);
        }
    }
}
