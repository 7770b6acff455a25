/*
 * Request that confirms creating a group. It sends the package id, a theme, a numeric user id and
 * a nested PhoneInfo object with device details. Setters on both the request and PhoneInfo return
 * this, so the whole body can be built in one expression. Bean is the matching result shape, with
 * a group code and two package ids.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * 确认建群
 */
public class ConfirmAddGroup implements IRequestApi {

    @Override
    public String getApi() {
        return "app/task/confirmAddGroup";
    }

    /**
     * Sent as one nested object rather than as flat fields, and it stays null unless setPhoneInfo
     * is called.
     */
    @HttpRename("phoneInfo")
    private PhoneInfo phoneInfo;

    @HttpRename("pkgId")
    private int pkgId;

    @HttpRename("theme")
    private String theme;

    /**
     * userId is an int here, while BindRelationshipApi carries it as a String.
     */
    @HttpRename("userId")
    private int userId;

    public ConfirmAddGroup setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
        return this;
    }


    public ConfirmAddGroup setPkgId(int pkgId) {
        this.pkgId = pkgId;
        return this;
    }

    public ConfirmAddGroup setTheme(String theme) {
        this.theme = theme;
        return this;
    }

    public ConfirmAddGroup setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Device details with setters only; ConfirmMatch's two phone-info classes carry the same four
     * strings.
     */
    public static class PhoneInfo {
        private String currentVersion;
        private String phoneInfo;
        private String phoneModel;
        private String phoneSn;

        public PhoneInfo setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public PhoneInfo setPhoneInfo(String phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public PhoneInfo setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
            return this;
        }

        public PhoneInfo setPhoneSn(String phoneSn) {
            this.phoneSn = phoneSn;
            return this;
        }
    }

    /**
     * Same three fields as ConfirmMatch.Bean, with both getters and setters.
     */
    public static class Bean {
        private String groupCode;

        private int collectPackageId;
        private int packageId;

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public int getCollectPackageId() {
            return collectPackageId;
        }

        public void setCollectPackageId(int collectPackageId) {
            this.collectPackageId = collectPackageId;
        }

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }
    }
}
