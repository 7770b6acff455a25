/*
 * Shows the host activity's list of corpus entries that are not yet uploaded, with an upload
 * button that is visible only while that list has entries. initData relies on the views found in
 * initView: it registers on EventBus, attaches the adapter, loads the activity's current list and
 * registers a callback so later list changes refresh the adapter and button again. Clicking the
 * button starts the activity's upload service and saves selected entries back with upload state
 * and mode reset to 0. Progress messages arriving on EventBus update the matching list items, and
 * the subscription is dropped in onDestroy.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppFragment;
import com.galbetia.magiccollection.eventmessage.UploadItemProgressbarMessage;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.ui.activity.UploadListActivity;
import com.galbetia.magiccollection.ui.adapter.UploadAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class UploadedNotListFragment extends AppFragment<UploadListActivity> implements FileAction {

    private RecyclerView notUploadRcv;
    private AppCompatButton notUploadBut;
    private UploadAdapter uploadAdapter;

    public static UploadedNotListFragment newInstance() {
        return new UploadedNotListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uploaded_not_list_fragment;
    }

    @Override
    protected void initView() {
        notUploadRcv = findViewById(R.id.not_upload_rcv);
        notUploadBut = findViewById(R.id.not_upload_but);
        setOnClickListener(R.id.not_upload_but);
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy; without this registration the progress
        // subscriber below never receives messages.
        EventBus.getDefault().register(this);
        uploadAdapter = new UploadAdapter(getAttachActivity());
        notUploadRcv.setAdapter(uploadAdapter);

        List<CorpusTable> notUploadedCorpusTableList = getAttachActivity().getNotUploadedCorpusTableList();
        // A null or empty list hides the button; INVISIBLE rather than GONE keeps its space in the
        // layout.
        if (notUploadedCorpusTableList == null || notUploadedCorpusTableList.size() == 0) {
            notUploadBut.setVisibility(View.INVISIBLE);
        }else {
            notUploadBut.setVisibility(View.VISIBLE);
        }
        uploadAdapter.setData(notUploadedCorpusTableList);
        // The same visibility rule is applied on every later list change, wrapped in post so the
        // adapter and button are updated as a queued task rather than inside the callback's own
        // call.
        getAttachActivity().setNotUploadedCorpusTableListCallBack((corpusTables -> {
            post(() -> {
                uploadAdapter.setData(corpusTables);
                if (corpusTables == null || corpusTables.size() == 0){
                    notUploadBut.setVisibility(View.INVISIBLE);
                }else {
                    notUploadBut.setVisibility(View.VISIBLE);
                }
            });
        }));
    }

    @SingleClick
    @CheckNet
    @Override
    public void onClick(View view) {
        if (view == notUploadBut) {
            getAttachActivity().startAudioUploadService();
            // Works on the adapter's current data, that is, what the list is showing, not a fresh
            // copy from the activity.
            List<CorpusTable> all = uploadAdapter.getData();
            Timber.d("all 语料%s",new Gson().toJson(all));
            if (all != null) {
                for (CorpusTable corpusTable : all) {
                    Timber.d("for 语料%s",new Gson().toJson(corpusTable));
                    // Reset entries with upload mode 1 or upload state 3 back to 0 so they are uploaded again
                    if (corpusTable.getUploadMode() == 1 || corpusTable.getUploadState() == 3) {
                        Timber.d("修改的语料%s",new Gson().toJson(corpusTable));
                        // The entry is saved through the activity with both fields set to 0, after
                        // the upload service has already been started.
                        getAttachActivity().updateCorpusTable(corpusTable.setUploadState(0).setUploadMode(0));
                    }
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadItemProgressbarMessageEvent(UploadItemProgressbarMessage message) {

        setItemProgressbar(message);
    }

    /**
     * Scans every item rather than stopping at the first hit, so each item sharing the corpusId is
     * updated; message.corpusId must not be null.
     */
    private void setItemProgressbar(UploadItemProgressbarMessage message) {
        for (int i = 0 ; i < uploadAdapter.getItemCount(); i ++){
            if (message.corpusId.equals(uploadAdapter.getItem(i).getCorpusId())){
                // The item is written back at the same position with its progress fields set, e.g.
                // max 2048 and progress 512 give totalSize 2048 and currentSize 512.
                uploadAdapter.setItem(i ,uploadAdapter.getItem(i)
                        .setUpdateProgressBar(true)
                        .setTotalSize(message.max)
                        .setCurrentSize(message.progress));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
