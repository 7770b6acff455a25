// Stand-in for Agora RTM 1.x (io.agora.rtm.RemoteInvitation): a call invitation as its callee sees it.
package io.agora.rtm;

public class RemoteInvitation {
    static final int RECEIVED = 1, REFUSED = 3, ACCEPTED = 4, CANCELED = 5;

    private final String callerId;
    private final String content;
    private String response;
    private int state = RECEIVED;
    /** Transient: the app logs invitations with Gson. */
    final transient LocalInvitation local;
    final transient RtmCallManager caller, callee;

    RemoteInvitation(LocalInvitation local, String callerId, RtmCallManager caller, RtmCallManager callee) {
        this.local = local;
        this.callerId = callerId;
        this.content = local.getContent();
        this.caller = caller;
        this.callee = callee;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /** The app never sets a channel id on an invitation (it travels in the content), so there is none. */
    public String getChannelId() {
        return null;
    }

    public synchronized int getState() {
        return state;
    }

    /** Moves a pending invitation to the given end state; false if it was answered or canceled already. */
    synchronized boolean end(int endState) {
        if (state != RECEIVED) {
            return false;
        }
        state = endState;
        return true;
    }
}
