// Stand-in for Agora RTM 1.x (io.agora.rtm.RtmCallManager): call invitations between clients logged in within this process.
package io.agora.rtm;

import java.util.function.Consumer;

public class RtmCallManager {
    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /** The callee gets onRemoteInvitationReceived and the caller onLocalInvitationReceivedByPeer; an offline callee gives onLocalInvitationFailure(inv, 1). */
    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        String callerId = client.userId();
        if (callerId == null) {
            RtmClient.fail(callback, 102, "not logged in");
            return;
        }
        RtmClient.succeed(callback, null);
        RtmClient callee = client.peer(invitation.getCalleeId());
        if (callee == null) {
            event(l -> l.onLocalInvitationFailure(invitation, 1));
            return;
        }
        // A pending invitation stays pending until it is accepted, refused or canceled, unlike the
        // RTM SDK, where an invitation left unanswered expires and the caller gets
        // onLocalInvitationFailure.
        RemoteInvitation remote = new RemoteInvitation(invitation, callerId, this, callee.getRtmCallManager());
        invitation.remote = remote;
        remote.callee.event(l -> l.onRemoteInvitationReceived(remote));
        event(l -> l.onLocalInvitationReceivedByPeer(invitation));
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (answer(invitation, RemoteInvitation.ACCEPTED, callback)) {
            String response = invitation.getResponse();
            invitation.caller.event(l -> l.onLocalInvitationAccepted(invitation.local, response));
            event(l -> l.onRemoteInvitationAccepted(invitation));
        }
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        if (answer(invitation, RemoteInvitation.REFUSED, callback)) {
            String response = invitation.getResponse();
            invitation.caller.event(l -> l.onLocalInvitationRefused(invitation.local, response));
            event(l -> l.onRemoteInvitationRefused(invitation));
        }
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        RemoteInvitation remote = invitation.remote;
        if (answer(remote, RemoteInvitation.CANCELED, callback)) {
            remote.callee.event(l -> l.onRemoteInvitationCanceled(remote));
            event(l -> l.onLocalInvitationCanceled(invitation));
        }
    }

    private static boolean answer(RemoteInvitation invitation, int state, ResultCallback<Void> callback) {
        if (invitation == null || !invitation.end(state)) {
            RtmClient.fail(callback, 4, "invitation is not pending");
            return false;
        }
        RtmClient.succeed(callback, null);
        return true;
    }

    /** Posts an event to whichever listener is set when it is delivered. */
    void event(Consumer<RtmCallEventListener> event) {
        RtmClient.post(() -> {
            RtmCallEventListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
