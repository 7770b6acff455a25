// Stand-in for Agora RTM 1.x (io.agora.rtm.LocalInvitation): a call invitation as its caller sees it.
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String content;
    /** The invitation as delivered to the callee by the last send (transient: the app logs invitations with Gson). */
    transient RemoteInvitation remote;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
