/*
 * Request to "aliyun/oss/uploadAudio" that reports a recorded audio clip to the server. The outer
 * object holds session data: the corpus package id, test and formal counts, recording start and
 * end times, type and upload mode. The nested Audio object holds the clip's own metadata, such as
 * its OSS objectKey, name, duration and device details. Both classes use setters that return this,
 * so a caller can build an Audio in one chain and pass it to setAudio, and it is sent under the
 * "audio" key.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : Oss音频上传
 */
public class UploadAudio implements IRequestApi {

    // 录音信息
    @HttpRename("audio")
    private Audio audio;
    // 正式语料次数
    @HttpRename("formalNum")
    private int formalNum;
    /**
     * Kept as a String, unlike the int packageId, so the two ids are not interchangeable without
     * conversion.
     */
    @HttpRename("id")
    private String id;
    // 语料包id
    @HttpRename("packageId")
    private int packageId;
    // 录制结束时间
    @HttpRename("recordCompleteDate")
    private long recordCompleteDate;
    // 录制开始时间
    @HttpRename("recordStartDate")
    private long recordStartDate;
    // 测试次数
    @HttpRename("testNum")
    private int testNum;
    // 语料包类型
    @HttpRename("type")
    private String type;
    // 上传方式
    @HttpRename("uploadMode")
    private int uploadMode;

    /**
     * Stores the reference itself, so any change made later to the same Audio object is also seen
     * by this request.
     */
    public UploadAudio setAudio(Audio audio) {
        this.audio = audio;
        return this;
    }

    public UploadAudio setFormalNum(int formalNum) {
        this.formalNum = formalNum;
        return this;
    }

    public UploadAudio setId(String id) {
        this.id = id;
        return this;
    }

    public UploadAudio setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    /**
     * Nothing here requires recordCompleteDate to be at or after recordStartDate, and both stay 0
     * if never set.
     */
    public UploadAudio setRecordCompleteDate(long recordCompleteDate) {
        this.recordCompleteDate = recordCompleteDate;
        return this;
    }

    public UploadAudio setRecordStartDate(long recordStartDate) {
        this.recordStartDate = recordStartDate;
        return this;
    }

    public UploadAudio setTestNum(int testNum) {
        this.testNum = testNum;
        return this;
    }

    /**
     * This outer type and Audio's own type are separate fields, each sent under "type" at its own
     * level, so setting one leaves the other unchanged.
     */
    public UploadAudio setType(String type) {
        this.type = type;
        return this;
    }

    public UploadAudio setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }

    /**
     * Relative path joined to the configured server address by the HTTP library.
     */
    @Override
    public String getApi() {
        return "aliyun/oss/uploadAudio";
    }

    /**
     * 录音信息
     */
    public static class Audio {

        // 录音时长
        @HttpRename("audioDuration")
        private int audioDuration;
        // 录音名称
        @HttpRename("audioName")
        private String audioName;
        // app版本
        @HttpRename("currentVersion")
        private String currentVersion;
        // 在oss中的objectKey
        @HttpRename("objectKey")
        private String objectKey;
        // 手机信息
        @HttpRename("phoneInfo")
        private String phoneInfo;
        // 手机型号
        @HttpRename("phoneModel")
        private String phoneModel;
        // 手机sn
        @HttpRename("phoneSn")
        private String phoneSn;
        // 录音类型
        @HttpRename("type")
        private String type;
        // 上传时间
        @HttpRename("uploadDate")
        private long uploadDate;
        // 用户id
        @HttpRename("userId")
        private String userId;

        public Audio setAudioDuration(int audioDuration) {
            this.audioDuration = audioDuration;
            return this;
        }

        public Audio setAudioName(String audioName) {
            this.audioName = audioName;
            return this;
        }

        public Audio setObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public Audio setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * uploadDate is a long that stays 0 if unset; no check ties it to the outer recording
         * times.
         */
        public Audio setUploadDate(long uploadDate) {
            this.uploadDate = uploadDate;
            return this;
        }

        public Audio setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Audio setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
            return this;
        }

        public Audio setPhoneInfo(String phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public Audio setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
            return this;
        }

        /**
         * currentVersion, phoneInfo, phoneModel and phoneSn are plain strings with no format
         * check, and any left unset stays null.
         */
        public Audio setPhoneSn(String phoneSn) {
            this.phoneSn = phoneSn;
            return this;
        }
    }
}
