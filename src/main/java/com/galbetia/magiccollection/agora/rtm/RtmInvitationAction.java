/*
 * Default methods give any implementer access to RTM messaging and call invitations without
 * holding references. Each call resolves AgoraManager's singleton to a ChatManager, from it the
 * RtmClient, and from that the RtmCallManager. Because the chain is looked up on every call, a
 * wrapper works only once those objects exist; if any link is null it does nothing or returns
 * null, and the passed callback is never invoked. The last sent and received invitations are kept
 * in the shared RtmInvitationData from getCallData, so all implementers see the same ones.
 */
package com.galbetia.magiccollection.agora.rtm;

import android.text.TextUtils;

import com.galbetia.magiccollection.manager.AgoraManager;
import com.galbetia.magiccollection.manager.ChatManager;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public interface RtmInvitationAction {
    /**
     * 聊天管理者
     */
    default ChatManager getChatManager() {
        // Root of every lookup; nothing here caches it, so a replaced chat manager is picked up on
        // the next call.
        return AgoraManager.getInstance().getChatManager();
    }

    default RtmInvitationData getCallData() {
        return AgoraManager.getInstance().getCallData();
    }

    /**
     * 查询订阅对等点的在线状态
     *
     * @param peerIds
     * @param callback
     */
    default void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        if (getRtmClient() != null) {
            getRtmClient().queryPeersOnlineStatus(peerIds, callback);
        }
    }

    /**
     * Returns null when there is no call data; otherwise returns whatever the call data holds.
     */
    default LocalInvitation getLocalInvitation() {
        if (getCallData() != null) {
            return getCallData().getLocalInvitation();
        }
        return null;
    }

    default RemoteInvitation getRemoteInvitation() {
        if (getCallData() != null) {
            return getCallData().getRemoteInvitation();
        }
        return null;
    }

    /**
     * 设置上次发送的本地邀请
     *
     * @param invitation
     */
    default void setLocalInvitation(LocalInvitation invitation) {
        if (getCallData() != null) {
            getCallData().setLocalInvitation(invitation);
        }
    }

    /**
     * 设置上次接收到的远程邀请
     *
     * @param invitation
     */
    default void setRemoteInvitation(RemoteInvitation invitation) {
        if (getCallData() != null) {
            getCallData().setRemoteInvitation(invitation);
        }
    }

    /**
     * 设置状态
     *
     * @param state
     */
    default void setChatState(int state) {
        if (getChatManager() != null) {
            getChatManager().setChatState(state);
        }
    }
    /**
     * 获取状态
     *
     */
    default int getChatState(){
        if (getChatManager() != null) {
           return getChatManager().getChatState();
        }
         // Without a chat manager the fixed value 1 is returned, which callers cannot tell apart
         // from a stored state of 1.
         return  1;
    }

    /**
     * 获取 RtmCallManager
     *
     * @return RtmCallManager
     */
    default RtmCallManager getRtmCallManager() {
        if (getRtmClient() != null) {
            return getRtmClient().getRtmCallManager();
        }
        return null;
    }

    /**
     * Has no effect until the RtmClient exists, so it must be called after the client is set up,
     * or invitation events never reach the OnRtmInvitationCallBack.
     */
    default void setEventListener(OnRtmInvitationCallBack rtmCallEventListener) {
        if (getRtmCallManager() != null) {
            getRtmCallManager().setEventListener(rtmCallEventListener);
        }
    }

    /**
     * 创建本地发送邀请
     *
     * @param calleeId 接收方id
     */
    default LocalInvitation createLocalInvitation(String calleeId) {
        // A null or empty callee id returns null without asking the SDK, as does a missing call
        // manager.
        if (getRtmCallManager() == null || TextUtils.isEmpty(calleeId)) {
            return null;
        }
        return getRtmCallManager().createLocalInvitation(calleeId);
    }

    /**
     * 发送本地邀请
     *
     * @param invitation
     * @param callback
     */
    default void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (getRtmCallManager() != null) {
            getRtmCallManager().sendLocalInvitation(invitation, callback);
        }
    }

    /**
     * 接受远程邀请
     *
     * @param remoteInvitation
     * @param callback
     */
    default void acceptRemoteInvitation(RemoteInvitation remoteInvitation, ResultCallback<Void> callback) {
        // Unlike the other invitation wrappers, a null callback skips the accept entirely rather
        // than passing null to the SDK.
        if (getRtmCallManager() != null && callback != null) {
            getRtmCallManager().acceptRemoteInvitation(remoteInvitation, callback);
        }
    }

    /**
     * 拒绝远程方邀请
     *
     * @param remoteInvitation
     * @param callback
     */
    default void refuseRemoteInvitation(RemoteInvitation remoteInvitation, ResultCallback<Void> callback) {

        if (getRtmCallManager() != null) {
            getRtmCallManager().refuseRemoteInvitation(remoteInvitation, callback);
        }
    }

    /**
     * 取消已发出的邀请
     *
     * @param localInvitation
     * @param callback
     */
    default void cancelLocalInvitation(LocalInvitation localInvitation, ResultCallback<Void> callback) {
        if (getRtmCallManager() != null) {
            getRtmCallManager().cancelLocalInvitation(localInvitation, callback);
        }
    }

    /**
     * 获取RtmClient
     *
     * @return RtmClient
     */
    default RtmClient getRtmClient() {
        // Middle link of the lookup chain; every client-level wrapper depends on it.
        if (getChatManager() != null) {
            return getChatManager().getRtmClient();
        }
        return null;
    }


    /**
     * 将侦听器添加到RTM客户端
     *
     * @param listener listener
     */
    default void registerListener(RtmClientListener listener) {
        // Listener registration goes to the chat manager, not directly to the RtmClient.
        if (getChatManager() != null) getChatManager().registerListener(listener);
    }

    /**
     * 从RTM客户端删除侦听器
     *
     * @param listener listener
     */
    default void unregisterListener(RtmClientListener listener) {
        if (getChatManager() != null) getChatManager().unregisterListener(listener);
    }

    /**
     * 创建消息
     *
     * @return RtmMessage
     */

    default RtmMessage createMessage() {
        // Null when no client is available.
        if (getRtmClient() != null) {
            return getRtmClient().createMessage();
        }
        return null;
    }

    /**
     * 发送消息
     *
     * @param peerId  接收方id
     * @param message 消息
     */
    default void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> sentCallback) {
        // An empty or null peer id drops the send silently, and sentCallback is not called.
        if (getRtmClient() != null && !TextUtils.isEmpty(peerId)) {
            // message must be non-null here, because its text is logged before the SDK call.
            Timber.e("发送的消息：%s", message.getText());
            getRtmClient().sendMessageToPeer(peerId, message, options, sentCallback);
        }
    }

    /**
     * Options come from the chat manager; this is null when there is none, and sendMessageToPeer
     * passes such a null on as-is.
     */
    default SendMessageOptions getSendMessageOptions() {
        if (getChatManager() != null) {
            return getChatManager().getSendMessageOptions();
        }
        return null;
    }


    /**
     * 获取存储的离线消息
     *
     * @param peerId 要接收方
     */
    default List<RtmMessage> getAllOfflineMessages(String peerId) {
        // Returns null, not an empty list, when there is no chat manager, so callers must check
        // for null.
        if (getChatManager() != null) {
            return getChatManager().getAllOfflineMessages(peerId);
        }
        return null;
    }

    /**
     * 清空离线消息
     *
     * @param peerId 要接收方
     */
    default void removeAllOfflineMessages(String peerId) {
        if (getChatManager() != null) {
            getChatManager().removeAllOfflineMessages(peerId);
        }
    }

    /**
     * 登录
     *
     * @param userId    登录账号
     * @param token     rtm token
     * @param callback: 登录回调
     */
    default void login(String userId, String token, ResultCallback<Void> callback) {
        // Login is skipped when the token is null or empty; userId is not checked here and goes
        // straight to the SDK.
        if (getRtmClient() != null && !TextUtils.isEmpty(token)) {
            getRtmClient().login(userId, token, callback);
        }
    }

    /**
     * 登出，退出RTM登录
     *
     * @param callback: 登出回调
     */
    default void logout(ResultCallback<Void> callback) {
        if (getRtmClient() != null) {
            getRtmClient().logout(callback);
        }

    }
}
