/*
 * Request to collect/joinTheCollectionTeam carrying one invitation code, set through a chaining
 * setter; the public field name is its parameter key.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

public class JoinTheCollectionTeam implements IRequestApi {

    public String invitationCode;

    public JoinTheCollectionTeam setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
        return this;
    }

    @Override
    public String getApi() {
        return "collect/joinTheCollectionTeam";
    }
}
