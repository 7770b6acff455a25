/*
 * Requests a count from a path that takes no parameters, and holds the returned modifyNum in a
 * one-field Bean.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   :查询修改任务数
 */
public class GetInProgressCount implements IRequestApi {

    @Override
    public String getApi() {
        return "collect/getInProgressCount";
    }

    public static class Bean {
//         "modifyNum": 2

        private int modifyNum;

        public int getModifyNum() {
            return modifyNum;
        }

        public void setModifyNum(int modifyNum) {
            this.modifyNum = modifyNum;
        }
    }
}
