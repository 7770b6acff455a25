/*
 * Shows a paged list of tasks from the GetCanBeCollectedList endpoint, eight per page, in a
 * pull-to-refresh RecyclerView with a status overlay. Loading works as in the in-progress list:
 * page 1 on first load, refresh and resume, and the adapter's stored next page on load-more. The
 * response either replaces or appends rows and saves the paging fields. On failure, the exception
 * is turned into a NoStartedFail through Gson. A code of 500 shows only a toast; any other failure
 * shows the error overlay with a retry. Tapping a row opens ReceiveTaskActivity with that item.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.http.api.GetCanBeCollectedList;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.other.NoStartedFail;
import com.galbetia.magiccollection.ui.activity.ReceiveTaskActivity;
import com.galbetia.magiccollection.ui.adapter.TaskAdapter;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import okhttp3.Call;

public class NotStartedFragment extends AppFragment<AppActivity> implements BaseAdapter.OnItemClickListener, OnRefreshListener, StatusAction ,OnRefreshLoadMoreListener {
    /**
     * Package-private because the request callback's onEnd uses it.
     */
    SmartRefreshLayout notStartedRefreshLayout;
    private StatusLayout notStartedStatusLayout;
    /**
     * Holds both the rows and the paging state that loadGetCanBeCollectedList reads on load-more.
     */
    TaskAdapter taskAdapter;
    public static NotStartedFragment newInstance() {
        return new NotStartedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notstarted_fragment;
    }

    @Override
    protected void initView() {
        // Kept as a local, since it is only needed here to attach the adapter.
        RecyclerView notStartedRcv = findViewById(R.id.not_started_rcv);
        notStartedRefreshLayout=findViewById(R.id.not_started_refresh_layout);
        notStartedStatusLayout=findViewById(R.id.not_started_status_layout);
        // No setItemViewType call is made, so the adapter keeps its default item view type.
        taskAdapter = new TaskAdapter(getAttachActivity());
        taskAdapter.setOnItemClickListener(this);
        notStartedRcv.setAdapter(taskAdapter);
        notStartedRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        loadGetCanBeCollectedList(true);
    }
    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // Later resumes reload from page 1; the first is covered by initData.
        if (!first){
            loadGetCanBeCollectedList(true);
        }
    }
    /**
     * Example: if the stored next page is 2, a load-more asks for pageNum 2 with pageSize 8; a
     * refresh always asks for pageNum 1.
     */
    final void loadGetCanBeCollectedList(boolean isFirst){
        int nextPage = 1;
        if (!isFirst) {
            nextPage = taskAdapter.getNextPage();
        }
        EasyHttp.get(this)
                .api(new GetCanBeCollectedList().setPageNum(nextPage).setPageSize(8))
                .request(new HttpCallback<HttpData<GetCanBeCollectedList.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetCanBeCollectedList.Bean> data) {
                        super.onSucceed(data);
                        // A null or empty page shows the empty state without touching the
                        // adapter's rows or paging fields.
                        if (data.getData()!=null && data.getData().getList().size()>0){
                            // The server's isFirstPage flag decides whether rows are replaced or
                            // appended.
                            if (data.getData().isFirstPage()){
                                taskAdapter.setData(data.getData().getList());
                            }else taskAdapter.addData(data.getData().getList());
                            taskAdapter.setPageNumber(data.getData().getPageNum());
                            taskAdapter.setNextPage(data.getData().getNextPage());
                            taskAdapter.setLastPage(data.getData().isLastPage());
                            showComplete();
                        }else {
                            showEmpty();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The exception object's fields are written to JSON by Gson and read back
                        // as a NoStartedFail. MData is filled only when the exception's fields
                        // match that shape, so the next check must allow for null.
                        NoStartedFail noStartedFail = new Gson().fromJson(new Gson().toJson(e),NoStartedFail.class);
                        NoStartedFail.MData mData =noStartedFail.getMData();
                        // Code 500 only shows the message as a toast, so the list and status view
                        // stay as they were; any other failure, or no MData, shows the error
                        // overlay.
                        if (mData!=null && mData.getCode() == 500){
                            toast(mData.getMessage());
                        }else {
                            showError(new View.OnClickListener() {
                                @SingleClick//防快速点击
                                @Override
                                public void onClick(View v) {
                                    // Retry always restarts at page 1.
                                    loadGetCanBeCollectedList(true);
                                }
                            });

                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Runs after both success and failure, and only stops whichever animation
                        // is active.
                        if(notStartedRefreshLayout.isRefreshing()) notStartedRefreshLayout.finishRefresh();
                        if(notStartedRefreshLayout.isLoading()) notStartedRefreshLayout.finishLoadMore();
                        // On failure, the last-page flag keeps the value from the last good
                        // response.
                        notStartedRefreshLayout.setNoMoreData(taskAdapter.isLastPage());
                    }
                });
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Opens the receive screen with the tapped row's item.
        ReceiveTaskActivity.start(getAttachActivity(),taskAdapter.getItem(position));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadGetCanBeCollectedList(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadGetCanBeCollectedList(false);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return notStartedStatusLayout;
    }
}
