/*
 * Builds the request for app/task/saveAudioUrl, which reports one finished recording. It carries
 * the recording's duration and file name, the corpus item it belongs to, its storage key, device
 * details and the start and end times. Every setter stores its value unchanged and returns this,
 * so the whole request is put together as one chain.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    保存音频信息
 */
public class SaveAudioUrl implements IRequestApi {

    @Override
    public String getApi() {
        return "app/task/saveAudioUrl";
    }

    @HttpRename("audioDuration")
    private int audioDuration;//音频时长
    /**
     * The notes on this and on the corpusId, objectKey and recordCompleteDate annotation lines
     * describe the field just below each one.
     */
    @HttpRename("audioName")//音频文件名
    private String audioName;
    @HttpRename("corpusId")//语料任务ID
    private String corpusId;
    @HttpRename("currentVersion")
    private String currentVersion;
    @HttpRename("objectKey")//音频OSS存储路径
    private String objectKey;
    @HttpRename("phoneInfo")
    private String phoneInfo;
    @HttpRename("phoneIp")
    private String phoneIp;
    @HttpRename("phoneModel")
    private String phoneModel;
    @HttpRename("phoneSn")
    private String phoneSn;
    /**
     * Both record dates are longs passed through unchanged. audioDuration is sent on its own as an
     * int and is not worked out from them.
     */
    @HttpRename("recordCompleteDate")//录音完成时间
    private long recordCompleteDate;
    @HttpRename("recordStartDate")
    private long recordStartDate;//录音开始时间
    @HttpRename("type")
    private String type;
    /**
     * An int, the same type as uploadMode in PkgInfo.Bean.
     */
    @HttpRename("uploadMode")
    private int uploadMode;


    /**
     * No unit conversion happens here, so audioDuration is sent exactly as passed.
     */
    public SaveAudioUrl setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
        return this;
    }

    public SaveAudioUrl setAudioName(String audioName) {
        this.audioName = audioName;
        return this;
    }

    public SaveAudioUrl setCorpusId(String corpusId) {
        this.corpusId = corpusId;
        return this;
    }

    public SaveAudioUrl setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    public SaveAudioUrl setObjectKey(String objectKey) {
        this.objectKey = objectKey;
        return this;
    }

    public SaveAudioUrl setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
        return this;
    }

    public SaveAudioUrl setPhoneIp(String phoneIp) {
        this.phoneIp = phoneIp;
        return this;
    }

    public SaveAudioUrl setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
        return this;
    }

    public SaveAudioUrl setPhoneSn(String phoneSn) {
        this.phoneSn = phoneSn;
        return this;
    }

    public SaveAudioUrl setRecordCompleteDate(long recordCompleteDate) {
        this.recordCompleteDate = recordCompleteDate;
        return this;
    }

    public SaveAudioUrl setRecordStartDate(long recordStartDate) {
        this.recordStartDate = recordStartDate;
        return this;
    }

    public SaveAudioUrl setType(String type) {
        this.type = type;
        return this;
    }

    public SaveAudioUrl setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }
}
