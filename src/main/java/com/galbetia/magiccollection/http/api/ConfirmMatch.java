/*
 * Request that confirms a match between two devices. It sends a batch id, the called side's
 * account and user id, a phone-info object for each side and an OSS URL for each side. Both
 * phone-info classes carry the same four strings and chain their setters like the request does, so
 * a caller can build all three objects in one expression. Bean is the result shape and has the
 * same fields as ConfirmAddGroup.Bean.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 确认匹配
 */
public class ConfirmMatch implements IRequestApi {

    @Override
    public String getApi() {
        return "app/task/confirmMatch";
    }

    @HttpRename("batchId")
    private int batchId;

    @HttpRename("calledAccount")
    private String calledAccount;

    /**
     * The Java field is calledUserID but is sent as calledUserId; its setter is setCalledUserID.
     */
    @HttpRename("calledUserId")
    private String calledUserID;

    /**
     * Nested object for the called side; it and masterPhoneInfo stay null unless set.
     */
    @HttpRename("calledPhoneInfo")
    private CalledPhoneInfo calledPhoneInfo;

    @HttpRename("masterPhoneInfo")
    private MasterPhoneInfo masterPhoneInfo;

    /**
     * There is one URL per side, and this class neither checks nor changes either of them.
     */
    @HttpRename("calledOssUrl")
    private String calledOssUrl;

    @HttpRename("masterOssUrl")
    private String masterOssUrl;


    public ConfirmMatch setCalledPhoneInfo(CalledPhoneInfo calledPhoneInfo) {
        this.calledPhoneInfo = calledPhoneInfo;
        return this;
    }

    public ConfirmMatch setMasterPhoneInfo(MasterPhoneInfo masterPhoneInfo) {
        this.masterPhoneInfo = masterPhoneInfo;
        return this;
    }

    /**
     * batchId is an int, as it is in CheckMatch.
     */
    public ConfirmMatch setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }

    public ConfirmMatch setCalledAccount(String calledAccount) {
        this.calledAccount = calledAccount;
        return this;
    }

    public ConfirmMatch setCalledUserID(String calledUserID) {
        this.calledUserID = calledUserID;
        return this;
    }

    public ConfirmMatch setCalledOssUrl(String calledOssUrl) {
        this.calledOssUrl = calledOssUrl;
        return this;
    }

    public ConfirmMatch setMasterOssUrl(String masterOssUrl) {
        this.masterOssUrl = masterOssUrl;
        return this;
    }

    /**
     * Called side's device details, field for field the same as MasterPhoneInfo. The two types are
     * separate, so one cannot be passed where the other is expected.
     */
    public static class CalledPhoneInfo {
        private String currentVersion;
        private String phoneInfo;
        private String phoneModel;
        private String phoneSn;

        public CalledPhoneInfo setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public CalledPhoneInfo setPhoneInfo(String phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public CalledPhoneInfo setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
            return this;
        }

        public CalledPhoneInfo setPhoneSn(String phoneSn) {
            this.phoneSn = phoneSn;
            return this;
        }
    }

    /**
     * Master side's device details, attached through setMasterPhoneInfo; each setter returns this.
     */
    public static class MasterPhoneInfo {
        private String currentVersion;
        private String phoneInfo;
        private String phoneModel;
        private String phoneSn;

        public MasterPhoneInfo setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public MasterPhoneInfo setPhoneInfo(String phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public MasterPhoneInfo setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
            return this;
        }

        public MasterPhoneInfo setPhoneSn(String phoneSn) {
            this.phoneSn = phoneSn;
            return this;
        }
    }

    /**
     * Result shape with the group code and two package ids, each readable and writable.
     */
    public static class Bean {
        private int collectPackageId;
        private String groupCode;
        private int packageId;

        public int getCollectPackageId() {
            return collectPackageId;
        }

        public void setCollectPackageId(int collectPackageId) {
            this.collectPackageId = collectPackageId;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }
    }
}
