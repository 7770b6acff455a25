/*
 * Builds the request for app/task/pkgInfo and models the task package that comes back. The outer
 * class carries two values, batchId and a package id sent under the key pkgId, set through chained
 * setters before the request goes out. The nested Bean holds the package details and, as a
 * Parcelable, can be flattened into an Android Parcel and rebuilt, for example to pass it between
 * screens. AudioConfig and its three small number/unit holders are flattened inside Bean in the
 * same way. Each writeToParcel and its matching Parcel constructor must keep the same field order
 * and types, because a Parcel stores values by position, not by name.
 */
package com.galbetia.magiccollection.http.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * Implementing IRequestApi lets the HTTP layer take the relative path from getApi and the
 * parameters from the annotated fields of this object.
 */
public class PkgInfo implements IRequestApi {

    @Override
    public String getApi() {
        // A fixed relative path that does not depend on any field value.
        return "app/task/pkgInfo";
    }

    @HttpRename("batchId")
    private int batchId;

    /**
     * The Java field is spelled pakId but its value is sent as pkgId, and callers fill it through
     * setPakId.
     */
    @HttpRename("pkgId")
    private String pakId;

    /**
     * Returns this so calls can be chained, for example new PkgInfo().setBatchId(3).setPakId("a1")
     * builds the whole request in one expression.
     */
    public PkgInfo setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }

    public PkgInfo setPakId(String pakId) {
        this.pakId = pakId;
        return this;
    }

    /**
     * Response model for one task package. Every field below is part of the parcel format, so
     * adding a field means adding a write in writeToParcel and a read in the Parcel constructor at
     * the same position.
     */
    public static class Bean implements Parcelable {
        /**
         * The public empty constructor leaves every field at its default (0, false or null), so an
         * instance can be built blank and filled by setters. The protected Parcel constructor is
         * the only other way in.
         */
        public Bean() {
        }

        private int packageId;//任务包ID
        private String packageNum;//任务包编号
        private String projectName;//项目名称
        /**
         * taskStatus, isAgree, isPair and uploadMode are plain ints, and this class gives none of
         * their codes any meaning.
         */
        private int taskStatus;
        private int remainTaskCount;//剩余未完成的语料数
        /**
         * Held as a long, so the value is written and read with writeLong and readLong and keeps
         * its full range.
         */
        private long closedDate;//项目截止时间
        /**
         * Kept as a String rather than a number, so any parsing into a duration is left to the
         * code that reads it.
         */
        private String maxConversationTime;
        private int isAgree;
        private int isPair;
        private int uploadMode;
        /**
         * A nested settings object that may be null. writeParcelable and readParcelable carry a
         * null through as null.
         */
        private AudioConfig audioConfig;

        /**
         * These three second counts stand beside the number/unit pairs inside AudioConfig, and
         * this class does not derive one set from the other.
         */
        private int singleTaskPkgMinSeconds;
        private int audioMinSeconds;
        private int audioMaxSeconds;
        private String groupCode;
        private String calledUserAvatarOssUrl;
        private String calledUserAccount;
        private String calledEmail;
        private String calledUserId;

        /**
         * Travels through the parcel as a single byte, 1 for true and 0 for false.
         */
        private boolean master;

        public String getCalledEmail() {
            return calledEmail;
        }

        /**
         * Unlike the other Bean setters, this one returns void, so it cannot sit inside a setter
         * chain.
         */
        public void setCalledEmail(String calledEmail) {
            this.calledEmail = calledEmail;
        }

        public int getPackageId() {
            return packageId;
        }

        /**
         * Bean setters return this so several can be chained on one instance.
         */
        public Bean setPackageId(int packageId) {
            this.packageId = packageId;
            return this;
        }

        public String getPackageNum() {
            return packageNum;
        }

        public Bean setPackageNum(String packageNum) {
            this.packageNum = packageNum;
            return this;
        }

        public String getProjectName() {
            return projectName;
        }

        public Bean setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public Bean setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
            return this;
        }

        public int getRemainTaskCount() {
            return remainTaskCount;
        }

        public Bean setRemainTaskCount(int remainTaskCount) {
            this.remainTaskCount = remainTaskCount;
            return this;
        }

        public long getClosedDate() {
            return closedDate;
        }

        public Bean setClosedDate(long closedDate) {
            this.closedDate = closedDate;
            return this;
        }

        public String getMaxConversationTime() {
            return maxConversationTime;
        }

        public Bean setMaxConversationTime(String maxConversationTime) {
            this.maxConversationTime = maxConversationTime;
            return this;
        }

        public int getIsAgree() {
            return isAgree;
        }

        public Bean setIsAgree(int isAgree) {
            this.isAgree = isAgree;
            return this;
        }

        public int getIsPair() {
            return isPair;
        }

        public Bean setIsPair(int isPair) {
            this.isPair = isPair;
            return this;
        }

        public int getUploadMode() {
            return uploadMode;
        }

        public Bean setUploadMode(int uploadMode) {
            this.uploadMode = uploadMode;
            return this;
        }

        public AudioConfig getAudioConfig() {
            return audioConfig;
        }

        public Bean setAudioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
            return this;
        }

        public int getSingleTaskPkgMinSeconds() {
            return singleTaskPkgMinSeconds;
        }

        public Bean setSingleTaskPkgMinSeconds(int singleTaskPkgMinSeconds) {
            this.singleTaskPkgMinSeconds = singleTaskPkgMinSeconds;
            return this;
        }

        public int getAudioMinSeconds() {
            return audioMinSeconds;
        }

        public Bean setAudioMinSeconds(int audioMinSeconds) {
            this.audioMinSeconds = audioMinSeconds;
            return this;
        }

        public int getAudioMaxSeconds() {
            return audioMaxSeconds;
        }

        public Bean setAudioMaxSeconds(int audioMaxSeconds) {
            this.audioMaxSeconds = audioMaxSeconds;
            return this;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public Bean setGroupCode(String groupCode) {
            this.groupCode = groupCode;
            return this;
        }

        public String getCalledUserAvatarOssUrl() {
            return calledUserAvatarOssUrl;
        }

        public Bean setCalledUserAvatarOssUrl(String calledUserAvatarOssUrl) {
            this.calledUserAvatarOssUrl = calledUserAvatarOssUrl;
            return this;
        }

        public String getCalledUserAccount() {
            return calledUserAccount;
        }

        public Bean setCalledUserAccount(String calledUserAccount) {
            this.calledUserAccount = calledUserAccount;
            return this;
        }

        public String getCalledUserId() {
            return calledUserId;
        }

        public Bean setCalledUserId(String calledUserId) {
            this.calledUserId = calledUserId;
            return this;
        }

        public boolean isMaster() {
            return master;
        }

        public Bean setMaster(boolean master) {
            this.master = master;
            return this;
        }

        /**
         * Recording settings nested in Bean. Most values are Strings, including numeric-looking
         * ones such as samplingRate, bitRate and minVolume, so any conversion to numbers falls to
         * the code that reads them. The three nested objects each pair a number with a unit.
         */
        public static class AudioConfig implements Parcelable {

            private String samplingRate;//采样率
            private String bitRate;//编码比特率
            private String spaceBeforeTime;//录制前空白
            private String spaceAfterTime;//录制后空白
            /**
             * The three check flags are booleans here, but each is written to the parcel as one
             * byte.
             */
            private boolean segmentCheck;//录制分段
            private boolean minVolumeCheck;//录制最小音量开关
            private String minVolume;//录制最小音量
            private boolean truncationCheck;//录制截短开关
            private String maxtTruncation;//录制最大截短
            private AudioMinTime audioMinTime;
            private AudioMaxTime audioMaxTime;
            private SingleTaskPackage singleTaskPackage;

            public boolean isSegmentCheck() {
                return segmentCheck;
            }

            /**
             * AudioConfig setters return void, unlike Bean's chainable setters.
             */
            public void setSegmentCheck(boolean segmentCheck) {
                this.segmentCheck = segmentCheck;
            }

            public boolean isMinVolumeCheck() {
                return minVolumeCheck;
            }

            public void setMinVolumeCheck(boolean minVolumeCheck) {
                this.minVolumeCheck = minVolumeCheck;
            }

            public boolean isTruncationCheck() {
                return truncationCheck;
            }

            public void setTruncationCheck(boolean truncationCheck) {
                this.truncationCheck = truncationCheck;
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

            public String getSpaceBeforeTime() {
                return spaceBeforeTime;
            }

            public void setSpaceBeforeTime(String spaceBeforeTime) {
                this.spaceBeforeTime = spaceBeforeTime;
            }

            public String getSpaceAfterTime() {
                return spaceAfterTime;
            }

            public void setSpaceAfterTime(String spaceAfterTime) {
                this.spaceAfterTime = spaceAfterTime;
            }

            public String getMinVolume() {
                return minVolume;
            }

            public void setMinVolume(String minVolume) {
                this.minVolume = minVolume;
            }

            public String getMaxtTruncation() {
                return maxtTruncation;
            }

            public void setMaxtTruncation(String maxtTruncation) {
                this.maxtTruncation = maxtTruncation;
            }

            public AudioMinTime getAudioMinTime() {
                return audioMinTime;
            }

            public void setAudioMinTime(AudioMinTime audioMinTime) {
                this.audioMinTime = audioMinTime;
            }

            public AudioMaxTime getAudioMaxTime() {
                return audioMaxTime;
            }

            public void setAudioMaxTime(AudioMaxTime audioMaxTime) {
                this.audioMaxTime = audioMaxTime;
            }

            public SingleTaskPackage getSingleTaskPackage() {
                return singleTaskPackage;
            }

            public void setSingleTaskPackage(SingleTaskPackage singleTaskPackage) {
                this.singleTaskPackage = singleTaskPackage;
            }

            @Override
            public int describeContents() {
                // Returning 0 declares that the flattened object holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.samplingRate);
                dest.writeString(this.bitRate);
                dest.writeString(this.spaceBeforeTime);
                dest.writeString(this.spaceAfterTime);
                // Example: segmentCheck true is written as byte 1 and read back as 1 != 0, which
                // is true.
                dest.writeByte(this.segmentCheck ? (byte) 1 : (byte) 0);
                dest.writeByte(this.minVolumeCheck ? (byte) 1 : (byte) 0);
                dest.writeString(this.minVolume);
                dest.writeByte(this.truncationCheck ? (byte) 1 : (byte) 0);
                dest.writeString(this.maxtTruncation);
                // writeParcelable stores the object's class name ahead of its data, so
                // readParcelable can find the matching CREATOR. A null field is stored as a null
                // marker and comes back as null.
                dest.writeParcelable(this.audioMinTime, flags);
                dest.writeParcelable(this.audioMaxTime, flags);
                dest.writeParcelable(this.singleTaskPackage, flags);
            }

            /**
             * A public empty constructor, separate from the protected one that CREATOR uses.
             */
            public AudioConfig() {
            }

            /**
             * Rebuilds the object from a Parcel positioned at data written by writeToParcel. It is
             * protected, so outside code normally goes through CREATOR.
             */
            protected AudioConfig(Parcel in) {
                this.samplingRate = in.readString();
                this.bitRate = in.readString();
                this.spaceBeforeTime = in.readString();
                this.spaceAfterTime = in.readString();
                this.segmentCheck = in.readByte() != 0;
                this.minVolumeCheck = in.readByte() != 0;
                this.minVolume = in.readString();
                this.truncationCheck = in.readByte() != 0;
                this.maxtTruncation = in.readString();
                // The nested type's class loader is passed so readParcelable can load the class
                // named in the parcel.
                this.audioMinTime = in.readParcelable(AudioMinTime.class.getClassLoader());
                this.audioMaxTime = in.readParcelable(AudioMaxTime.class.getClassLoader());
                this.singleTaskPackage = in.readParcelable(SingleTaskPackage.class.getClassLoader());
            }

            /**
             * Android looks up a public static field named CREATOR when it unparcels this type, so
             * the field's name and modifiers must stay as they are.
             */
            public static final Creator<AudioConfig> CREATOR = new Creator<AudioConfig>() {
                @Override
                public AudioConfig createFromParcel(Parcel source) {
                    return new AudioConfig(source);
                }

                @Override
                public AudioConfig[] newArray(int size) {
                    // Only allocates an array of the requested size, and every slot is null.
                    return new AudioConfig[size];
                }
            };

            /**
             * A number and a unit, both kept as strings exactly as given, with no validation or
             * conversion.
             */
            public static class SingleTaskPackage implements Parcelable {
                private String number;
                private String unit;

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.number);
                    dest.writeString(this.unit);
                }

                public SingleTaskPackage() {
                }

                protected SingleTaskPackage(Parcel in) {
                    this.number = in.readString();
                    this.unit = in.readString();
                }

                public static final Creator<SingleTaskPackage> CREATOR = new Creator<SingleTaskPackage>() {
                    @Override
                    public SingleTaskPackage createFromParcel(Parcel source) {
                        return new SingleTaskPackage(source);
                    }

                    @Override
                    public SingleTaskPackage[] newArray(int size) {
                        return new SingleTaskPackage[size];
                    }
                };
            }

            /**
             * Same shape and parcel layout as SingleTaskPackage, but a distinct type, held in
             * AudioConfig.audioMaxTime.
             */
            public static class AudioMaxTime implements Parcelable {

                private String number;
                private String unit;

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.number);
                    dest.writeString(this.unit);
                }

                public AudioMaxTime() {
                }

                protected AudioMaxTime(Parcel in) {
                    this.number = in.readString();
                    this.unit = in.readString();
                }

                public static final Creator<AudioMaxTime> CREATOR = new Creator<AudioMaxTime>() {
                    @Override
                    public AudioMaxTime createFromParcel(Parcel source) {
                        return new AudioMaxTime(source);
                    }

                    @Override
                    public AudioMaxTime[] newArray(int size) {
                        return new AudioMaxTime[size];
                    }
                };
            }

            /**
             * Same shape and parcel layout as the other two holders, held in
             * AudioConfig.audioMinTime.
             */
            public static class AudioMinTime implements Parcelable {

                private String number;
                private String unit;

                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.number);
                    dest.writeString(this.unit);
                }

                public AudioMinTime() {
                }

                protected AudioMinTime(Parcel in) {
                    this.number = in.readString();
                    this.unit = in.readString();
                }

                public static final Creator<AudioMinTime> CREATOR = new Creator<AudioMinTime>() {
                    @Override
                    public AudioMinTime createFromParcel(Parcel source) {
                        return new AudioMinTime(source);
                    }

                    @Override
                    public AudioMinTime[] newArray(int size) {
                        return new AudioMinTime[size];
                    }
                };
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.packageId);
            dest.writeString(this.packageNum);
            dest.writeString(this.projectName);
            dest.writeInt(this.taskStatus);
            dest.writeInt(this.remainTaskCount);
            // closedDate is written as a long, so reading it back with readInt would throw every
            // later field out of step.
            dest.writeLong(this.closedDate);
            dest.writeString(this.maxConversationTime);
            dest.writeInt(this.isAgree);
            dest.writeInt(this.isPair);
            dest.writeInt(this.uploadMode);
            // audioConfig sits in the middle of the layout, so its own writeToParcel output lands
            // between uploadMode and singleTaskPkgMinSeconds.
            dest.writeParcelable(this.audioConfig, flags);
            dest.writeInt(this.singleTaskPkgMinSeconds);
            dest.writeInt(this.audioMinSeconds);
            dest.writeInt(this.audioMaxSeconds);
            dest.writeString(this.groupCode);
            dest.writeString(this.calledUserAvatarOssUrl);
            dest.writeString(this.calledUserAccount);
            dest.writeString(this.calledEmail);
            dest.writeString(this.calledUserId);
            // master true is written as byte 1 and false as byte 0.
            dest.writeByte(this.master ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the fields back in the order writeToParcel wrote them, one read call per write
         * call.
         */
        protected Bean(Parcel in) {
            this.packageId = in.readInt();
            this.packageNum = in.readString();
            this.projectName = in.readString();
            this.taskStatus = in.readInt();
            this.remainTaskCount = in.readInt();
            this.closedDate = in.readLong();
            this.maxConversationTime = in.readString();
            this.isAgree = in.readInt();
            this.isPair = in.readInt();
            this.uploadMode = in.readInt();
            this.audioConfig = in.readParcelable(AudioConfig.class.getClassLoader());
            this.singleTaskPkgMinSeconds = in.readInt();
            this.audioMinSeconds = in.readInt();
            this.audioMaxSeconds = in.readInt();
            this.groupCode = in.readString();
            this.calledUserAvatarOssUrl = in.readString();
            this.calledUserAccount = in.readString();
            this.calledEmail = in.readString();
            this.calledUserId = in.readString();
            // Any non-zero byte counts as true.
            this.master = in.readByte() != 0;
        }

        /**
         * Parcelable.Creator is the same interface as the bare Creator used in the nested classes.
         */
        public static final Parcelable.Creator<Bean> CREATOR = new Parcelable.Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel source) {
                return new Bean(source);
            }

            @Override
            public Bean[] newArray(int size) {
                return new Bean[size];
            }
        };
    }
}
