package com.galbetia.magiccollection.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取个人信息（简历）
 */
public class GetCollectResume implements IRequestApi {

    @Override
    public String getApi() {
        return "collect/getCollectResume";
    }

    /**
     * The same resume the save call answers with, so it is SaveOrUpdateResume's bean. birthTime is
     * epoch milliseconds, 0 when unset.
     */
    public static class Bean extends SaveOrUpdateResume.Bean {
    }
}
