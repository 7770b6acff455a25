/*
 * Lists the corpus entries that UploadListActivity holds as already uploaded. It starts with the
 * activity's current list and then swaps in each list the activity passes to the registered
 * callback, posting every change so the adapter is updated through the fragment's post queue.
 */
package com.galbetia.magiccollection.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.ui.activity.UploadListActivity;
import com.galbetia.magiccollection.ui.adapter.UploadAdapter;

public class UploadedListFragment extends AppFragment<UploadListActivity> {

    private RecyclerView alreadyUploadRcv;
    private UploadAdapter uploadAdapter;

    public static UploadedListFragment newInstance() {
        return new UploadedListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uploaded_list_fragment;
    }

    @Override
    protected void initView() {
        this.alreadyUploadRcv = findViewById(R.id.already_upload_rcv);
    }

    @Override
    protected void initData() {
        this.uploadAdapter = new UploadAdapter(getAttachActivity());
        this.alreadyUploadRcv.setAdapter(this.uploadAdapter);
        this.uploadAdapter.setData(getAttachActivity().getAlreadyUploadedCorpusTableList());
        // The adapter is created above this line, so the callback always has an adapter to update.
        getAttachActivity().setAlreadyUploadedCorpusTableListCallBack(list -> post(() -> this.uploadAdapter.setData(list)));
    }
}
