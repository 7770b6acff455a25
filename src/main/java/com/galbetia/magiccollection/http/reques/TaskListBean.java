/*
 * One row of a task list, either a batch open to take or a package already taken, parsed by Gson
 * and sent between screens as a Parcelable. The Parcel constructor and writeToParcel keep a single
 * field order, with ints and strings interleaved and the long finishTime tenth. A field added to
 * one must be added at the same place in the other. packageId and agoraTestTime have chained
 * setters, so a screen can fill them in before passing the bean on.
 */
package com.galbetia.magiccollection.http.reques;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *    desc   : 任务列表中的一项（可领取的批次，或我的任务包）；作为 "TASK_MESSAGE" 在页面间传递
 */
public class TaskListBean implements Parcelable {

    // 项目 ID
    private int id;
    // 项目名称
    private String name;
    private int batchId;
    private String batchNum;
    // 任务包 ID，未领取时为 0
    private int packageId;
    // 0/1 单人 2 双人声网 3 多人
    private int projectType;
    // 0 可点击
    private int grayStatus;
    // 2 个人，其他 团队
    private int collectPersonType;
    private int collectTeamId;
    // 截止时间（毫秒）
    private long finishTime;
    // 双人测试通话时长（秒）
    private int agoraTestTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getBatchId() {
        return batchId;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public int getPackageId() {
        return packageId;
    }

    /**
     * Returns this, so the id can be set inline while the bean is being passed on.
     */
    public TaskListBean setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    public int getProjectType() {
        return projectType;
    }

    public int getGrayStatus() {
        return grayStatus;
    }

    public int getCollectPersonType() {
        return collectPersonType;
    }

    public int getCollectTeamId() {
        return collectTeamId;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public int getAgoraTestTime() {
        return agoraTestTime;
    }

    public TaskListBean setAgoraTestTime(int agoraTestTime) {
        this.agoraTestTime = agoraTestTime;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, which is useful for logging a row.
        return "TaskListBean{id=" + id + ", name=" + name + ", batchId=" + batchId + ", batchNum=" + batchNum
                + ", packageId=" + packageId + ", projectType=" + projectType + ", grayStatus=" + grayStatus
                + ", collectPersonType=" + collectPersonType + ", collectTeamId=" + collectTeamId
                + ", finishTime=" + finishTime + ", agoraTestTime=" + agoraTestTime + "}";
    }

    public TaskListBean() {
    }

    /**
     * Reading out of order does not fail loudly. For example, a long read where an int was written
     * misaligns every field after it.
     */
    protected TaskListBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.batchId = in.readInt();
        this.batchNum = in.readString();
        this.packageId = in.readInt();
        this.projectType = in.readInt();
        this.grayStatus = in.readInt();
        this.collectPersonType = in.readInt();
        this.collectTeamId = in.readInt();
        // finishTime is the only long, so it must be read with readLong at exactly this point.
        this.finishTime = in.readLong();
        this.agoraTestTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.batchId);
        dest.writeString(this.batchNum);
        dest.writeInt(this.packageId);
        dest.writeInt(this.projectType);
        dest.writeInt(this.grayStatus);
        dest.writeInt(this.collectPersonType);
        dest.writeInt(this.collectTeamId);
        dest.writeLong(this.finishTime);
        dest.writeInt(this.agoraTestTime);
    }

    @Override
    public int describeContents() {
        // 0, because the bean holds no file descriptors.
        return 0;
    }

    /**
     * The runtime uses CREATOR to rebuild rows when the "TASK_MESSAGE" extra is read from an
     * Intent.
     */
    public static final Creator<TaskListBean> CREATOR = new Creator<TaskListBean>() {
        @Override
        public TaskListBean createFromParcel(Parcel source) {
            return new TaskListBean(source);
        }

        @Override
        public TaskListBean[] newArray(int size) {
            return new TaskListBean[size];
        }
    };
}
