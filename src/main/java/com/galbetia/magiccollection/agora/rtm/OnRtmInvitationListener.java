/*
 * Receives call-invitation events from OnRtmInvitationCallBack. Every method has an empty default
 * body, so implementers override only the events they handle and the rest are ignored.
 */
package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

public interface OnRtmInvitationListener {

    default void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {

    }

    /**
     * response is the text the callee attached when accepting or refusing, passed through from the
     * SDK's content argument.
     */
    default void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {

    }

    default void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {

    }

    default void onLocalInvitationCanceled(LocalInvitation localInvitation) {

    }

    default void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {

    }

    default void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {

    }

    default void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {

    }

    default void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {

    }

    default void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {

    }

    default void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {

    }
}
