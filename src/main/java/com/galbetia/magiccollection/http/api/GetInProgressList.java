/*
 * Paged request for the user's own task packages, filtered by collect status. It declares no Bean
 * of its own; callers parse the answer with the list bean of the available-tasks request.
 */
package com.galbetia.magiccollection.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 我的任务包分页列表；应答为 GetCanBeCollectedList.Bean
 */
public class GetInProgressList implements IRequestApi {

    // 1 进行中 2 待修改 3 已完成
    @HttpRename("collectStatus")
    private int collectStatus;
    @HttpRename("pageNum")
    private int pageNum;
    @HttpRename("pageSize")
    private int pageSize;

    /**
     * Takes one of the three status values listed on the field; the value is sent unchanged.
     */
    public GetInProgressList setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
        return this;
    }

    public GetInProgressList setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public GetInProgressList setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        return "collect/getInProgressList";
    }
}
