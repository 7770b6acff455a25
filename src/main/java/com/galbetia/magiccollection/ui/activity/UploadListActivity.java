/*
 * Shows one task's corpus items in three tabs (all, uploaded, not uploaded) and reports whether
 * the upload is complete to the screen that opened it. A static start overload packs the task, the
 * corpus beans and a tag naming the bean type into the Intent, and initData reads them back. Rows
 * from CorpusRepository are matched against those beans on a pool thread and then pushed to
 * whichever fragment callbacks are registered. Each pass also sets the activity result, and an
 * UploadSuccessMessage event closes the screen with status true.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.kevin.base.BaseActivity;
import com.kevin.base.FragmentPagerAdapter;
import com.kevin.base.ThreadPoolManager;
import com.kevin.widget.layout.NestedViewPager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.ServiceAction;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.eventmessage.UploadSuccessMessage;
import com.galbetia.magiccollection.http.api.FindCorpus;
import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.listener.OnRepositoryListener;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.ui.adapter.TabAdapter;
import com.galbetia.magiccollection.ui.fragment.UploadAllListFragment;
import com.galbetia.magiccollection.ui.fragment.UploadedListFragment;
import com.galbetia.magiccollection.ui.fragment.UploadedNotListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class UploadListActivity extends AppActivity implements ServiceAction, ViewPager.OnPageChangeListener, TabAdapter.OnTabListener {

    public static final String TAG = "UploadListActivity";
    /**
     * Opens the screen for GetTaskList beans with tag 1 and an explicit isTestTask flag. When
     * taskTable is null it only logs and returns, so nothing is launched and the listener is never
     * called.
     */
    public static void start(BaseActivity activity, ArrayList<GetTaskList.Bean> corpusBeans, TaskTable taskTable,boolean isTestTask, final OnUploadResultListener listener) {
        if (taskTable == null) {
            XLog.tag(TAG).i("进入上传页面失败taskTable == null");
            Timber.e("taskTable == null");
            return;
        }
        Intent intent = new Intent(activity, UploadListActivity.class);
        intent.putExtra("TASK_TABLE", taskTable);
        intent.putExtra("isTestTask", isTestTask);
        intent.putExtra("tag", 1);
        intent.putParcelableArrayListExtra("CORPUS_MESSAGE", corpusBeans);

        // The listener fires only for RESULT_CANCELED, which is the code every setResult call in
        // this class uses. A missing "status" extra reads as false.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            Timber.i(String.valueOf(resultCode));
            if (listener == null || resultCode != RESULT_CANCELED) {
                return;
            }
            if (data == null) {
                Timber.e("上传列表回传异常啊: null");
                return;
            }
            boolean uploadResult = data.getBooleanExtra("status", false);
            Timber.e("上传列表回传: %s", uploadResult);
            listener.onUploadResultCallBack(uploadResult);
        });
    }


    /**
     * Does the same as the first overload for FindCorpus beans with tag 2. It writes no isTestTask
     * extra, so initData falls back to false for this path.
     */
    public static void start(BaseActivity activity, ArrayList<FindCorpus.Bean> corpusBeans, TaskTable taskTable, final OnUploadResultListener listener) {
        if (taskTable == null) {
            XLog.tag(TAG).i("跳转上传页面");
            Timber.e("taskTable == null");
            return;
        }
        Intent intent = new Intent(activity, UploadListActivity.class);
        intent.putExtra("TASK_TABLE", taskTable);
        intent.putExtra("tag", 2);
        intent.putParcelableArrayListExtra("CORPUS_MESSAGE", corpusBeans);

        activity.startActivityForResult(intent, (resultCode, data) -> {
            Timber.i(String.valueOf(resultCode));
            if (listener == null || resultCode != RESULT_CANCELED) {
                return;
            }
            if (data == null) {
                Timber.e("上传列表回传异常啊: %s", true);
                return;
            }
            boolean uploadResult = data.getBooleanExtra("status", false);
            Timber.e("上传列表回传: %s", uploadResult);
            listener.onUploadResultCallBack(uploadResult);
        });
    }

    private RecyclerView allUploadListAcTab;
    private NestedViewPager allUploadListAcViewpager;

    private TabAdapter tabAdapter;

    private TaskTable mTaskTable;

    private boolean isTestTask;
    private CorpusRepository corpusRepository;

    /**
     * Replaced on each repository delivery from a pool thread, and read by the getters and
     * isUploadComplete.
     */
    private List<CorpusTable> mCorpusTableList = new ArrayList<>();
    /**
     * Set by the fragments through the setters below. A null field means that list is simply not
     * pushed on the next delivery.
     */
    private AllCorpusTableListCallBack allCorpusTableListCallBack;
    private AlreadyUploadedCorpusTableListCallBack alreadyUploadedCorpusTableListCallBack;
    private NotUploadedCorpusTableListCallBack notUploadedCorpusTableListCallBack;
    /**
     * Selects how CORPUS_MESSAGE is read in getCurrentCorpusList: 1 means GetTaskList beans, and
     * any other value means FindCorpus beans.
     */
    private int tag;

    @Override
    protected int getLayoutId() {
        return R.layout.upload_list_activity;
    }

    @Override
    protected void initView() {
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        allUploadListAcTab = findViewById(R.id.all_upload_list_ac_tab);
        allUploadListAcViewpager = findViewById(R.id.all_upload_list_ac_viewpager);
    }

    @Override
    protected void initData() {
        // Registered before the query starts so UploadSuccessMessage events are received. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        mTaskTable = getParcelable("TASK_TABLE");
        tag = getInt("tag");
        isTestTask = getBoolean("isTestTask", false);
        corpusRepository = new CorpusRepository(null);


        // Tab order must match the fragment order added below, because onTabSelected and
        // onPageSelected pass the same position index between tabs and pager.
        tabAdapter = new TabAdapter(this);
        tabAdapter.addItem(getString(R.string.upload_all));
        tabAdapter.addItem(getString(R.string.upload_uploaded));
        tabAdapter.addItem(getString(R.string.upload_not_uploaded));
        tabAdapter.setOnTabListener(this);
        allUploadListAcTab.setAdapter(tabAdapter);

        if (mTaskTable != null && corpusRepository != null) {
            // Queries by the task's package id and test flag. Nothing is queried if the Intent
            // carried no TASK_TABLE.
            corpusRepository.queryFlowableCorpusTables(mTaskTable.getPackageId(),isTestTask, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
                @Override
                public void onQueryTaskTables(List<CorpusTable> corpusTables) {
                    // Filtering and callbacks run on a ThreadPoolManager thread, so the fragment
                    // callbacks and setResult are invoked from that worker thread, not the main
                    // thread.
                    ThreadPoolManager.getInstance().execute(() -> {
                        mCorpusTableList = getCurrentCorpusList(corpusTables);
                        if (allCorpusTableListCallBack != null) {
                            allCorpusTableListCallBack.onAllCorpusTableListListener(mCorpusTableList);
                        }
                        if (alreadyUploadedCorpusTableListCallBack != null) {
                            alreadyUploadedCorpusTableListCallBack.onAlreadyUploadedCorpusTableListListener(getAlreadyUploadedCorpusTableList());
                        }
                        if (notUploadedCorpusTableListCallBack != null) {
                            notUploadedCorpusTableListCallBack.onNotUploadedCorpusTableListListener(getNotUploadedCorpusTableList());
                        }

                        boolean isUploadComplete = isUploadComplete();
                        Timber.e("上传列表回传传入的是: %s", isUploadComplete);
                        // Stores the completion flag as the pending result, so closing the screen
                        // in any way hands the latest value to the start callback.
                        setResult(RESULT_CANCELED, new Intent().putExtra("status", isUploadComplete));
                    });
                }
            }));
        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter<>(this);
        adapter.addFragment(UploadAllListFragment.newInstance());
        adapter.addFragment(UploadedListFragment.newInstance());
        adapter.addFragment(UploadedNotListFragment.newInstance());
        // The adapter is set to lazy mode, and this page listener keeps the tab highlight in step
        // when the user swipes.
        adapter.setLazyMode(true);
        allUploadListAcViewpager.setAdapter(adapter);
        allUploadListAcViewpager.addOnPageChangeListener(this);
    }

    /**
     * 根据传过来的语料得到当前语料表中的列表
     */
    private List<CorpusTable> getCurrentCorpusList(List<CorpusTable> corpusTables) {
        // Keeps only the rows whose corpusId equals a bean id, in bean order. For example, beans
        // [a, b] with rows [rowB, rowA] give [rowA, rowB]. A row is added once for each bean with
        // the same id.
        List<CorpusTable> currentList = new ArrayList<>();
        if (tag == 1) {
            // The element type of CORPUS_MESSAGE depends on which start overload wrote it, so tag
            // must match that overload.
            ArrayList<GetTaskList.Bean> corpusBeans = getParcelableArrayListExtra("CORPUS_MESSAGE");
            for (GetTaskList.Bean bean : corpusBeans) {
                for (CorpusTable corpusTable : corpusTables) {
                    if (bean.getId().equals(corpusTable.getCorpusId())) {
                        currentList.add(corpusTable);
                    }
                }
            }
        } else {
            ArrayList<FindCorpus.Bean> corpusBeans = getParcelableArrayListExtra("CORPUS_MESSAGE");
            for (FindCorpus.Bean bean : corpusBeans) {
                for (CorpusTable corpusTable : corpusTables) {
                    if (bean.getId().equals(corpusTable.getCorpusId())) {
                        Timber.e("多人语料：%s", new Gson().toJson(corpusTable));
                        currentList.add(corpusTable);
                    }
                }
            }
        }
        return currentList;
    }



    /**
     * Runs on the main thread. It overrides any pending result with status true and closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadSuccessMessageEvent(UploadSuccessMessage message) {
        Timber.e("上传服务上传:%s", new Gson().toJson(message));
        setResult(RESULT_CANCELED, new Intent().putExtra("status", true));
        finish();
    }

    /**
     * Returns whatever setPackageType returns for the test flag, and needs mTaskTable to be
     * non-null.
     */
    public TaskTable getTaskTable() {
        return mTaskTable.setPackageType(isTestTask);
    }

    public void updateCorpusTable(CorpusTable corpusTable) {
        if (corpusRepository != null) {
            corpusRepository.update(corpusTable);
        }
    }

    /**
     * Filters the current list against the beans again and returns the new list, or an empty list
     * when mCorpusTableList is null.
     */
    public List<CorpusTable> getAllCorpusTableList() {
        if (mCorpusTableList == null) {
            return new ArrayList<>();
        }
        return getCurrentCorpusList(mCorpusTableList);
    }

    public List<CorpusTable> getAlreadyUploadedCorpusTableList() {
        if (mCorpusTableList == null) {
            return new ArrayList<>();
        }
        List<CorpusTable> alreadyUploadedCorpusTableList = new ArrayList<>();
        for (CorpusTable corpusTable : mCorpusTableList) {
            // 2 表示已上传
            if (corpusTable.getUploadState() == 2) {
                alreadyUploadedCorpusTableList.add(corpusTable);
            }
        }

        // The bean filter runs after the state filter, so the returned order follows the bean
        // list.
        return getCurrentCorpusList(alreadyUploadedCorpusTableList);
    }

    public List<CorpusTable> getNotUploadedCorpusTableList() {
        if (mCorpusTableList == null) {
            return new ArrayList<>();
        }
        List<CorpusTable> notUploadedCorpusTableList = new ArrayList<>();
        for (CorpusTable corpusTable : mCorpusTableList) {
            // The complement of the uploaded list: any upload state other than 2, including unset
            // values, counts as not uploaded.
            if (corpusTable.getUploadState() != 2) {
                notUploadedCorpusTableList.add(corpusTable);
            }
        }
        return getCurrentCorpusList(notUploadedCorpusTableList);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Moves the tab highlight to match the page the user swiped to.
        tabAdapter.setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public boolean onTabSelected(RecyclerView recyclerView, int position) {
        // Returning true reports the tab click as handled after the pager is switched.
        allUploadListAcViewpager.setCurrentItem(position);
        return true;
    }


    public void startAudioUploadService() {
        // Starts the service only if it is not already running, passing it the same task and
        // corpus extras this screen received.
        if (!isServiceWorked(this, AudioUploadService.class.getName())) {
            Timber.e("上传服务未启动 现在启动");
            Intent audioUploadServiceIntent = new Intent(getActivity(), AudioUploadService.class);
            audioUploadServiceIntent.putExtra("TASK_TABLE", mTaskTable);
            audioUploadServiceIntent.putParcelableArrayListExtra("CORPUS_MESSAGE", getParcelableArrayListExtra("CORPUS_MESSAGE"));
            startService(audioUploadServiceIntent);
        }

    }

    /**
     * 设置全部上传语料列表回调
     */
    public void setAllCorpusTableListCallBack(AllCorpusTableListCallBack allCorpusTableListCallBack) {
        this.allCorpusTableListCallBack = allCorpusTableListCallBack;
    }

    /**
     * 设置已上传上传语料列表回调
     */
    public void setAlreadyUploadedCorpusTableListCallBack(AlreadyUploadedCorpusTableListCallBack alreadyUploadedCorpusTableListCallBack) {
        this.alreadyUploadedCorpusTableListCallBack = alreadyUploadedCorpusTableListCallBack;
    }

    /**
     * 设置未上传上传语料列表回调
     */
    public void setNotUploadedCorpusTableListCallBack(NotUploadedCorpusTableListCallBack notUploadedCorpusTableListCallBack) {
        this.notUploadedCorpusTableListCallBack = notUploadedCorpusTableListCallBack;
    }

    /**
     * Called from the pool thread in initData with the bean-filtered list of all rows.
     */
    public interface AllCorpusTableListCallBack {

        void onAllCorpusTableListListener(List<CorpusTable> corpusTables);
    }

    /**
     * Receives rows with upload state 2, computed freshly on each delivery.
     */
    public interface AlreadyUploadedCorpusTableListCallBack {
        void onAlreadyUploadedCorpusTableListListener(List<CorpusTable> corpusTables);
    }

    /**
     * Receives rows whose upload state is not 2.
     */
    public interface NotUploadedCorpusTableListCallBack {
        void onNotUploadedCorpusTableListListener(List<CorpusTable> corpusTables);
    }

    /**
     * Uses the first uploaded row's fields as the target count. For packageType 1 and corpusType
     * "1" with testNum 5, five uploaded rows return true and four return false. Other cases
     * compare against corpusCount, and no uploaded rows always gives false.
     */
    private boolean isUploadComplete() {
        if (getAlreadyUploadedCorpusTableList().size() == 0) {
            Timber.e("getAlreadyUploadedCorpusTableList().size() == 0");
            return false;
        }
        CorpusTable firstCorpusTable = getAlreadyUploadedCorpusTableList().get(0);
        if (firstCorpusTable.getPackageType() == 1) {
            if ("1".equals(firstCorpusTable.getCorpusType())) {
                return getAlreadyUploadedCorpusTableList().size() == firstCorpusTable.getTestNum();
            } else {
                return getAlreadyUploadedCorpusTableList().size() == firstCorpusTable.getCorpusCount();
            }
        } else {
            return getAlreadyUploadedCorpusTableList().size() == firstCorpusTable.getCorpusCount();
        }

    }

    public interface OnUploadResultListener {
        void onUploadResultCallBack(boolean isUploadComplete);
    }

    @Override
    protected void onDestroy() {
        // Clears the repository and nulls it, so later updateCorpusTable calls do nothing. It then
        // unregisters from EventBus to match the register call in initData.
        super.onDestroy();
        if (corpusRepository != null) {
            corpusRepository.clear();
            corpusRepository = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
