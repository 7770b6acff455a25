/*
 * Bridges the SDK's RtmCallEventListener to the app's OnRtmInvitationListener, forwarding each of
 * the ten call-invitation events one-to-one with unchanged arguments.
 * RtmInvitationAction.setEventListener installs an instance on the RtmCallManager, after which SDK
 * invitation events flow through here to the wrapped listener. Every method re-reads the field and
 * skips forwarding when it is null.
 */
package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;

public class OnRtmInvitationCallBack implements RtmCallEventListener {
    /**
     * Package-private and not final, so code in this package may swap or clear the target after
     * construction; each callback reads it at call time.
     */
    OnRtmInvitationListener rtmCallEventListener;

    public OnRtmInvitationCallBack(OnRtmInvitationListener onRtmInvitationListener) {
        this.rtmCallEventListener = onRtmInvitationListener;
    }

    /**
     * The five onLocal callbacks report the fate of invitations this client sent; accepted and
     * refused also carry the callee's response text.
     */
    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onLocalInvitationReceivedByPeer(localInvitation);
        }
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String content) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onLocalInvitationAccepted(localInvitation, content);
        }
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String content) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onLocalInvitationRefused(localInvitation, content);
        }
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onLocalInvitationCanceled(localInvitation);
        }
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onLocalInvitationFailure(localInvitation, errorCode);
        }
    }

    /**
     * The five onRemote callbacks concern invitations received from peers; the failure callback
     * includes the SDK error code.
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onRemoteInvitationReceived(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onRemoteInvitationAccepted(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onRemoteInvitationRefused(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onRemoteInvitationCanceled(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        if (rtmCallEventListener != null) {
            rtmCallEventListener.onRemoteInvitationFailure(remoteInvitation, errorCode);
        }
    }
}
