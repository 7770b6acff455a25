/*
 * Request for the match check, sending an account and an int batch id. Unlike most requests here,
 * it also has getters, so callers can read back what they set.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

public class CheckMatch implements IRequestApi {

    @Override
    public String getApi() {
        return "app/task/checkMatch";
    }

    @HttpRename("account")
    private String account;

    @HttpRename("batchId")
    private int batchId;

    public CheckMatch setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public int getBatchId() {
        return batchId;
    }

    public CheckMatch setBatchId(int batchId) {
        this.batchId = batchId;
        return this;
    }


    /**
     * Result shape with getters only, so no code here writes account, email or id.
     */
    public static class Bean {

        private String account;

        private String email;

        private int id;

        public int getId() {
            return id;
        }

        public String getAccount() {
            return account;
        }

        public String getEmail() {
            return email;
        }
    }
}
