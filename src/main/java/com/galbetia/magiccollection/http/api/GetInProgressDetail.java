/*
 * Builds the request for the detail of one in-progress data package, identified by batch, package
 * and project ids, and defines the Bean that holds the reply. Bean and its nested AudioConfig,
 * AudioMinTime, AudioMaxTime and SingleTaskPackage each implement Parcelable, so a fetched detail
 * can be written to a Parcel (for example inside an Intent or Bundle) and rebuilt on the other
 * side. Each of these types writes its fields in writeToParcel and reads them back in its Parcel
 * constructor in exactly the same order. Nested objects go through writeParcelable, so the whole
 * tree is flattened depth-first into one Parcel, and adding or changing a field means editing both
 * methods together.
 */
package com.galbetia.magiccollection.http.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 * desc   :进行中任务详情
 */
public class GetInProgressDetail implements IRequestApi {

    @Override
    public String getApi() {
        // Only the path is returned. The three ids are sent as separate parameters under their
        // @HttpRename names.
        return "collect/getInProgressDetail";
    }

    /**
     * Public as well as settable through the chained setter. As an int, an id that is never set is
     * sent as 0.
     */
    @HttpRename("batchId")
    public int batchId;

    /**
     * Returns this so batch, package and project ids can be set in one chained expression.
     */
    public GetInProgressDetail setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }

    @HttpRename("packageId")
    public int packageId;

    public GetInProgressDetail setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    @HttpRename("projectId")
    public int projectId;

    public GetInProgressDetail setProjectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    /**
     * Holds one package's detail. Its Parcel layout is 21 values in declaration order, ending with
     * the nested AudioConfig and then audioMinSeconds, audioMaxSeconds and taskDeadline.
     */
    public static class Bean implements Parcelable {

        private int packageId;
//        数据包名称
        private String packageNum;
//        剩余试录音频 （int 整形数）
        private int testNum;
//        正式录制音频（int 整形数）
        private int formalAudioNum;
//        已录制的试录音频（int 整形数）
        private int testAudioNum;
        private int corpusCount;
        private int remainingRecordingTime;
//      任务状态:0-未开始 1-进行中 2-已完成 3-已关闭 4-修改中 5-逾期
        private int taskStatus;
        private String collectRace;
        private String collectLanguages;
        private String area;
        private String city;
        private String nation;
        private int manCheckRate;
        private int machineCheckRate;
        private int uploadMode;
        private int qualified;
        /**
         * May be null. writeParcelable records a null marker for it, and readParcelable then
         * returns null, so readers must check before calling its getters.
         */
        private AudioConfig audioConfig;
        private int audioMinSeconds;
        private int audioMaxSeconds;
        /**
         * Written with writeLong and read with readLong. Changing its type requires changing both
         * calls, or every later read in the Parcel shifts.
         */
        private long taskDeadline;


        /**
         * Leaves every field at its default (0, null, false) for building an instance without a
         * Parcel.
         */
        public Bean() {
        }



        /**
         * Reads fields in the same order writeToParcel writes them. If one read is moved, each
         * later field receives bytes meant for another. For example, swapping the testNum and
         * formalAudioNum reads silently exchanges their values, while swapping an int read with a
         * String read misaligns everything after it.
         */
        protected Bean(Parcel in) {
            packageId = in.readInt();
            packageNum = in.readString();
            testNum = in.readInt();
            formalAudioNum = in.readInt();
            testAudioNum = in.readInt();
            corpusCount = in.readInt();
            remainingRecordingTime = in.readInt();
            taskStatus = in.readInt();
            collectRace = in.readString();
            collectLanguages = in.readString();
            area = in.readString();
            city = in.readString();
            nation = in.readString();
            manCheckRate = in.readInt();
            machineCheckRate = in.readInt();
            uploadMode = in.readInt();
            qualified = in.readInt();
            // Passes AudioConfig's class loader so the nested class named in the Parcel can be
            // found when it is read. That class's CREATOR then rebuilds it.
            audioConfig = in.readParcelable(AudioConfig.class.getClassLoader());
            audioMinSeconds = in.readInt();
            audioMaxSeconds = in.readInt();
            taskDeadline = in.readLong();
        }

        public int getQualified() {
            return qualified;
        }

        public void setQualified(int qualified) {
            this.qualified = qualified;
        }

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public String getPackageNum() {
            return packageNum;
        }

        public void setPackageNum(String packageNum) {
            this.packageNum = packageNum;
        }

        public int getTestNum() {
            return testNum;
        }

        public void setTestNum(int testNum) {
            this.testNum = testNum;
        }

        public int getFormalAudioNum() {
            return formalAudioNum;
        }

        public void setFormalAudioNum(int formalAudioNum) {
            this.formalAudioNum = formalAudioNum;
        }

        public int getTestAudioNum() {
            return testAudioNum;
        }

        public void setTestAudioNum(int testAudioNum) {
            this.testAudioNum = testAudioNum;
        }

        public int getCorpusCount() {
            return corpusCount;
        }

        public void setCorpusCount(int corpusCount) {
            this.corpusCount = corpusCount;
        }

        public int getRemainingRecordingTime() {
            return remainingRecordingTime;
        }

        public void setRemainingRecordingTime(int remainingRecordingTime) {
            this.remainingRecordingTime = remainingRecordingTime;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getCollectRace() {
            return collectRace;
        }

        public void setCollectRace(String collectRace) {
            this.collectRace = collectRace;
        }

        public String getCollectLanguages() {
            return collectLanguages;
        }

        public void setCollectLanguages(String collectLanguages) {
            this.collectLanguages = collectLanguages;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
        }

        public int getManCheckRate() {
            return manCheckRate;
        }

        public void setManCheckRate(int manCheckRate) {
            this.manCheckRate = manCheckRate;
        }

        public int getMachineCheckRate() {
            return machineCheckRate;
        }

        public void setMachineCheckRate(int machineCheckRate) {
            this.machineCheckRate = machineCheckRate;
        }

        public int getUploadMode() {
            return uploadMode;
        }

        public void setUploadMode(int uploadMode) {
            this.uploadMode = uploadMode;
        }

        public AudioConfig getAudioConfig() {
            return audioConfig;
        }

        public void setAudioConfig(AudioConfig audioConfig) {
            this.audioConfig = audioConfig;
        }

        public int getAudioMinSeconds() {
            return audioMinSeconds;
        }

        public void setAudioMinSeconds(int audioMinSeconds) {
            this.audioMinSeconds = audioMinSeconds;
        }

        public int getAudioMaxSeconds() {
            return audioMaxSeconds;
        }

        public void setAudioMaxSeconds(int audioMaxSeconds) {
            this.audioMaxSeconds = audioMaxSeconds;
        }

        public long getTaskDeadline() {
            return taskDeadline;
        }

        public void setTaskDeadline(long taskDeadline) {
            this.taskDeadline = taskDeadline;
        }


        /**
         * The Parcelable contract needs a public static field named CREATOR. The platform looks it
         * up by that name to rebuild a Bean, so it cannot be renamed or made non-static.
         */
        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel in) {
                return new Bean(in);
            }

            @Override
            public Bean[] newArray(int size) {
                // Returns an array of the requested size filled with nulls, used when a Parcel
                // holds an array of Beans.
                return new Bean[size];
            }
        };

        /**
         * Returns 0 because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must mirror the Parcel constructor value for value. Strings are written with
         * writeString, so a null String is kept as null rather than turned into an empty one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(packageId);
            dest.writeString(packageNum);
            dest.writeInt(testNum);
            dest.writeInt(formalAudioNum);
            dest.writeInt(testAudioNum);
            dest.writeInt(corpusCount);
            dest.writeInt(remainingRecordingTime);
            dest.writeInt(taskStatus);
            dest.writeString(collectRace);
            dest.writeString(collectLanguages);
            dest.writeString(area);
            dest.writeString(city);
            dest.writeString(nation);
            dest.writeInt(manCheckRate);
            dest.writeInt(machineCheckRate);
            dest.writeInt(uploadMode);
            dest.writeInt(qualified);
            // Forwards the same flags to the nested object. A null audioConfig is stored as a null
            // marker, not skipped, so the read order stays aligned.
            dest.writeParcelable(audioConfig,flags);
            dest.writeInt(audioMinSeconds);
            dest.writeInt(audioMaxSeconds);
            dest.writeLong(taskDeadline);
        }


        /**
         * Holds the audio settings nested in the detail reply, keyed as in the commented sample.
         * Most values are Strings that keep their unit text as sent, such as "3s" or "100ms", so
         * any numeric use needs parsing by the caller.
         */
        public static class AudioConfig implements Parcelable {

//            "audioConfig": {
//            "samplingRate": "16kbps",
//                    "bitRate": "16bit",
//                    "cutTonesMonitoringMaximum": "0dB",
//                    "spaceAfterTime": "3s",
//                    "spaceBeforeTime": "0s",
//                    "segmentCheck": true,
//                    "minVolumeCheck": true,
//                    "minVolume": "70%",
//                    "truncationCheck": true,
//                    "maxtTruncation": "100ms",
//                    "audioMinTime": {
//                "number": "3",
//                        "unit": "min"
//            },
//            "audioMaxTime": {
//                "number": "8",
//                        "unit": "min"
//            },
//            "singleTaskPackage": {
//                "number": "0",
//                        "unit": "individual"
//                 }
//            },
            private String samplingRate;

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

            public boolean isSegmentCheck() {
                return segmentCheck;
            }

            public void setSegmentCheck(boolean segmentCheck) {
                this.segmentCheck = segmentCheck;
            }

            public boolean isMinVolumeCheck() {
                return minVolumeCheck;
            }

            public void setMinVolumeCheck(boolean minVolumeCheck) {
                this.minVolumeCheck = minVolumeCheck;
            }

            public String getMinVolume() {
                return minVolume;
            }

            public void setMinVolume(String minVolume) {
                this.minVolume = minVolume;
            }

            public boolean isTruncationCheck() {
                return truncationCheck;
            }

            public void setTruncationCheck(boolean truncationCheck) {
                this.truncationCheck = truncationCheck;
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

            public String getCutTonesMonitoringMaximum() {
                return cutTonesMonitoringMaximum;
            }

            public void setCutTonesMonitoringMaximum(String cutTonesMonitoringMaximum) {
                this.cutTonesMonitoringMaximum = cutTonesMonitoringMaximum;
            }

            /**
             * These fields are declared after the accessors. Declaration order has no effect on
             * the Parcel, whose layout is fixed only by writeToParcel and the Parcel constructor.
             */
            private String cutTonesMonitoringMaximum;
            private String bitRate;
            private String spaceBeforeTime;
            private String spaceAfterTime;
            private boolean segmentCheck;
            private boolean minVolumeCheck;
            private String minVolume;
            private boolean truncationCheck;
            /**
             * The field keeps the spelling of the maxtTruncation key in the sample reply, and its
             * accessors use the same spelling.
             */
            private String maxtTruncation;
            private AudioMinTime audioMinTime;
            private AudioMaxTime audioMaxTime;
            private SingleTaskPackage singleTaskPackage;

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes 13 values: five Strings, two flag bytes, one String, one flag byte, one
             * String, then the three nested objects. The constructor must read them in the same
             * order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(samplingRate);
                dest.writeString(bitRate);
                dest.writeString(cutTonesMonitoringMaximum);
                dest.writeString(spaceBeforeTime);
                dest.writeString(spaceAfterTime);
                // Each flag is stored as a byte, 1 for true and 0 for false. The constructor
                // treats any nonzero byte as true.
                dest.writeByte((byte) (segmentCheck ? 1 : 0));
                dest.writeByte((byte) (minVolumeCheck ? 1 : 0));
                dest.writeString(minVolume);
                dest.writeByte((byte) (truncationCheck ? 1 : 0));
                dest.writeString(maxtTruncation);
                // Each nested object is written with its class name and then its own writeToParcel
                // output, or as a null marker if absent.
                dest.writeParcelable(audioMinTime, flags);
                dest.writeParcelable(audioMaxTime, flags);
                dest.writeParcelable(singleTaskPackage,flags);
            }

            public AudioConfig() {
            }

            /**
             * Mirrors writeToParcel. For example, reading minVolume before minVolumeCheck would
             * put a String read where a byte was written and misalign every later value.
             */
            protected AudioConfig(Parcel in) {
                samplingRate = in.readString();
                bitRate = in.readString();
                cutTonesMonitoringMaximum = in.readString();
                spaceBeforeTime = in.readString();
                spaceAfterTime = in.readString();
                segmentCheck = in.readByte() != 0;
                minVolumeCheck = in.readByte() != 0;
                minVolume = in.readString();
                truncationCheck = in.readByte() != 0;
                maxtTruncation = in.readString();
                // Each nested read uses its own class's loader, and a value written as null comes
                // back as null.
                audioMinTime = in.readParcelable(AudioMinTime.class.getClassLoader());
                audioMaxTime = in.readParcelable(AudioMaxTime.class.getClassLoader());
                singleTaskPackage = in.readParcelable(SingleTaskPackage.class.getClassLoader());
            }

            public static final Creator<AudioConfig> CREATOR = new Creator<AudioConfig>() {
                @Override
                public AudioConfig createFromParcel(Parcel in) {
                    return new AudioConfig(in);
                }

                @Override
                public AudioConfig[] newArray(int size) {
                    return new AudioConfig[size];
                }
            };

            /**
             * Pairs a number and a unit, both as Strings (e.g. "3" and "min" in the sample).
             * Nothing here converts them to a duration or checks the unit.
             */
            public static class AudioMinTime implements Parcelable {
                //            "audioMinTime": {
//            "number": "3",
//                    "unit": "min"
//            }
                private String number;
                private String unit;

                /**
                 * Reads number then unit, matching writeToParcel.
                 */
                protected AudioMinTime(Parcel in) {
                    number = in.readString();
                    unit = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(number);
                    dest.writeString(unit);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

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

                /**
                 * Creates an empty instance with both fields null, for use without a Parcel.
                 */
                public AudioMinTime() {
                }

                public static final Creator<AudioMinTime> CREATOR = new Creator<AudioMinTime>() {
                    @Override
                    public AudioMinTime createFromParcel(Parcel in) {
                        return new AudioMinTime(in);
                    }

                    @Override
                    public AudioMinTime[] newArray(int size) {
                        return new AudioMinTime[size];
                    }
                };

            }

            /**
             * Has the same two-String layout as AudioMinTime but is a separate class with its own
             * CREATOR. The class name written by writeParcelable therefore decides which type
             * readParcelable rebuilds.
             */
            public static class AudioMaxTime implements Parcelable {
                //        "audioMaxTime": {
//            "number": "8",
//                    "unit": "min"
//        }
                private String number;
                private String unit;

                /**
                 * Reads number then unit, matching writeToParcel below.
                 */
                protected AudioMaxTime(Parcel in) {
                    number = in.readString();
                    unit = in.readString();
                }

                public static final Creator<AudioMaxTime> CREATOR = new Creator<AudioMaxTime>() {
                    @Override
                    public AudioMaxTime createFromParcel(Parcel in) {
                        return new AudioMaxTime(in);
                    }

                    @Override
                    public AudioMaxTime[] newArray(int size) {
                        return new AudioMaxTime[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(number);
                    dest.writeString(unit);
                }

                public AudioMaxTime() {
                }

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
            }

            /**
             * Same number-and-unit layout as the other two nested types (e.g. "0" and "individual"
             * in the sample), with no conversion of either value.
             */
            public static class SingleTaskPackage implements Parcelable {

                public static final Creator<SingleTaskPackage> CREATOR = new Creator<SingleTaskPackage>() {
                    @Override
                    public SingleTaskPackage createFromParcel(Parcel in) {
                        return new SingleTaskPackage(in);
                    }

                    @Override
                    public SingleTaskPackage[] newArray(int size) {
                        return new SingleTaskPackage[size];
                    }
                };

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

                /**
                 * Returns the same static CREATOR instance. The platform reads the field directly,
                 * not through this getter.
                 */
                public static Creator<SingleTaskPackage> getCREATOR() {
                    return CREATOR;
                }

                //        "singleTaskPackage": {
//            "number": "0",
//                    "unit": "individual"
//        }
                private String number;
                private String unit;

                /**
                 * Reads number then unit, matching writeToParcel.
                 */
                protected SingleTaskPackage(Parcel in) {
                    number = in.readString();
                    unit = in.readString();
                }

                public SingleTaskPackage() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(number);
                    dest.writeString(unit);
                }
            }


        }
    }

}
