/*
 * Request that asks for a channel by package id, sent as a String under pkgId. Bean holds a single
 * channel string.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public class FindAgoraChannel implements IRequestApi {


    @Override
    public String getApi() {
        return "app/task/findAgoraChannel";
    }

    @HttpRename("pkgId")
    private String pkgId;

    public FindAgoraChannel setPkgId(String pkgId) {
        this.pkgId = pkgId;
        return this;
    }

    /**
     * Result shape with one channel name, read and written through plain accessors.
     */
    public static class Bean {
        private String channel;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
