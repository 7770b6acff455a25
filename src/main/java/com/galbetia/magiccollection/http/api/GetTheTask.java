/*
 * Builds the request that asks the server for a task via collect/getTheTask and models what comes
 * back. The caller chains setters for the agreement flag, phone details, batch, team, gender and
 * project, and the library sends each field under the key named by its HttpRename. Only setGender
 * transforms its input: it runs checkGenderString so the field holds male, female or the empty
 * string. Bean describes the task package: counts, rates, region fields, a deadline, and an
 * AudioConfig with three nested number-and-unit pairs.
 */
package com.galbetia.magiccollection.http.api;

import android.text.TextUtils;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public class GetTheTask implements IRequestApi {

    /**
     * Every field here carries an explicit HttpRename equal to its own name, which pins the sent
     * keys even if the Java names change.
     */
    @HttpRename("agreeMicrosoftProtocol")
    private boolean agreeMicrosoftProtocol;
    /**
     * Sent as a nested object built from PhoneInfo, and it stays null until setPhoneInfo is
     * called.
     */
    @HttpRename("phoneInfo")
    private PhoneInfo phoneInfo;
    @HttpRename("batchId")
    private int batchId;
    @HttpRename("batchNum")
    private String batchNum;
    @HttpRename("collectTeamId")
    private int collectTeamId;
    /**
     * Only ever assigned through setGender, so it is null before that call and male, female or the
     * empty string after it.
     */
    @HttpRename("gender")
    private String gender;
    @HttpRename("projectId")
    private int projectId;

    /**
     * Every setter returns this, so the whole request can be assembled in one chain before it is
     * sent.
     */
    public GetTheTask setAgreeMicrosoftProtocol(boolean agreeMicrosoftProtocol) {
        this.agreeMicrosoftProtocol = agreeMicrosoftProtocol;
        return this;
    }

    public GetTheTask setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
        return this;
    }

    /**
     * batchId and batchNum are both kept, one numeric and one textual, and neither setter checks
     * one against the other.
     */
    public GetTheTask setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }

    public GetTheTask setBatchNum(String batchNum) {
        this.batchNum = batchNum;
        return this;
    }

    public GetTheTask setCollectTeamId(int collectTeamId) {
        this.collectTeamId = collectTeamId;
        return this;
    }

    /**
     * Normalizes the input before storing it instead of storing it raw, so the server only sees
     * the two accepted tokens or an empty value.
     */
    public GetTheTask setGender(String gender) {
        this.gender = checkGenderString(gender);
        return this;
    }

    // 检验gender合法性，非法用空字符串替代
    private String checkGenderString(String gender) {
        // Starting from the empty string means any input that matches neither branch falls through
        // and returns it unchanged.
        String value = "";
        // Returns the empty string at once for both null and empty input.
        if (TextUtils.isEmpty(gender)) {
            return value;
        }
        // Matching is exact and case-sensitive. 男 or male gives male, and 女 or female gives
        // female. Male, MALE or male with a trailing space all give the empty string.
        if ("男".equals(gender) || "male".equals(gender)) {
            value = "male";
        } else if ("女".equals(gender) || "female".equals(gender)) {
            value = "female";
        }
        // Only the two matched branches replace the empty start value, so a non-empty unrecognized
        // input such as other also returns the empty string.
        return value;
    }

    public GetTheTask setProjectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    /**
     * This is the relative path the library appends to its configured base address, and the other
     * request classes here follow the same pattern.
     */
    @Override
    public String getApi() {
        return "collect/getTheTask";
    }

    /**
     * Fluent holder for device details sent inside the request. It has no getters, so the library
     * reads its fields directly when serializing.
     */
    public static class PhoneInfo{

        private String phoneInfo;
        private String phoneModel;
        private String currentVersion;
        private String phoneSn;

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
    }

    /**
     * Model of the task package. Like the other holders here, it only stores values and computes
     * nothing.
     */
    public static class Bean{

        private int packageId;
        private String packageNum;
        private int testNum;
        private int formalAudioNum;
        private int testAudioNum;
        private int corpusCount;
        /**
         * remainingRecordingTime and taskDeadline are stored as received, and this class attaches
         * no unit to either.
         */
        private int remainingRecordingTime;
        private int taskStatus;
        private String collectRace;
        private String collectLanguages;
        private String area;
        private String city;
        private String nation;
        private int manCheckRate;
        private int machineCheckRate;
        private int uploadMode;
        private long taskDeadline;
        /**
         * Nested object that stays null when not assigned, so check it before reading any
         * recording limits.
         */
        private AudioConfig audioConfig;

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

        public long getTaskDeadline() {
            return taskDeadline;
        }

        public void setTaskDeadline(long taskDeadline) {
            this.taskDeadline = taskDeadline;
        }

        /**
         * Groups recording limits. Sampling and bit rates and the volume and truncation thresholds
         * are kept as strings, the three checks as booleans and the space times as Object, so
         * numeric use needs parsing or casting by the reader.
         */
        public static class AudioConfig {

            private String samplingRate;
            private String bitRate;
            private boolean segmentCheck;
            /**
             * Typed Object, so the value keeps whatever runtime type it was given and must be
             * type-checked before use. The same applies to spaceAfterTime.
             */
            private Object spaceBeforeTime;
            private Object spaceAfterTime;
            private boolean minVolumeCheck;
            private String minVolume;
            private boolean truncationCheck;
            private String maxtTruncation;
            private AudioMinTime audioMinTime;
            private AudioMaxTime audioMaxTime;
            private SingleTaskPackage singleTaskPackage;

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

            public Object getSpaceBeforeTime() {
                return spaceBeforeTime;
            }

            public void setSpaceBeforeTime(Object spaceBeforeTime) {
                this.spaceBeforeTime = spaceBeforeTime;
            }

            public Object getSpaceAfterTime() {
                return spaceAfterTime;
            }

            public void setSpaceAfterTime(Object spaceAfterTime) {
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

            /**
             * AudioMinTime, AudioMaxTime and SingleTaskPackage are separate types of identical
             * shape: a number and a unit, both strings. A caller reads both parts and parses
             * number itself.
             */
            public static class AudioMinTime {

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
            }

            /**
             * Same shape as AudioMinTime, but the two are not related by inheritance, so code
             * cannot handle them through one shared type.
             */
            public static class AudioMaxTime {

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
            }

            /**
             * Third type with the same number-and-unit shape, filled into AudioConfig's
             * singleTaskPackage field.
             */
            public static class SingleTaskPackage {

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
            }
        }
    }
}
