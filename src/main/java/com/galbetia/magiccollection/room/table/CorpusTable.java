/*
 * Room entity describing one corpus item: its ownership IDs, text, local recording file, upload
 * progress and state, and per-stream audio file details. Room reads and writes the public fields
 * directly, so each non-ignored field is a column, including those declared after the accessors.
 * The setters return this so a row can be filled in one chained expression before a DAO stores it.
 * Only whetherToPlay is marked @Ignore, so it is kept in memory only.
 */
package com.galbetia.magiccollection.room.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The table name and the set of persisted fields together define the schema Room builds for this
 * entity, so renaming or adding a field changes the stored table.
 */
@Entity(tableName = "corpusdb2")
public class CorpusTable {
    @PrimaryKey
    @NonNull
    public String corpusId = "";

    // 用户ID
    public String corpusUserId;

    // batchID，项目ID，包id
    public int corpusBatchId, corpusProjectId, corpusPackageId;
    // 语料编号
    public String corpusNum;
    // 语料内容
    public String corpusContent;
    //录音的全路径
    public String localFilePath;
    //录音名称
    public String localFileName;

    // 语料类型
    public String corpusType;
    // 上传使用的对象键
    public String objectKey;

    /**
     * Both timestamps are stored as raw longs; nothing here converts or checks their unit.
     */
    public long recordStartDate;
    public long recordCompleteDate;

    /**
     * Room uses the field name as the column name, so this column keeps its capital M; renaming
     * the field renames the column.
     */
    public String MultiplayerTheme;

    /**
     * Persisted like any other field; its accessors are isUpdateProgressBar() and
     * setUpdateProgressBar(), not the usual getX form.
     */
    public boolean isUpdateProgressBar;

    /**
     * Plain int whose meaning is decided by callers; no values are defined in this class.
     */
    public int uploadMode;

    /**
     * Excluded from the table, so any instance loaded from the database starts with false here
     * regardless of what was set before saving.
     */
    @Ignore
    public boolean whetherToPlay;

    public boolean isUpdateProgressBar() {
        return isUpdateProgressBar;
    }

    /**
     * Returns this so calls can be chained, as every setter in this class does.
     */
    public CorpusTable setUpdateProgressBar(boolean updateProgressBar) {
        isUpdateProgressBar = updateProgressBar;
        return this;
    }

    public String getMultiplayerTheme() {
        return MultiplayerTheme;
    }

    public CorpusTable setMultiplayerTheme(String multiplayerTheme) {
        MultiplayerTheme = multiplayerTheme;
        return this;
    }

    /**
     * currentSize and totalSize are both int, so the upload progress they hold cannot exceed
     * Integer.MAX_VALUE (2,147,483,647), unlike localFileSize, which is long.
     */
    public int getCurrentSize() {
        return currentSize;
    }

    public CorpusTable setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
        return this;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public CorpusTable setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    // 上传进度
    public int currentSize, totalSize;

    // 上传状态
    public int uploadState;
    // 最后一次开始上传的时间点
    public long beginUploadTime;
    /**
     * Four separate int columns declared on one line; packageType is an int here while TaskTable
     * holds a boolean of the same name, so values copied between them need converting.
     */
    public int corpusCount, testNum, audioDuration, packageType;
    // 文件大小
    public long localFileSize;

    public CorpusTable setCorpusId(String corpusId) {
        this.corpusId = corpusId;
        return this;
    }

    public int getCorpusPackageId() {
        return corpusPackageId;
    }

    public CorpusTable setCorpusPackageId(int corpusPackageId) {
        this.corpusPackageId = corpusPackageId;
        return this;
    }

    public String getCorpusUserId() {
        return corpusUserId;
    }

    public CorpusTable setCorpusUserId(String corpusUserId) {
        this.corpusUserId = corpusUserId;
        return this;
    }

    public int getCorpusProjectId() {
        return corpusProjectId;
    }

    public CorpusTable setCorpusProjectId(int corpusProjectId) {
        this.corpusProjectId = corpusProjectId;
        return this;
    }

    public int getCorpusBatchId() {
        return corpusBatchId;
    }

    public CorpusTable setCorpusBatchId(int corpusBatchId) {
        this.corpusBatchId = corpusBatchId;
        return this;
    }

    public String getCorpusNum() {
        return corpusNum;
    }

    public CorpusTable setCorpusNum(String corpusNum) {
        this.corpusNum = corpusNum;
        return this;
    }

    public String getCorpusContent() {
        return corpusContent;
    }

    public CorpusTable setCorpusContent(String corpusContent) {
        this.corpusContent = corpusContent;
        return this;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public CorpusTable setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
        return this;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public CorpusTable setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
        return this;
    }

    public int getUploadState() {
        return uploadState;
    }

    /**
     * The state codes are plain ints interpreted elsewhere; this setter stores any value
     * unchanged.
     */
    public CorpusTable setUploadState(int uploadState) {
        this.uploadState = uploadState;
        return this;
    }

    public long getBeginUploadTime() {
        return beginUploadTime;
    }

    /**
     * Overwritten on every call, so only the most recent start time survives.
     */
    public CorpusTable setBeginUploadTime(long beginUploadTime) {
        this.beginUploadTime = beginUploadTime;
        return this;
    }

    public long getRecordStartDate() {
        return recordStartDate;
    }

    public CorpusTable setRecordStartDate(long recordStartDate) {
        this.recordStartDate = recordStartDate;
        return this;
    }

    public long getRecordCompleteDate() {
        return recordCompleteDate;
    }

    public CorpusTable setRecordCompleteDate(long recordCompleteDate) {
        this.recordCompleteDate = recordCompleteDate;
        return this;
    }

    public String getCorpusType() {
        return corpusType;
    }

    public CorpusTable setCorpusType(String corpusType) {
        this.corpusType = corpusType;
        return this;
    }


    public String getObjectKey() {
        return objectKey;
    }

    /**
     * Stored as given; nothing here derives it from the file path or name.
     */
    public CorpusTable setObjectKey(String objectKey) {
        this.objectKey = objectKey;
        return this;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public CorpusTable setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }


    public int getCorpusCount() {
        return corpusCount;
    }

    public CorpusTable setCorpusCount(int corpusCount) {
        this.corpusCount = corpusCount;
        return this;
    }

    public int getTestNum() {
        return testNum;
    }

    public CorpusTable setTestNum(int testNum) {
        this.testNum = testNum;
        return this;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public CorpusTable setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
        return this;
    }

    public int getPackageType() {
        return packageType;
    }

    public CorpusTable setPackageType(int packageType) {
        this.packageType = packageType;
        return this;
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public CorpusTable setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
        return this;
    }

    /**
     * Reads the in-memory-only flag, which is false again after a reload from the database.
     */
    public boolean isWhetherToPlay() {
        return whetherToPlay;
    }

    public CorpusTable setWhetherToPlay(boolean whetherToPlay) {
        this.whetherToPlay = whetherToPlay;
        return this;
    }

    public String getCorpusId() {
        return corpusId;
    }

    // 是否为自动上传
    public int isAutomaticUpload;

    /**
     * Held as an int rather than a boolean, so callers compare it against their own values.
     */
    public int getIsAutomaticUpload() {
        return isAutomaticUpload;
    }

    public CorpusTable setIsAutomaticUpload(int isAutomaticUpload) {
        this.isAutomaticUpload = isAutomaticUpload;
        return this;
    }

    /**
     * The callType field this reads is declared just below; its position among the methods does
     * not affect it being a column.
     */
    public String getCallType() {
        return callType;
    }

    public CorpusTable setCallType(String callType) {
        this.callType = callType;
        return this;
    }

    public String callType;


    /**
     * Three parallel groups follow, for the record, playback and mixed frames, each holding a file
     * name, a duration and a file size. The playback name field is called agoraPlaybackFrameName,
     * without "File", and its accessors match that.
     */
    public String agoraRecordFrameFileName;
    public long agoraRecordFrameDuration;
    public long agoraRecordFrameFileSize;

    public String agoraPlaybackFrameName;
    public long agoraPlaybackFrameDuration;
    public long agoraPlaybackFrameFileSize;

    public String agoraMixedFrameFileName;
    public long agoraMixedFrameDuration;
    public long agoraMixedFrameFileSize;

    public String getAgoraRecordFrameFileName() {
        return agoraRecordFrameFileName;
    }

    public CorpusTable setAgoraRecordFrameFileName(String agoraRecordFrameFileName) {
        this.agoraRecordFrameFileName = agoraRecordFrameFileName;
        return this;
    }

    public long getAgoraRecordFrameDuration() {
        return agoraRecordFrameDuration;
    }

    public CorpusTable setAgoraRecordFrameDuration(long agoraRecordFrameDuration) {
        this.agoraRecordFrameDuration = agoraRecordFrameDuration;
        return this;
    }

    public long getAgoraRecordFrameFileSize() {
        return agoraRecordFrameFileSize;
    }

    public CorpusTable setAgoraRecordFrameFileSize(long agoraRecordFrameFileSize) {
        this.agoraRecordFrameFileSize = agoraRecordFrameFileSize;
        return this;
    }

    public String getAgoraPlaybackFrameName() {
        return agoraPlaybackFrameName;
    }

    public CorpusTable setAgoraPlaybackFrameName(String agoraPlaybackFrameName) {
        this.agoraPlaybackFrameName = agoraPlaybackFrameName;
        return this;
    }

    public long getAgoraPlaybackFrameDuration() {
        return agoraPlaybackFrameDuration;
    }

    public CorpusTable setAgoraPlaybackFrameDuration(long agoraPlaybackFrameDuration) {
        this.agoraPlaybackFrameDuration = agoraPlaybackFrameDuration;
        return this;
    }

    public long getAgoraPlaybackFrameFileSize() {
        return agoraPlaybackFrameFileSize;
    }

    public CorpusTable setAgoraPlaybackFrameFileSize(long agoraPlaybackFrameFileSize) {
        this.agoraPlaybackFrameFileSize = agoraPlaybackFrameFileSize;
        return this;
    }

    public String getAgoraMixedFrameFileName() {
        return agoraMixedFrameFileName;
    }

    public CorpusTable setAgoraMixedFrameFileName(String agoraMixedFrameFileName) {
        this.agoraMixedFrameFileName = agoraMixedFrameFileName;
        return this;
    }

    public long getAgoraMixedFrameDuration() {
        return agoraMixedFrameDuration;
    }

    public CorpusTable setAgoraMixedFrameDuration(long agoraMixedFrameDuration) {
        this.agoraMixedFrameDuration = agoraMixedFrameDuration;
        return this;
    }

    public long getAgoraMixedFrameFileSize() {
        return agoraMixedFrameFileSize;
    }

    public CorpusTable setAgoraMixedFrameFileSize(long agoraMixedFrameFileSize) {
        this.agoraMixedFrameFileSize = agoraMixedFrameFileSize;
        return this;
    }
}
