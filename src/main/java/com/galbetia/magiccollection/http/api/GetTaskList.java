/*
 * Describes a request to collect/getTaskList for one package and test number, plus the Bean model
 * for one task entry. The two public fields are filled through chaining setters before the object
 * is sent. Bean implements Parcelable so a task can travel between Android components.
 * writeToParcel flattens the thirteen fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. CREATOR is what the platform calls to rebuild single instances and
 * arrays.
 */
package com.galbetia.magiccollection.http.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.config.IRequestApi;

public class GetTaskList implements IRequestApi {
    /**
     * Public and not renamed, so the field name itself is the parameter key, and renaming the
     * field changes the request.
     */
    public int packageId;
    public int testNum;

    public GetTaskList setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    public GetTaskList setTestNum(int testNum) {
        this.testNum = testNum;
        return this;
    }

    @Override
    public String getApi() {
        return "collect/getTaskList";
    }

    public static class Bean implements Parcelable{

        private String id;
        private int packageId;
        private String corpusNum;
        private String corpusContent;
        private String auxiliaryInfo;
        private String modifyContent;
        private String theme;
        private int status;
        private int testStatus;
        private String testPythonNotPassReason;
        private String identifyResult;
        /**
         * Held as text rather than a number, so any arithmetic on it needs a parse by the caller.
         */
        private String wordErrorRate;
        private String recordingResult;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getPackageId() {
            return packageId;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public String getCorpusNum() {
            return corpusNum;
        }

        public void setCorpusNum(String corpusNum) {
            this.corpusNum = corpusNum;
        }

        public String getCorpusContent() {
            return corpusContent;
        }

        public void setCorpusContent(String corpusContent) {
            this.corpusContent = corpusContent;
        }

        public String getAuxiliaryInfo() {
            return auxiliaryInfo;
        }

        public void setAuxiliaryInfo(String auxiliaryInfo) {
            this.auxiliaryInfo = auxiliaryInfo;
        }

        public String getModifyContent() {
            return modifyContent;
        }

        public void setModifyContent(String modifyContent) {
            this.modifyContent = modifyContent;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTestStatus() {
            return testStatus;
        }

        public void setTestStatus(int testStatus) {
            this.testStatus = testStatus;
        }

        public String getTestPythonNotPassReason() {
            return testPythonNotPassReason;
        }

        public void setTestPythonNotPassReason(String testPythonNotPassReason) {
            this.testPythonNotPassReason = testPythonNotPassReason;
        }

        public String getIdentifyResult() {
            return identifyResult;
        }

        public void setIdentifyResult(String identifyResult) {
            this.identifyResult = identifyResult;
        }

        public String getWordErrorRate() {
            return wordErrorRate;
        }

        public void setWordErrorRate(String wordErrorRate) {
            this.wordErrorRate = wordErrorRate;
        }

        public String getRecordingResult() {
            return recordingResult;
        }

        /**
         * Returns this, unlike the other setters here, so a result can be set and the bean passed
         * on in one expression.
         */
        public Bean setRecordingResult(String recordingResult) {
            this.recordingResult = recordingResult;
            return this;
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel holds no file descriptors, which fits because every
            // field is a string or an int.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the format. Each field must be read back at the same
            // position in Bean(Parcel), so adding a field means appending a write here and the
            // matching read there. For example, a new string written after recordingResult with
            // writeString is read with readString as the fourteenth step.
            dest.writeString(this.id);
            dest.writeInt(this.packageId);
            dest.writeString(this.corpusNum);
            dest.writeString(this.corpusContent);
            dest.writeString(this.auxiliaryInfo);
            dest.writeString(this.modifyContent);
            dest.writeString(this.theme);
            dest.writeInt(this.status);
            dest.writeInt(this.testStatus);
            dest.writeString(this.testPythonNotPassReason);
            dest.writeString(this.identifyResult);
            dest.writeString(this.wordErrorRate);
            dest.writeString(this.recordingResult);
        }

        /**
         * Kept alongside the Parcel constructor so a Bean can be created with every field at its
         * default: null strings and zero ints.
         */
        public Bean() {
        }

        /**
         * Reads in exactly the order writeToParcel wrote. Swapping two reads of the same type
         * would silently put values into the wrong fields, and a mismatched type would misread
         * every value after it.
         */
        protected Bean(Parcel in) {
            this.id = in.readString();
            this.packageId = in.readInt();
            this.corpusNum = in.readString();
            this.corpusContent = in.readString();
            this.auxiliaryInfo = in.readString();
            this.modifyContent = in.readString();
            this.theme = in.readString();
            this.status = in.readInt();
            this.testStatus = in.readInt();
            this.testPythonNotPassReason = in.readString();
            this.identifyResult = in.readString();
            this.wordErrorRate = in.readString();
            this.recordingResult = in.readString();
        }

        /**
         * The platform looks up this static field by name to recreate Beans from a Parcel, so
         * unparceling fails without it.
         */
        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel source) {
                return new Bean(source);
            }

            @Override
            public Bean[] newArray(int size) {
                // Returns an array of nulls of the requested size for the platform to fill when it
                // reads arrays of Beans.
                return new Bean[size];
            }
        };
    }

}
