package com.galbetia.magiccollection.manager;

import android.content.Context;

import com.galbetia.magiccollection.agora.rtm.RtmInvitationData;

/**
 * Holds the app's RTM chat manager and the call invitations in play. App sets it up at start.
 */
public final class AgoraManager {

    /**
     * Created when the class loads; the RTM client inside stays null until init runs.
     */
    private static final AgoraManager INSTANCE = new AgoraManager();

    private final ChatManager mChatManager = new ChatManager();
    /**
     * One invitation state shared by the whole process.
     */
    private final RtmInvitationData mCallData = new RtmInvitationData();

    public static AgoraManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the RTM client; called once from App.onCreate.
     */
    public void init(Context context) {
        // The application context is used so the client, which lives as long as the process, holds
        // no activity.
        mChatManager.init(context.getApplicationContext());
    }

    public ChatManager getChatManager() {
        return mChatManager;
    }

    public RtmInvitationData getCallData() {
        return mCallData;
    }

    private AgoraManager() {}
}
