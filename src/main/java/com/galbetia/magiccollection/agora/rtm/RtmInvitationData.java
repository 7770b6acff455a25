package com.galbetia.magiccollection.agora.rtm;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

/**
 * The call invitations in play: the last one this user sent and the last one received.
 */
public class RtmInvitationData {

    /**
     * Each setter overwrites its slot, and null means no invitation is in play.
     */
    private LocalInvitation mLocalInvitation;
    private RemoteInvitation mRemoteInvitation;

    public LocalInvitation getLocalInvitation() {
        return mLocalInvitation;
    }

    public void setLocalInvitation(LocalInvitation invitation) {
        mLocalInvitation = invitation;
    }

    public RemoteInvitation getRemoteInvitation() {
        return mRemoteInvitation;
    }

    public void setRemoteInvitation(RemoteInvitation invitation) {
        mRemoteInvitation = invitation;
    }
}
