/*
 * Request for the collectors who can team up on a batch. The batch id is sent under the key
 * batchId, and each Bean describes one collector. Bean is Parcelable so a chosen collector can
 * travel in an Intent. Its Parcel constructor and writeToParcel must keep the same field order.
 */
package com.galbetia.magiccollection.http.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 多人任务：可与我组队的采集员列表
 */
public class FindUser implements IRequestApi {

    @HttpRename("batchId")
    private String batchId;

    /**
     * A chained setter, so the request is built as new FindUser().setBatchId(id).
     */
    public FindUser setBatchId(String batchId) {
        this.batchId = batchId;
        return this;
    }

    @Override
    public String getApi() {
        return "app/task/findUser";
    }

    /**
     * One collector; Parcelable because it is returned as the "COLLECTOR_USER" extra.
     */
    public static class Bean implements Parcelable {

        private int id;
        private String account;
        private String mail;
        private String nickname;
        private String gender;
        private String birthplace;
        private String ossImageUrl;

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getMail() {
            return mail;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthplace() {
            return birthplace;
        }

        public String getOssImageUrl() {
            return ossImageUrl;
        }

        public Bean() {
        }

        /**
         * Fields are read back in write order: the int id first, then the six strings from account
         * to ossImageUrl. A new field must be added at the same place on both sides.
         */
        protected Bean(Parcel in) {
            this.id = in.readInt();
            this.account = in.readString();
            this.mail = in.readString();
            this.nickname = in.readString();
            this.gender = in.readString();
            this.birthplace = in.readString();
            this.ossImageUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor.
            dest.writeInt(this.id);
            dest.writeString(this.account);
            dest.writeString(this.mail);
            dest.writeString(this.nickname);
            dest.writeString(this.gender);
            dest.writeString(this.birthplace);
            dest.writeString(this.ossImageUrl);
        }

        @Override
        public int describeContents() {
            // 0, because no file descriptors are held.
            return 0;
        }

        /**
         * Required by Parcelable. createFromParcel rebuilds one collector through the Parcel
         * constructor, and newArray makes the typed array that the runtime fills.
         */
        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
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
