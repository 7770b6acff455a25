/*
 * Describes the request that looks up one task's details by batch id, and the Bean that holds the
 * fields of the reply. A caller creates the request, sets batchId with the chained setter and
 * passes the object to the com.hjq.http client. The client takes the path from getApi and the
 * parameter from the annotated field. Bean has no logic: each field has a plain getter and setter,
 * and no value is checked.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * desc   :任务详情查询
 */
public class FindTaskInfo implements IRequestApi {

    /**
     * Returns only the path. The batch id is not part of it and is sent as a separate parameter.
     */
    @Override
    public String getApi() {
        return  "app/task/findTaskInfo";
    }

    @HttpRename("batchId")
    private String batchId;

    /**
     * Returns this so the id can be set in the same expression that creates the request, e.g. new
     * FindTaskInfo().setBatchId(id).
     */
    public FindTaskInfo setBatchId(String batchId) {
        this.batchId = batchId;
        return this;
    }

    public static class Bean {

        private String projectName;
        /**
         * Typed as Object, so whatever value lands here keeps its own runtime type, and callers
         * must check that type before using it.
         */
        private Object remainTaskTime;
        private int remainTaskCount;
        private int remainDateCount;
        private String samplingRate;
        private String bitRate;
        private String audioTime;
        private String progress;
        private long closedDate;
        private boolean testTask;
        private int agoraTestTime;

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public Object getRemainTaskTime() {
            return remainTaskTime;
        }

        public void setRemainTaskTime(Object remainTaskTime) {
            this.remainTaskTime = remainTaskTime;
        }

        public int getRemainTaskCount() {
            return remainTaskCount;
        }

        public void setRemainTaskCount(int remainTaskCount) {
            this.remainTaskCount = remainTaskCount;
        }

        public int getRemainDateCount() {
            return remainDateCount;
        }

        public void setRemainDateCount(int remainDateCount) {
            this.remainDateCount = remainDateCount;
        }

        public String getSamplingRate() {
            return samplingRate;
        }

        public void setSamplingRate(String samplingRate) {
            this.samplingRate = samplingRate;
        }

        public String getBitRate() {
            return bitRate;
        }

        public void setBitRate(String bitRate) {
            this.bitRate = bitRate;
        }

        public String getAudioTime() {
            return audioTime;
        }

        public void setAudioTime(String audioTime) {
            this.audioTime = audioTime;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public long getClosedDate() {
            return closedDate;
        }

        public void setClosedDate(long closedDate) {
            this.closedDate = closedDate;
        }


        public boolean isTestTask() {
            return testTask;
        }

        public void setTestTask(boolean testTask) {
            this.testTask = testTask;
        }

        public int getAgoraTestTime() {
            return agoraTestTime;
        }

        public void setAgoraTestTime(int agoraTestTime) {
            this.agoraTestTime = agoraTestTime;
        }
    }
}
