/*
 * Lazily creates one shared manager that owns the RtmClient and a list of message listeners. init
 * creates the client with an RtmClientCallBack wrapping this manager, so client events reach the
 * overrides here, which defer to BaseRtmManager. init must run before the client is used, and
 * calling it again replaces the client reference.
 */
package com.galbetia.magiccollection.agora.rtm;

import android.content.Context;

import com.galbetia.magiccollection.other.AppConfig;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.ArrayList;
import java.util.List;

public class RtmManager extends BaseRtmManager {
    private static volatile RtmManager sInstance;
    private RtmClient mRtmClient;

    private final SendMessageOptions mOptions = new SendMessageOptions();
    private List<RtmMessageListener> mMessageListeners = new ArrayList<>();

    private RtmManager() {

    }

    public static RtmManager instance() {
        // Double-checked locking; the volatile field ensures another thread never sees a partly
        // built instance.
        if (sInstance == null) {
            synchronized (RtmManager.class) {
                if (sInstance == null) {
                    sInstance = new RtmManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) throws Exception {
        mRtmClient = RtmClient.createInstance(context, AppConfig.getAgoraAppId(), new RtmClientCallBack(this));
    }

    public void registerMessageHandler(RtmMessageListener listener) {
        // Duplicate registrations, judged by equals, are ignored, so one removal is enough.
        if (!mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public void removeMessageHandler(RtmMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String from) {
        super.onMessageReceived(rtmMessage, from);
    }
}
