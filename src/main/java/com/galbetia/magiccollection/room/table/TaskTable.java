/*
 * Parcelable holder for a task's identity (user, project, batch and package IDs, project type)
 * plus a package-type flag, corpus count and auto-upload setting. It lets the task move between
 * Android components inside a Parcel. writeToParcel and the Parcel constructor must read and write
 * the fields in the same order. Despite the package name, the class carries no Room annotations.
 */
package com.galbetia.magiccollection.room.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Five identity fields are package-private and the last two are private, but all of them are
 * reachable through accessors.
 */
public class TaskTable implements Parcelable {
    // 用户ID
    String userId;
    // 项目ID
    int projectId;
    // batchID
    int batchId;
    // 包ID
    int packageId;
    // 项目类型
    int projectType;
    // 包类型
    boolean packageType;
    // 语料个数
    private int corpusCount;
    // 是否自动上传
    private int autoUpload;

    public int getAutoUpload() {
        return autoUpload;
    }

    public TaskTable setAutoUpload(int autoUpload) {
        this.autoUpload = autoUpload;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public boolean isPackageType() {
        return packageType;
    }

    public TaskTable setPackageType(boolean packageType) {
        this.packageType = packageType;
        return this;
    }

    public int getCorpusCount() {
        return corpusCount;
    }

    public TaskTable setCorpusCount(int corpusCount) {
        this.corpusCount = corpusCount;
        return this;
    }

    /**
     * Sets only the five identity values; packageType stays false and corpusCount and autoUpload
     * stay 0 until their chained setters are called.
     */
    public TaskTable(String userId, int projectId, int batchId, int packageId, int projectType) {
        this.userId = userId;
        this.projectId = projectId;
        this.batchId = batchId;
        this.packageId = packageId;
        this.projectType = projectType;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.projectId);
        dest.writeInt(this.batchId);
        dest.writeInt(this.packageId);
        dest.writeInt(this.projectType);
        // Parcel has no boolean writer here, so the flag is written as byte 1 or 0 and read back
        // as nonzero means true.
        dest.writeByte(this.packageType ? (byte) 1 : (byte) 0);
        dest.writeInt(this.corpusCount);
        dest.writeInt(this.autoUpload);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping batchId and packageId
     * in only one of the two would silently exchange their values.
     */
    protected TaskTable(Parcel in) {
        this.userId = in.readString();
        this.projectId = in.readInt();
        this.batchId = in.readInt();
        this.packageId = in.readInt();
        this.projectType = in.readInt();
        this.packageType = in.readByte() != 0;
        this.corpusCount = in.readInt();
        this.autoUpload = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<TaskTable> CREATOR = new Creator<TaskTable>() {
        @Override
        public TaskTable createFromParcel(Parcel source) {
            return new TaskTable(source);
        }

        @Override
        public TaskTable[] newArray(int size) {
            return new TaskTable[size];
        }
    };
}
