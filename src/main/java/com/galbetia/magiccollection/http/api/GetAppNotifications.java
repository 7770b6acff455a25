/*
 * Request with no parameters for the message center's notices. Each Bean is one notice, with its
 * project name, reason, backUserName, creation time, task type and package number.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 消息中心：任务被退回或释放的通知（读取后即为已读）
 */
public class GetAppNotifications implements IRequestApi {

    @Override
    public String getApi() {
        return "collect/getAppNotifications";
    }

    public static class Bean {

        private String projectName;
        // "1" 退回，其他 释放
        private String action;
        private String reason;
        private long createdAt;
        private String backUserName;
        // "1" 单人 "2" 双人声网 "3" 多人
        private String taskType;
        /**
         * Kept as a string, like action and taskType. Compare codes with equals, such as
         * "1".equals(action), not with ==.
         */
        private String batchPackageNum;

        public String getProjectName() {
            return projectName;
        }

        public String getAction() {
            return action;
        }

        public String getReason() {
            return reason;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getBackUserName() {
            return backUserName;
        }

        public String getTaskType() {
            return taskType;
        }

        public String getBatchPackageNum() {
            return batchPackageNum;
        }
    }
}
