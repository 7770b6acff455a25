/*
 * Applies each list response to CompletedFragment: the server's first-page flag decides whether
 * the adapter's rows are replaced or extended. The paging fields are stored in the adapter for the
 * next load-more. No items gives the empty state, and a failure gives the error state with a retry
 * button. onEnd stops whichever refresh animation is running and sets the no-more-data flag.
 */
package com.galbetia.magiccollection.ui.fragment;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.galbetia.magiccollection.http.api.GetCanBeCollectedList;
import com.galbetia.magiccollection.http.model.HttpData;

import okhttp3.Call;

class CompletedFragmentCallback extends HttpCallback<HttpData<GetCanBeCollectedList.Bean>> {

    final CompletedFragment fragment;

    CompletedFragmentCallback(CompletedFragment fragment, OnHttpListener<?> callback) {
        super(callback);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(HttpData<GetCanBeCollectedList.Bean> result) {
        super.onSucceed(result);
        // Null data or zero items shows the empty state and leaves the adapter's rows and paging
        // fields as they were, even for a later page.
        if (result.getData() != null && result.getData().getList().size() > 0) {
            // The server's first-page flag, not the refresh flag of the request, decides between
            // replacing and appending.
            if (result.getData().isFirstPage()) {
                fragment.taskAdapter.setData(result.getData().getList());
            } else {
                fragment.taskAdapter.addData(result.getData().getList());
            }

            // These feed getNextPage for the next load-more and isLastPage for onEnd.
            fragment.taskAdapter.setPageNumber(result.getData().getPageNum());
            fragment.taskAdapter.setNextPage(result.getData().getNextPage());
            fragment.taskAdapter.setLastPage(result.getData().isLastPage());

            fragment.showComplete();
        } else {
            fragment.showEmpty();
        }
    }

    @Override
    public void onFail(Exception e) {
        super.onFail(e);
        // The retry listener gets this callback so it can reach the fragment.
        fragment.showError(new CompletedFragmentRetryListener(this));
    }

    @Override
    public void onEnd(Call call) {
        super.onEnd(call);
        if (fragment.completedRefreshLayout.isRefreshing())
            fragment.completedRefreshLayout.finishRefresh();
        if (fragment.completedRefreshLayout.isLoading())
            fragment.completedRefreshLayout.finishLoadMore();

        // Runs after success or failure; after an empty or failed response it keeps the adapter's
        // last-page flag from the previous good page.
        fragment.completedRefreshLayout.setNoMoreData(fragment.taskAdapter.isLastPage());
    }

    // 不显示默认的加载框
    @Override
    public void onStart(Call call) {
    }
}
