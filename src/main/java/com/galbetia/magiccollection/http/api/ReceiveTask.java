/*
 * Builds the request for app/task/receiveTask with two chained setters. The nested Bean holds the
 * packageId that comes back.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    领取任务包
 */
public class ReceiveTask implements IRequestApi {

    @Override
    public String getApi() {
        return "app/task/receiveTask";
    }

    @HttpRename("agreeMicrosoftProtocol")
    private boolean agreeMicrosoftProtocol;//是否同意合规录制协议

    /**
     * batchId is a String here, whereas PkgInfo sends the same key as an int.
     */
    @HttpRename("batchId")
    private String batchId;

    public ReceiveTask setAgreeMicrosoftProtocol(boolean agreeMicrosoftProtocol) {
        this.agreeMicrosoftProtocol = agreeMicrosoftProtocol;
        return this;
    }

    public ReceiveTask setBatchId(String batchId) {
        this.batchId = batchId;
        return this;
    }

    public static class Bean {

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        private int packageId;

    }
}
