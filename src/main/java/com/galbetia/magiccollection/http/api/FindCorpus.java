/*
 * Request for a package's corpus, keyed by a String pkgId. Bean holds one corpus entry and, as a
 * Parcelable, can be passed between Android components. Bean's setters return this, so an entry
 * can be built in a chain. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order, because a Parcel keeps no field names, only a sequence of values.
 */
package com.galbetia.magiccollection.http.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public class FindCorpus implements IRequestApi {

    @Override
    public String getApi() {
        return "app/task/findCorpus";
    }

    /**
     * pkgId is a String here, as in FindAgoraChannel, while Bean.packageId is an int.
     */
    @HttpRename("pkgId")
    private String pkgId;

    public FindCorpus setPkgId(String pkgId) {
        this.pkgId = pkgId;
        return this;
    }


    /**
     * One corpus entry. Ids, numbers, text and reasons are Strings, while packageId and the status
     * codes are ints, and that type decides which Parcel call writes and reads each field.
     */
    public static class Bean implements Parcelable {
        private String id;                     //语料ID
        private int packageId;
        private String corpusNum;
        private String corpusContent;          //语料内容
        private String auxiliaryInfo;          //辅助信息
        private String modifyContent;          //修改后的语料内容
        private String theme;                  //主题信息
        private int status;                      //发布后语料状态
        private int testStatus;                 //考核状态
        private String testPythonNotPassReason;    //考核失败原因
        /**
         * identifyResult and wordErrorRate are kept as Strings, and nothing here parses them.
         */
        private String identifyResult;
        private String wordErrorRate;
        private int currentUserAudioStatus;

        public String getId() {
            return id;
        }

        /**
         * Setters return the Bean itself so calls can be chained, e.g. new
         * Bean().setId(id).setStatus(1).
         */
        public Bean setId(String id) {
            this.id = id;
            return this;
        }

        public int getPackageId() {
            return packageId;
        }

        public Bean setPackageId(int packageId) {
            this.packageId = packageId;
            return this;
        }

        public String getCorpusNum() {
            return corpusNum;
        }

        public Bean setCorpusNum(String corpusNum) {
            this.corpusNum = corpusNum;
            return this;
        }

        public String getCorpusContent() {
            return corpusContent;
        }

        public Bean setCorpusContent(String corpusContent) {
            this.corpusContent = corpusContent;
            return this;
        }

        public String getAuxiliaryInfo() {
            return auxiliaryInfo;
        }

        public Bean setAuxiliaryInfo(String auxiliaryInfo) {
            this.auxiliaryInfo = auxiliaryInfo;
            return this;
        }

        public String getModifyContent() {
            return modifyContent;
        }

        public Bean setModifyContent(String modifyContent) {
            this.modifyContent = modifyContent;
            return this;
        }

        public String getTheme() {
            return theme;
        }

        public Bean setTheme(String theme) {
            this.theme = theme;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public Bean setStatus(int status) {
            this.status = status;
            return this;
        }

        public int getTestStatus() {
            return testStatus;
        }

        public Bean setTestStatus(int testStatus) {
            this.testStatus = testStatus;
            return this;
        }

        public String getTestPythonNotPassReason() {
            return testPythonNotPassReason;
        }

        public Bean setTestPythonNotPassReason(String testPythonNotPassReason) {
            this.testPythonNotPassReason = testPythonNotPassReason;
            return this;
        }


        public String getIdentifyResult() {
            return identifyResult;
        }

        public Bean setIdentifyResult(String identifyResult) {
            this.identifyResult = identifyResult;
            return this;
        }

        public String getWordErrorRate() {
            return wordErrorRate;
        }

        public Bean setWordErrorRate(String wordErrorRate) {
            this.wordErrorRate = wordErrorRate;
            return this;
        }

        public int getCurrentUserAudioStatus() {
            return currentUserAudioStatus;
        }

        public Bean setCurrentUserAudioStatus(int currentUserAudioStatus) {
            this.currentUserAudioStatus = currentUserAudioStatus;
            return this;
        }

        /**
         * 0 says the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 13 values in declaration order: a String, an int, five Strings, two ints, three
         * Strings and an int. A new field must be added here and in Bean(Parcel) at the same
         * position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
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
            dest.writeInt(this.currentUserAudioStatus);
        }

        /**
         * No-argument constructor for building an entry by hand with the setters; the Parcel
         * constructor below is the other way to create one.
         */
        public Bean() {
        }

        /**
         * Reads values back in exactly the write order. Parcel values carry no names, so swapping
         * two int reads such as status and testStatus would give each field the other's value.
         * Reading a String where an int was written would shift every later field.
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
            this.currentUserAudioStatus = in.readInt();
        }

        /**
         * Android looks up this static CREATOR field to rebuild Beans from a Parcel;
         * createFromParcel hands the Parcel to the constructor above.
         */
        public static final Parcelable.Creator<Bean> CREATOR = new Parcelable.Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel source) {
                return new Bean(source);
            }

            @Override
            public Bean[] newArray(int size) {
                // Returns an array of the requested size with every element null.
                return new Bean[size];
            }
        };
    }

}
