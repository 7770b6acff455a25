/*
 * Request for the newest app version. The app type and the current version name are sent under
 * their renamed keys, and the answer is read into Bean.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 检查新版本
 */
public class AppVersion implements IRequestApi {

    // 应用类型
    @HttpRename("appType")
    private int appType;
    // 当前版本名
    @HttpRename("currentVersion")
    private String currentVersion;

    /**
     * Setters return this, so the request can be built in one chained expression.
     */
    public AppVersion setAppType(int appType) {
        this.appType = appType;
        return this;
    }

    public AppVersion setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    @Override
    public String getApi() {
        // A relative path, resolved against the host that RequestServer supplies.
        return "sys/appVersion/getLatestVersion";
    }

    /**
     * needUpdate is true when latestVersion is newer than the version sent; isForceUpdate 0 means
     * the update is forced.
     */
    public static class Bean {

        private boolean needUpdate;
        private String latestVersion;
        private int isForceUpdate;
        private String remark;

        public boolean getNeedUpdate() {
            return needUpdate;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public int getIsForceUpdate() {
            return isForceUpdate;
        }

        public String getRemark() {
            return remark;
        }
    }
}
