/*
 * Paged request for the tasks that can still be taken. The page number and page size go out as
 * pageNum and pageSize. Bean carries one page of TaskListBean rows together with the paging fields
 * that the list adapter keeps.
 */
package com.galbetia.magiccollection.http.api;

import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *    desc   : 可领取任务分页列表
 */
public class GetCanBeCollectedList implements IRequestApi {

    @HttpRename("pageNum")
    private int pageNum;
    @HttpRename("pageSize")
    private int pageSize;

    public GetCanBeCollectedList setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public GetCanBeCollectedList setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        return "collect/getCanBeCollectedList";
    }

    /**
     * One page of tasks; also the answer of GetInProgressList. nextPage is 0 on the last page. The
     * flag fields keep the JSON key names isFirstPage / isLastPage.
     */
    public static class Bean {

        private List<TaskListBean> list;
        private int pageNum;
        private int nextPage;
        private boolean isFirstPage;
        private boolean isLastPage;

        public List<TaskListBean> getList() {
            return list;
        }

        public int getPageNum() {
            return pageNum;
        }

        /**
         * Pairs with AppAdapter's nextPage and lastPage fields, which keep these values between
         * requests.
         */
        public int getNextPage() {
            return nextPage;
        }

        public boolean isFirstPage() {
            return isFirstPage;
        }

        public boolean isLastPage() {
            return isLastPage;
        }
    }
}
