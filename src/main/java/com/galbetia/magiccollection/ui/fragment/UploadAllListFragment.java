/*
 * Lists every corpus entry held by UploadListActivity. initData first fills the adapter with the
 * activity's current list, then registers a callback through which the activity pushes each new
 * list. The callback only posts the change, so the adapter is updated from the fragment's post
 * queue rather than from the caller's thread.
 */
package com.galbetia.magiccollection.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.ui.activity.UploadListActivity;
import com.galbetia.magiccollection.ui.adapter.UploadAdapter;

import timber.log.Timber;

public class UploadAllListFragment extends AppFragment<UploadListActivity> {

    private RecyclerView allUploadRev;
    private UploadAdapter uploadAdapter;

    public static UploadAllListFragment newInstance() {
        return new UploadAllListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.upload_all_list_fragment;
    }

    @Override
    protected void initView() {
        this.allUploadRev = findViewById(R.id.all_upload_rev);
    }

    @Override
    protected void initData() {
        this.uploadAdapter = new UploadAdapter(getAttachActivity());
        this.allUploadRev.setAdapter(this.uploadAdapter);
        this.uploadAdapter.setData(getAttachActivity().getAllCorpusTableList());
        getAttachActivity().setAllCorpusTableListCallBack(list -> {
            // Each update writes the whole list as JSON to the log.
            Timber.i("全部语料更新了数据:%s", new Gson().toJson(list));
            post(() -> this.uploadAdapter.setData(list));
        });
    }
}
