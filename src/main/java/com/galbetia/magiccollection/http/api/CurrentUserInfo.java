/*
 * Request with no parameters for the current user's account, email and account-deletion state.
 * Bean carries the answer and can be passed between screens as a Parcelable.
 */
package com.galbetia.magiccollection.http.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 当前用户的账号与注销申请状态；也是申请注销 / 撤销注销的应答
 */
public class CurrentUserInfo implements IRequestApi {

    @Override
    public String getApi() {
        return "sys/loginRegister/app/currentUserInfo";
    }

    /**
     * Parcelable because it travels as the "accountDelStatus" extra. accountDelStatus 0: no
     * request pending, 1: deletion requested.
     */
    public static class Bean implements Parcelable {

        private String account;
        private String email;
        private int accountDelStatus;

        public String getAccount() {
            return account;
        }

        public String getEmail() {
            return email;
        }

        public int getAccountDelStatus() {
            return accountDelStatus;
        }

        /**
         * Returns the bean, so a changed status can be set and passed on in one expression, for
         * example marking it 1 once deletion is requested.
         */
        public Bean setAccountDelStatus(int accountDelStatus) {
            this.accountDelStatus = accountDelStatus;
            return this;
        }

        public Bean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them: two strings, then the int.
         * Changing one side alone shifts every later field.
         */
        protected Bean(Parcel in) {
            this.account = in.readString();
            this.email = in.readString();
            this.accountDelStatus = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor.
            dest.writeString(this.account);
            dest.writeString(this.email);
            dest.writeInt(this.accountDelStatus);
        }

        @Override
        public int describeContents() {
            // 0, because the bean holds no file descriptors.
            return 0;
        }

        /**
         * The Parcelable runtime uses CREATOR to rebuild beans, and arrays of them, from a Parcel.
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
