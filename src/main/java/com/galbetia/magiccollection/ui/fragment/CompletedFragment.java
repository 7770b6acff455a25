/*
 * Lists tasks with collect status 3 in pages of ten, with pull-to-refresh, load-more and a status
 * layout. initView sets the adapter to its COMPLETED item type and registers one listener for both
 * refresh gestures. initData, and every resume after the first, requests page one, while load-more
 * asks for the adapter's next page. CompletedFragmentCallback fills the adapter with each response
 * and stops the refresh animations. Tapping an item opens the task detail screen for that task.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.http.api.GetInProgressList;
import com.galbetia.magiccollection.ui.activity.TaskDetailsActivity;
import com.galbetia.magiccollection.ui.adapter.TaskAdapter;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import timber.log.Timber;

public class CompletedFragment extends AppFragment<AppActivity> implements StatusAction, OnRefreshListener, OnRefreshLoadMoreListener, BaseAdapter.OnItemClickListener {

    public static CompletedFragment newInstance() {
        return new CompletedFragment();
    }

    private RecyclerView completedRcv;
    private StatusLayout completedStatusLayout;
    /**
     * Package-private so that CompletedFragmentCallback can finish its animations and read and
     * fill the adapter.
     */
    SmartRefreshLayout completedRefreshLayout;

    TaskAdapter taskAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.completed_fragment;
    }

    @Override
    protected void initView() {
        completedRcv = findViewById(R.id.completed_rcv);
        completedStatusLayout = findViewById(R.id.completed_status_layout);
        completedRefreshLayout = findViewById(R.id.completed_refresh_layout);

        taskAdapter = new TaskAdapter(getAttachActivity());
        taskAdapter.setItemViewType(TaskAdapter.COMPLETED);
        // The fragment itself handles item taps and passes the tapped task to the detail screen.
        taskAdapter.setOnItemClickListener(this);

        completedRcv.setAdapter(taskAdapter);

        // One listener serves both pull-to-refresh and load-more, which call onRefresh and
        // onLoadMore.
        completedRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        sendGetInProgressList(true);
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // The first resume is skipped because initData already requests page one; each later
        // resume reloads page one and replaces the list.
        if (!first){
            Timber.i("CompletedFragment 显示了 不是首次加载");
            sendGetInProgressList(true);
        }
    }

    /**
     * A refresh always asks for page 1, and load-more asks for the page the callback last stored
     * from a response's nextPage; for example, after a response with nextPage 3, load-more
     * requests page 3.
     */
    final void sendGetInProgressList(boolean isRefresh){
        int pageNumber = 1;
        if (!isRefresh){
            pageNumber = taskAdapter.getNextPage();
        }

        // The fragment is passed as the request owner and again as the listener wrapped by the
        // callback; the callback's empty onStart means no loading dialog is shown.
        EasyHttp.get(this)
                .api(new GetInProgressList()
                        .setCollectStatus(3)
                        .setPageNum(pageNumber)
                        .setPageSize(10))
                .request(new CompletedFragmentCallback(this, this));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return completedStatusLayout;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        sendGetInProgressList(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        sendGetInProgressList(false);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // position indexes the adapter's current rows, which the callback replaces or extends with
        // each page.
        TaskDetailsActivity.start(getAttachActivity(), taskAdapter.getItem(position));
    }
}
