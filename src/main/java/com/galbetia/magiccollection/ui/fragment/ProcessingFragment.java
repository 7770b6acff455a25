/*
 * Shows a paged list of in-progress tasks fetched over HTTP, with pull-to-refresh and load-more,
 * and opens a task's details when a row is tapped. initView wires the adapter and refresh listener
 * before initData asks for the first page. Later refreshes, returns to the fragment and retries
 * from the error view all ask for page 1 again. The adapter holds the paging state (page number,
 * next page, last-page flag) copied from each successful response, and onLoadMore reads it to
 * decide whether to request more. Response callbacks switch the status layout between complete,
 * empty and error, and stop whichever refresh or load-more animation is running.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.http.api.GetCanBeCollectedList;
import com.galbetia.magiccollection.http.api.GetInProgressList;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.adapter.TaskAdapter;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import okhttp3.Call;

import timber.log.Timber;

public class ProcessingFragment extends AppFragment<AppActivity> implements
        StatusAction, OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener {

    private RecyclerView processingRcv;
    SmartRefreshLayout processingRefreshLayout;
    private StatusLayout processingStatusLayout;

    /**
     * Holds both the task rows and the paging state that onLoadMore relies on.
     */
    TaskAdapter taskAdapter;

    public static ProcessingFragment newInstance() {
        return new ProcessingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.processing_fragment;
    }

    @Override
    protected void initView() {
        processingRcv = findViewById(R.id.processing_rcv);
        processingRefreshLayout = findViewById(R.id.processing_refresh_layout);
        processingStatusLayout = findViewById(R.id.processing_status_layout);

        taskAdapter = new TaskAdapter(getAttachActivity());
        taskAdapter.setOnItemClickListener(this);
        processingRcv.setAdapter(taskAdapter);
        processingRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // First load, always page 1.
        sendGetInProgressList(true);
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // The first resume is skipped because initData has already requested page 1; each later
        // resume requests page 1 again.
        if (!first) {
            Timber.i("ProcessingFragment 显示了 不是首次加载");
            sendGetInProgressList(true);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The position indexes the adapter's current data, so the tapped row maps straight to its
        // task.
        TaskDetailsActivity.start(getAttachActivity(), taskAdapter.getItem(position));
    }

    /**
     * 获取进行中任务列表
     */
    final void sendGetInProgressList(boolean isRefresh) {
        // A refresh always starts from page 1; a load-more uses the next page from the last
        // response, e.g. after a response whose nextPage is 3 it requests page 3.
        int nextPageNum = 1;
        if (!isRefresh) {
            nextPageNum = taskAdapter.getNextPage();
        }

        EasyHttp.get(this)
                .api(new GetInProgressList()
                        .setCollectStatus(1)
                        .setPageNum(nextPageNum)
                        // 每页返回数据量
                        .setPageSize(10)
                )
                .request(new HttpCallback<HttpData<GetCanBeCollectedList.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetCanBeCollectedList.Bean> result) {
                        super.onSucceed(result);
                        // A null body or an empty list shows the empty state for any requested
                        // page, and leaves the adapter's rows and paging state untouched.
                        if (result.getData() != null && result.getData().getList().size() > 0) {
                            // Replace or append is chosen by the server's isFirstPage flag, not by
                            // isRefresh.
                            if (result.getData().isFirstPage()) {
                                taskAdapter.setData(result.getData().getList());
                            } else {
                                taskAdapter.addData(result.getData().getList());
                            }
                            // Paging state is saved only on a non-empty response; onLoadMore reads
                            // the last-page flag saved here.
                            taskAdapter.setPageNumber(result.getData().getPageNum());
                            taskAdapter.setNextPage(result.getData().getNextPage());
                            taskAdapter.setLastPage(result.getData().isLastPage());
                            showComplete();
                        } else {
                            showEmpty();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The retry action reloads from page 1, not from the page that failed.
                        showError(new View.OnClickListener() {
                            @SingleClick
                            @Override
                            public void onClick(View v) {
                                sendGetInProgressList(true);
                            }
                        });
                    }

                    // Empty and without a super call, so nothing runs when the request starts.
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Only the indicator actually running is finished, so one method serves
                        // both the refresh and the load-more paths.
                        if (processingRefreshLayout.isRefreshing()) {
                            processingRefreshLayout.finishRefresh();
                        }
                        if (processingRefreshLayout.isLoading()) {
                            processingRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return processingStatusLayout;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        sendGetInProgressList(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // This flag comes from the last non-empty response; it is not fetched again here.
        boolean lastPage = taskAdapter.isLastPage();
        Timber.i("是否是最后一页%s", lastPage);
        if (lastPage) {
            // On the last page no request is sent; after 1000 ms the footer stops loading, is
            // marked as having no more data and stays after the last row.
            postDelayed(() -> {
                //加载完成
                refreshLayout.finishLoadMore();
                refreshLayout.setNoMoreData(true);
                refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            }, 1000);
        } else {
            sendGetInProgressList(false);
        }
    }

}
