/*
 * Describes a request to the collect/getNonconformingAudio endpoint for one package, together with
 * the shape of the records it carries back. The caller sets packageId through the chaining setter
 * and hands the object to the HTTP library, which sends the field under the key given by
 * HttpRename. Bean holds one record with its corpus number, node, reason list and play status. It
 * nests an Audios object with the stored file's key, name, duration, upload time and the phone
 * details sent with it. Neither Bean nor Audios has logic beyond its accessors.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

public class GetNonconformingAudio implements IRequestApi {

    /**
     * The library reads this field as a request parameter, and HttpRename fixes the key to
     * packageId, so renaming the Java field does not change what is sent.
     */
    @HttpRename("packageId")
    private int packageId;

    /**
     * Returns this so the request can be built and handed to the library in one chained
     * expression.
     */
    public GetNonconformingAudio setPackageId(int packageId) {
        this.packageId = packageId;
        return this;
    }

    @Override
    public String getApi() {
        return "collect/getNonconformingAudio";
    }

    public static class Bean {

        private String corpusNum;
        private String nonconformingNode;
        private Audios audios;
        /**
         * Starts as null, and no setter swaps null for an empty list, so a reader must check for
         * null before iterating the reasons.
         */
        private List<String> notPassReason;
        private int playStatus;

        public int getPlayStatus() {
            return playStatus;
        }

        /**
         * Unlike the other setters of Bean, this one returns this, so a play-state change can be
         * chained, as in bean.setPlayStatus(s).getAudios().
         */
        public Bean setPlayStatus(int playStatus) {
            this.playStatus = playStatus;
            return this;
        }

        public String getCorpusNum() {
            return corpusNum;
        }

        public void setCorpusNum(String corpusNum) {
            this.corpusNum = corpusNum;
        }

        public String getNonconformingNode() {
            return nonconformingNode;
        }

        public void setNonconformingNode(String nonconformingNode) {
            this.nonconformingNode = nonconformingNode;
        }

        public Audios getAudios() {
            return audios;
        }

        public void setAudios(Audios audios) {
            this.audios = audios;
        }

        public List<String> getNotPassReason() {
            return notPassReason;
        }

        public void setNotPassReason(List<String> notPassReason) {
            this.notPassReason = notPassReason;
        }

        public static class Audios {

            private String objectKey;
            private String audioName;
            private long userId;
            /**
             * Typed Object, so it keeps whatever value is assigned, and a reader must check the
             * runtime type before casting.
             */
            private Object type;
            private int audioDuration;
            /**
             * Stored as a raw long, and the accessors apply no conversion.
             */
            private long uploadDate;
            /**
             * Also typed Object, so the same casting rule as for type applies here.
             */
            private Object audioAddress;
            private String phoneInfo;
            private String phoneModel;
            private String currentVersion;
            private String phoneSn;
            private String phoneIp;

            public String getObjectKey() {
                return objectKey;
            }

            public void setObjectKey(String objectKey) {
                this.objectKey = objectKey;
            }

            public String getAudioName() {
                return audioName;
            }

            public void setAudioName(String audioName) {
                this.audioName = audioName;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public Object getType() {
                return type;
            }

            public void setType(Object type) {
                this.type = type;
            }

            public int getAudioDuration() {
                return audioDuration;
            }

            public void setAudioDuration(int audioDuration) {
                this.audioDuration = audioDuration;
            }

            public long getUploadDate() {
                return uploadDate;
            }

            public void setUploadDate(long uploadDate) {
                this.uploadDate = uploadDate;
            }

            public Object getAudioAddress() {
                return audioAddress;
            }

            public void setAudioAddress(Object audioAddress) {
                this.audioAddress = audioAddress;
            }

            public String getPhoneInfo() {
                return phoneInfo;
            }

            public void setPhoneInfo(String phoneInfo) {
                this.phoneInfo = phoneInfo;
            }

            public String getPhoneModel() {
                return phoneModel;
            }

            public void setPhoneModel(String phoneModel) {
                this.phoneModel = phoneModel;
            }

            public String getCurrentVersion() {
                return currentVersion;
            }

            public void setCurrentVersion(String currentVersion) {
                this.currentVersion = currentVersion;
            }

            public String getPhoneSn() {
                return phoneSn;
            }

            public void setPhoneSn(String phoneSn) {
                this.phoneSn = phoneSn;
            }

            public String getPhoneIp() {
                return phoneIp;
            }

            public void setPhoneIp(String phoneIp) {
                this.phoneIp = phoneIp;
            }
        }
    }
}
