/*
 * Shows a paged list of tasks from the GetInProgressList endpoint, requested with collect status
 * 2, in a RecyclerView wrapped by a pull-to-refresh layout and a status overlay. Every load goes
 * through sendGetInProgressList. A first load or refresh asks for page 1, and a load-more asks for
 * the page the adapter stored as next. The callback replaces or appends the adapter's rows and
 * saves the paging fields for the next call. When any request ends, the refresh spinner stops and
 * the no-more-data flag is updated; tapping a row opens TaskDetailsActivity.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.http.api.GetCanBeCollectedList;
import com.galbetia.magiccollection.http.api.GetInProgressList;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.adapter.TaskAdapter;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import okhttp3.Call;

import timber.log.Timber;

public class ModifiedFragment extends AppFragment<HomeActivity> implements StatusAction,
        OnRefreshListener, OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener {
    private RecyclerView modifiedRcv;
    private StatusLayout modifiedStatusLayout;
    /**
     * Package-private and read inside the request callback's onEnd, so initView must have assigned
     * it before any request finishes.
     */
    SmartRefreshLayout modifiedRefreshLayout;
    /**
     * Holds both the rows and the paging state (page number, next page, last-page flag) that
     * sendGetInProgressList reads back on load-more.
     */
    TaskAdapter taskAdapter;
    public static ModifiedFragment newInstance() {
        return new ModifiedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.modified_fragment;
    }

    @Override
    protected void initView() {
        modifiedRcv = findViewById(R.id.modified_rcv);
        modifiedStatusLayout = findViewById(R.id.modified_status_layout);
        modifiedRefreshLayout = findViewById(R.id.modified_refresh_layout);
        taskAdapter = new TaskAdapter(getAttachActivity());
        // Set before any data arrives, so every row the adapter binds uses this item view type.
        taskAdapter.setItemViewType(TaskAdapter.TO_BE_MODIFIED);
        taskAdapter.setOnItemClickListener(this);
        modifiedRcv.setAdapter(taskAdapter);
        // One listener covers both gestures: a pull calls onRefresh and a scroll to the end calls
        // onLoadMore.
        modifiedRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // The first load always asks for page 1.
        sendGetInProgressList(true);
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // The first resume is skipped because initData has already started a load; every later
        // resume reloads from page 1, so the list is fetched again each time the fragment comes
        // back into view.
        if (!first){
            Timber.i("ProcessingFragment 显示了 不是首次加载");
            sendGetInProgressList(true);
        }
    }

    /**
     * With isFirst false, the page comes from the adapter, which only changes after a non-empty
     * response. Example: after a response with nextPage 3, a load-more asks for pageNum 3 with
     * pageSize 10.
     */
    final void sendGetInProgressList(boolean isFirst) {
        /* 获取正在进行中任务的数量 */
        getAttachActivity().getInProgressCount();
        int nextPage = 1;
        if (!isFirst) {
            nextPage = taskAdapter.getNextPage();
        }
        EasyHttp.get(this)
                .api(new GetInProgressList()
                        .setCollectStatus(2)
                        .setPageNum(nextPage)
                        .setPageSize(10))
                .request(new HttpCallback<HttpData<GetCanBeCollectedList.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetCanBeCollectedList.Bean> data) {
                        super.onSucceed(data);
                        // A null payload or an empty list shows the empty state and leaves the
                        // adapter's rows and paging fields as they were.
                        if (data.getData()!=null && data.getData().getList().size()>0){
                            // The server's isFirstPage flag, not the isFirst argument, decides
                            // whether rows are replaced or appended.
                            if (data.getData().isFirstPage()){
                                taskAdapter.setData(data.getData().getList());
                            }else taskAdapter.addData(data.getData().getList());
                            taskAdapter.setPageNumber(data.getData().getPageNum());
                            taskAdapter.setNextPage(data.getData().getNextPage());
                            // onEnd reads this flag to tell the refresh layout whether more pages
                            // exist.
                            taskAdapter.setLastPage(data.getData().isLastPage());
                            showComplete();
                        }else {
                            showEmpty();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Retry from the error overlay always restarts at page 1, whichever page
                        // failed.
                        showError(new View.OnClickListener() {
                            @SingleClick
                            @Override
                            public void onClick(View v) {
                                sendGetInProgressList(true);
                            }
                        });
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // onEnd follows both success and failure. Only the animation that is
                        // running is stopped.
                        if(modifiedRefreshLayout.isRefreshing()) modifiedRefreshLayout.finishRefresh();
                        if(modifiedRefreshLayout.isLoading()) modifiedRefreshLayout.finishLoadMore();
                        // After a failure or an empty page, the last-page flag still holds the
                        // value from the last good response.
                        modifiedRefreshLayout.setNoMoreData(taskAdapter.isLastPage());
                    }

                    // The body is empty, so the base callback's onStart never runs for these
                    // requests.
                    @Override
                    public void onStart(Call call) {
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return modifiedStatusLayout;
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        sendGetInProgressList(true);
    }
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        sendGetInProgressList(false);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Passes the tapped row's item to the details screen.
        TaskDetailsActivity.start(getAttachActivity(),taskAdapter.getItem(position));
    }
}
