/*
 * Parcelable holder for the details of a call invitation, together with a nested PhoneInfo that
 * describes the device. Fluent setters return this so that a bean can be built in one chained
 * expression. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, which differs from the order in which the fields are declared.
 */
package com.galbetia.magiccollection.agora.reques;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteInvitationBean implements Parcelable {

    /**
     * The two booleans are declared first but travel last among the primitive fields, each as a
     * single byte.
     */
    private boolean callType;
    private boolean master;
    private String channelId;
    private String calledAccount;
    private String callerUserId;
    private String callerPortraitUrl;
    private int packageID;
    private int agoraTestTime;
    /**
     * Written with writeParcelable as the very last item in the parcel. A null value round-trips
     * as null.
     */
    private PhoneInfo phoneInfo;
    private String callerAccount;
    private String calledUserId;
    private String calledPortraitUrl;
    private int messageType;

    /**
     * These fields lead the parcel, which opens with groupNo.
     */
    private String groupNo;
    private int batchId;
    private String audioMinTimeStr;
    private String theme;
    private int sampleRate;
    private int projectID;
    private String corpusId;
    private String corpusNum;
    private String signPicUrl;
    private int audioMinSeconds;
    private String gender;
    private int uploadMode;
    private int corpusCount;


    /**
     * Each setter stores its value and returns this, so calls chain; for example, new
     * RemoteInvitationBean().setChannelId(id).setSampleRate(rate) gives a bean with both fields
     * set and everything else left at its default.
     */
    public RemoteInvitationBean setAgoraTestTime(int agoraTestTime) {
        this.agoraTestTime = agoraTestTime;
        return this;
    }

    public RemoteInvitationBean setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
        return this;
    }

    public RemoteInvitationBean setGroupNo(String groupNo) {
        this.groupNo = groupNo;
        return this;
    }

    public RemoteInvitationBean setPackageID(int packageID) {
        this.packageID = packageID;
        return this;
    }

    public RemoteInvitationBean setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public RemoteInvitationBean setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }

    public RemoteInvitationBean setAudioMinTimeStr(String audioMinTimeStr) {
        this.audioMinTimeStr = audioMinTimeStr;
        return this;
    }

    public RemoteInvitationBean setTheme(String theme) {
        this.theme = theme;
        return this;
    }

    public RemoteInvitationBean setCalledAccount(String calledAccount) {
        this.calledAccount = calledAccount;
        return this;
    }

    public RemoteInvitationBean setCallerAccount(String callerAccount) {
        this.callerAccount = callerAccount;
        return this;
    }

    public RemoteInvitationBean setCallerUserId(String callerUserId) {
        this.callerUserId = callerUserId;
        return this;
    }

    public RemoteInvitationBean setCalledUserId(String calledUserId) {
        this.calledUserId = calledUserId;
        return this;
    }

    public RemoteInvitationBean setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RemoteInvitationBean setProjectID(int projectID) {
        this.projectID = projectID;
        return this;
    }

    public RemoteInvitationBean setCorpusId(String corpusId) {
        this.corpusId = corpusId;
        return this;
    }

    public RemoteInvitationBean setCallerPortraitUrl(String callerPortraitUrl) {
        this.callerPortraitUrl = callerPortraitUrl;
        return this;
    }

    public RemoteInvitationBean setCalledPortraitUrl(String calledPortraitUrl) {
        this.calledPortraitUrl = calledPortraitUrl;
        return this;
    }

    public RemoteInvitationBean setCorpusNum(String corpusNum) {
        this.corpusNum = corpusNum;
        return this;
    }

    public RemoteInvitationBean setMessageType(int messageType) {
        this.messageType = messageType;
        return this;
    }

    public RemoteInvitationBean setSignPicUrl(String signPicUrl) {
        this.signPicUrl = signPicUrl;
        return this;
    }

    public RemoteInvitationBean setAudioMinSeconds(int audioMinSeconds) {
        this.audioMinSeconds = audioMinSeconds;
        return this;
    }

    public RemoteInvitationBean setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public RemoteInvitationBean setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }

    public RemoteInvitationBean setMaster(boolean master) {
        this.master = master;
        return this;
    }

    public RemoteInvitationBean setCallType(boolean callType) {
        this.callType = callType;
        return this;
    }

    public RemoteInvitationBean setCorpusCount(int corpusCount) {
        this.corpusCount = corpusCount;
        return this;
    }

    /**
     * Getters return stored values as they are. An unset String comes back null, an unset int as 0
     * and an unset boolean as false.
     */
    public int getAgoraTestTime() {
        return agoraTestTime;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public int getPackageID() {
        return packageID;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getBatchId() {
        return batchId;
    }

    public String getAudioMinTimeStr() {
        return audioMinTimeStr;
    }

    public String getTheme() {
        return theme;
    }

    public String getCalledAccount() {
        return calledAccount;
    }

    public String getCallerAccount() {
        return callerAccount;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public String getCalledUserId() {
        return calledUserId;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getProjectID() {
        return projectID;
    }

    public String getCorpusId() {
        return corpusId;
    }

    public String getCallerPortraitUrl() {
        return callerPortraitUrl;
    }

    public String getCalledPortraitUrl() {
        return calledPortraitUrl;
    }

    public String getCorpusNum() {
        return corpusNum;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getSignPicUrl() {
        return signPicUrl;
    }

    public int getAudioMinSeconds() {
        return audioMinSeconds;
    }

    public String getGender() {
        return gender;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    /**
     * Boolean fields use "is" getters, while their setters keep the "set" prefix.
     */
    public boolean isMaster() {
        return master;
    }

    public boolean isCallType() {
        return callType;
    }

    public int getCorpusCount() {
        return corpusCount;
    }

    /**
     * 手机基本信息
     */
    public static class PhoneInfo implements Parcelable {
        /**
         * Four strings, written and read in this same order by writeToParcel and the Parcel
         * constructor.
         */
        private String currentVersion;
        private String phoneInfo;
        private String phoneModel;
        private String phoneSn;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getPhoneInfo() {
            return phoneInfo;
        }

        public String getPhoneModel() {
            return phoneModel;
        }

        public String getPhoneSn() {
            return phoneSn;
        }

        /**
         * Chaining setters, like those on the outer bean.
         */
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

        /**
         * Parcel.readParcelable uses this CREATOR to rebuild a PhoneInfo when the outer bean is
         * read.
         */
        public static final Parcelable.Creator<PhoneInfo> CREATOR = new Parcelable.Creator<PhoneInfo>() {
            @Override
            public PhoneInfo createFromParcel(Parcel source) {
                return new PhoneInfo(source);
            }

            @Override
            public PhoneInfo[] newArray(int size) {
                return new PhoneInfo[size];
            }
        };

        /**
         * Leaves all four strings null until they are set.
         */
        public PhoneInfo() {
        }

        /**
         * Reads the strings in the order writeToParcel writes them. Reordering either side swaps
         * values between fields.
         */
        public PhoneInfo(Parcel in) {
            currentVersion = in.readString();
            phoneInfo = in.readString();
            phoneModel = in.readString();
            phoneSn = in.readString();
        }

        /**
         * Returns 0 because neither class carries file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(currentVersion);
            dest.writeString(phoneInfo);
            dest.writeString(phoneModel);
            dest.writeString(phoneSn);
        }
    }

    /**
     * Leaves every field at its default so the fluent setters can fill it.
     */
    public RemoteInvitationBean() {
    }

    /**
     * Reads each value in the exact order writeToParcel writes it. For example, packageID is read
     * as the int that follows the groupNo string. Adding or moving a field on one side only shifts
     * every later value and can break the read.
     */
    protected RemoteInvitationBean(Parcel in) {
        groupNo = in.readString();
        packageID = in.readInt();
        channelId = in.readString();
        batchId = in.readInt();
        audioMinTimeStr = in.readString();
        theme = in.readString();
        calledAccount = in.readString();
        callerAccount = in.readString();
        callerUserId = in.readString();
        calledUserId = in.readString();
        sampleRate = in.readInt();
        projectID = in.readInt();
        corpusId = in.readString();
        callerPortraitUrl = in.readString();
        calledPortraitUrl = in.readString();
        corpusNum = in.readString();
        messageType = in.readInt();
        signPicUrl = in.readString();
        audioMinSeconds = in.readInt();
        gender = in.readString();
        uploadMode = in.readInt();
        // Any nonzero byte reads back as true, matching the 1/0 written at the end of
        // writeToParcel.
        master = in.readByte() != 0;
        callType = in.readByte() != 0;
        corpusCount = in.readInt();
        agoraTestTime = in.readInt();
        // Passes this class's loader so the nested PhoneInfo class can be found while reading.
        phoneInfo = in.readParcelable(RemoteInvitationBean.class.getClassLoader());
    }

    /**
     * No file descriptors are written, so the value is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the Parcel constructor follows.
        dest.writeString(this.groupNo);
        dest.writeInt(this.packageID);
        dest.writeString(this.channelId);
        dest.writeInt(this.batchId);
        dest.writeString(this.audioMinTimeStr);
        dest.writeString(this.theme);
        dest.writeString(this.calledAccount);
        dest.writeString(this.callerAccount);
        dest.writeString(this.callerUserId);
        dest.writeString(this.calledUserId);
        dest.writeInt(this.sampleRate);
        dest.writeInt(this.projectID);
        dest.writeString(this.corpusId);
        dest.writeString(this.callerPortraitUrl);
        dest.writeString(this.calledPortraitUrl);
        dest.writeString(this.corpusNum);
        dest.writeInt(this.messageType);
        dest.writeString(this.signPicUrl);
        dest.writeInt(this.audioMinSeconds);
        dest.writeString(this.gender);
        dest.writeInt(this.uploadMode);
        // Each boolean is stored as byte 1 for true and 0 for false.
        dest.writeByte(this.master ? (byte) 1 : (byte) 0);
        dest.writeByte(this.callType ? (byte) 1 : (byte) 0);
        dest.writeInt(this.corpusCount);
        dest.writeInt(this.agoraTestTime);
        // Passes PARCELABLE_WRITE_RETURN_VALUE whatever flags this method received.
        dest.writeParcelable(this.phoneInfo, PARCELABLE_WRITE_RETURN_VALUE);
    }

    /**
     * Android reads this public static CREATOR field to unparcel the bean, delegating to the
     * protected Parcel constructor.
     */
    public static final Creator<RemoteInvitationBean> CREATOR = new Creator<RemoteInvitationBean>() {
        @Override
        public RemoteInvitationBean createFromParcel(Parcel source) {
            return new RemoteInvitationBean(source);
        }

        @Override
        public RemoteInvitationBean[] newArray(int size) {
            return new RemoteInvitationBean[size];
        }
    };
}
