/*
 * Uploads recorded corpus rows from the local Room repository to OSS and then saves each row's
 * audio record on the server over HTTP, one row at a time. startWork reads the task and corpus
 * list from the intent, marks the rows from querySingleUploadingCorpusTables as failed and queries
 * the rows for automatic upload. The repository listener built in onCreate filters those rows into
 * mCorpusTableList, and executeThread starts the run loop. The loop takes the head row whenever
 * isUploading is clear. OSS callbacks then hand off to a server save chosen by package type, and
 * each ending path writes upload state 2 or 3 and clears isUploading after 300 ms so the loop can
 * go on. Progress and completion reach screens as EventBus messages.
 */
package com.galbetia.magiccollection.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.lifecycle.LifecycleService;
import com.hjq.http.listener.OnHttpListener;
import com.kevin.base.ActivityManager;
import com.kevin.base.action.HandlerAction;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.AndroidVersionAction;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.ToastAction;
import com.galbetia.magiccollection.eventmessage.UploadItemProgressbarMessage;
import com.galbetia.magiccollection.eventmessage.UploadSuccessMessage;
import com.galbetia.magiccollection.http.api.FindCorpus;
import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.http.api.SaveAudioUrl;
import com.galbetia.magiccollection.http.api.UploadAudio;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.manager.ThreadPoolManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.listener.OnRepositoryListener;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.ui.activity.AgoraCallingActivity;
import com.galbetia.magiccollection.ui.activity.MultiplayerRecordingActivity;
import com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity;
import com.galbetia.magiccollection.ui.activity.UploadListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The service is itself the OSS completion and progress callback for every PutObjectRequest it
 * sends, so onSuccess, onFailure and onProgress tell files apart only by object key and take the
 * row from currentCorpusTable. As a Runnable it is the upload loop handed to ThreadPoolManager.
 */
public class AudioUploadService extends LifecycleService implements OssAction, AndroidVersionAction, FileAction, Runnable
        , ToastAction, HandlerAction, OSSCompletedCallback<PutObjectRequest, PutObjectResult> ,OSSProgressCallback<PutObjectRequest>{
    private static final String TAG = "AudioUploadService";
    /**
     * True while the run loop should keep going; executeThread sets it when a row is waiting and
     * clears it when the queue is empty, and onDestroy clears it.
     */
    private volatile boolean isWork;
    /**
     * Gate that keeps one row in flight: run sets it before starting a row, and each success or
     * failure path for that row clears it, mostly after a 300 ms delay.
     */
    private volatile boolean isUploading;
    /**
     * Task from the intent; it supplies the user and package ids, the "1"/"2" package type flag,
     * projectType for isSingle and isAgora, autoUpload and the corpus count used to detect
     * completion.
     */
    private TaskTable mTaskTable;
    /**
     * Filled from the intent's CORPUS_MESSAGE extra when isSingle is true, otherwise
     * mMultiplayerList is filled; its order sets the upload order in getCurrentCorpusList.
     */
    private ArrayList<GetTaskList.Bean> mIndividualList;
    private ArrayList<FindCorpus.Bean> mMultiplayerList;
    private CorpusRepository mCorpusRepository;
    /**
     * Upload queue: rows of this task with uploadMode 0, in intent order; the head is the next row
     * to upload, and the list is replaced each time the repository delivers tables.
     */
    private List<CorpusTable> mCorpusTableList;
    /**
     * Handle of the one-file OSS put, kept so onDestroy can cancel it while unfinished.
     */
    private OSSAsyncTask<PutObjectResult> mSingleOssAsyncTask;
    /**
     * Row whose OSS callbacks are arriving; startUpload sets it, and the callbacks and toasts read
     * it after their delays.
     */
    private CorpusTable currentCorpusTable;
    /**
     * Set by startWork so the next query result goes through reNewCorpusTableList once; the
     * listener clears it on that result.
     */
    private boolean firstQuery;

    /**
     * Per-corpus bookkeeping, keyed by OSS object key. A key enters this set only on its first
     * progress callback, so a file that has sent no progress yet is not counted. clearSet empties
     * it before each corpus starts. These sets and maps are written from the OSS SDK's threads, one
     * for each file, so they are concurrent ones.
     */
    Set<String> currentlyUploadedCorpus = ConcurrentHashMap.newKeySet();
    /**
     * Used for Agora rows: object keys whose server save failed or succeeded, counted against
     * mOssSuccessCorpusSet by uploadFinalResult.
     */
    Set<String> uploadFailSet = ConcurrentHashMap.newKeySet();
    Set<String> uploadSuccessSet = ConcurrentHashMap.newKeySet();
    /**
     * Keys of this row whose OSS put finished; onSuccess compares its size with 3 or 1, and
     * uploadAgoraAudio sends one save per key in it.
     */
    Set<String> mOssSuccessCorpusSet = ConcurrentHashMap.newKeySet();
    /**
     * Total bytes per key as given on its first progress callback; getTotalSize sums these.
     */
    Map<String,Long> currentlyUploadedTotalSize = new ConcurrentHashMap<>();
    /**
     * Highest current byte count seen per key; onProgress only moves it forward, and
     * getCurrentSize sums these.
     */
    Map<String,Long> currentlyUploadedCurrentSize = new ConcurrentHashMap<>();
    /**
     * Agora put handles, one per file, kept so ossAsyncTaskCancel can stop unfinished ones; each
     * keeps the last Agora row's task until the next Agora row replaces it.
     */
    private OSSAsyncTask<PutObjectResult> uploadRecordFrameOssAsyncTask;
    private OSSAsyncTask<PutObjectResult> uploadPlaybackFrameOssAsyncTask;
    private OSSAsyncTask<PutObjectResult> uploadMixedFrameOssAsyncTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // The repository's listener receives the query results. The first result after startWork
        // may first rewrite uploadMode, and every result then rebuilds the queue and rechecks the
        // loop.
        mCorpusRepository = new CorpusRepository(new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> tables) {

                Timber.d("onQueryTaskTables 未上传语料数据：%s",new Gson().toJson(tables));
                Timber.d("onQueryTaskTables 是否是刚启动service：%s",firstQuery);
                // First result after startWork: reNewCorpusTableList runs first and the queue is
                // built in its onUpdate. Example: with autoUpload 1, every row gets uploadMode 1,
                // getCurrentCorpusList then keeps none, and executeThread stops the loop.
                if (firstQuery) {
                    firstQuery = false;
                    reNewCorpusTableList(tables,new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
                        @Override
                        public void onUpdate() {
                            Timber.d("onQueryTaskTables 开始上传啊");
                            mCorpusTableList = getCurrentCorpusList(tables);
                            Timber.d("onQueryTaskTables 排序 未上传语料数据：%s",new Gson().toJson(mCorpusTableList));
                            executeThread();
                        }
                    }));
                } else {
                    // Later results replace the queue directly, so rows whose state changed are
                    // picked up by whatever the query returns.
                    mCorpusTableList = getCurrentCorpusList(tables);
                    Timber.d("onQueryTaskTables 排序 未上传语料数据：%s",new Gson().toJson(mCorpusTableList));
                    executeThread();
                }
            }

            @Override
            public void onRoomError(Throwable throwable) {
                OnRepositoryListener.super.onRoomError(throwable);
            }
        }));
        // Registers the two @Subscribe handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadSuccessMessageEvent(UploadSuccessMessage message) {
        Timber.d("OnUploadSuccessMessageEvent 上传服务上传:%s",new Gson().toJson(message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadItemProgressbarMessageEvent(UploadItemProgressbarMessage message) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start delivers a new intent, and startWork replaces the task and lists with what it
        // carries.
        startWork(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startWork(Intent intent) {
        try {
            // The catch returns, but the finally block still runs, so work is scheduled whenever
            // mTaskTable is non-null there, which may be the value from an earlier start.
            mTaskTable = intent.getParcelableExtra("TASK_TABLE");
            Timber.d("startWork mTaskTable = %s",new Gson().toJson(mTaskTable));
        } catch (Exception e) {
            Timber.d("startWork 获取数据为null");
            XLog.i(TAG,"startWork 获取数据为null");
            return;
        }finally {
            if (mTaskTable!=null){
                // The list read and both repository queries run on a pool thread, not on the
                // caller of onStartCommand.
                ThreadPoolManager.getInstance().execute(()->{
                    // Projects 0 and 1 read the individual list; any other type, including 2 and
                    // 3, reads the multiplayer list, which getCurrentCorpusList also uses for
                    // them.
                    if (isSingle()) {
                        mIndividualList = intent.getParcelableArrayListExtra("CORPUS_MESSAGE");
                        Timber.d("startWork 单人 %s",new Gson().toJson(mIndividualList));
                    } else {
                        mMultiplayerList = intent.getParcelableArrayListExtra("CORPUS_MESSAGE");
                        Timber.d("startWork 多人 %s",new Gson().toJson(mMultiplayerList));
                    }

                    // Set before the query so the listener treats the coming result as the first
                    // one.
                    firstQuery = true;

                    Timber.d("startWork 任务表 %s",new Gson().toJson(mTaskTable));
                    querySingleUploadingCorpusTables();
                    // The package type goes to the repository as "1" when isPackageType is true,
                    // else "2". No callback is passed here; the result is handled where the
                    // listener checks firstQuery.
                    mCorpusRepository.queryAutoUploadCorpusTables(mTaskTable.getUserId(),mTaskTable.getPackageId(),mTaskTable.isPackageType() ? "1" : "2",null);
                });
            }
        }
    }

    private boolean isSingle() {
        // Project types 0 and 1 are single, 2 is Agora and 3 is multi; with no task all three
        // checks return false.
        return mTaskTable != null && (mTaskTable.getProjectType() == 0 || mTaskTable.getProjectType() == 1);
    }

    private boolean isMulti() {
        return mTaskTable != null && mTaskTable.getProjectType() == 3;
    }

    private boolean isAgora() {
        return mTaskTable != null && mTaskTable.getProjectType() == 2;
    }

    /**
     * The intent list drives the outer loop, so output follows its order, not the order of the
     * rows. Example: ids [B, A] and rows [A, B, C] give [B, A]. C is dropped because it is not
     * listed, as is any row whose uploadMode is not 0. An id listed twice adds its row twice.
     */
    private List<CorpusTable> getCurrentCorpusList(List<CorpusTable> list) {
        List<CorpusTable> corpusTables = new ArrayList<>();
        if (isSingle()) {
            for (GetTaskList.Bean bean : mIndividualList) {
                for (CorpusTable corpusTable : list) {
                    if (bean.getId().equals(corpusTable.getCorpusId())) {
                        if (corpusTable.getUploadMode()==0) {
                            Timber.d("getCurrentCorpusList 单人语料：%s",new Gson().toJson(corpusTable));
                            corpusTables.add(corpusTable);
                        }
                    }
                }
            }
        } else {
            for (FindCorpus.Bean bean : mMultiplayerList) {
                for (CorpusTable corpusTable : list) {
                    if (bean.getId().equals(corpusTable.getCorpusId())) {
                        if (corpusTable.getUploadMode()==0) {
                            Timber.d("getCurrentCorpusList 多人语料：%s",new Gson().toJson(corpusTable));
                            corpusTables.add(corpusTable);
                        }
                    }
                }
            }
        }

        return corpusTables;
    }

    private void querySingleUploadingCorpusTables() {
        Timber.d("querySingleUploadingCorpusTables 当前任务是否是自动上传：%s %s %s %s",mTaskTable.getAutoUpload(),
                mTaskTable.getUserId(),mTaskTable.getPackageId(),mTaskTable.isPackageType());
        // Each row returned is marked failed (state 3) and given the task's autoUpload as
        // uploadMode, so it can re-enter the queue only if that mode is 0.
        mCorpusRepository.querySingleUploadingCorpusTables(mTaskTable.getUserId(), mTaskTable.getPackageId(), mTaskTable.isPackageType() ? "1" : "2", new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> tables) {
                for (CorpusTable corpusTable : tables) {
                    Timber.d("querySingleUploadingCorpusTables 更新异常数据:%s",corpusTable.getCorpusNum());
                    mCorpusRepository.update(corpusTable.setUploadState(3).setUploadMode(mTaskTable.getAutoUpload()));
                }
            }
        }));
    }

    /**
     * Three cases: loop idle with a row waiting starts it; no row stops it and removes it from the
     * pool; loop already running with a row waiting changes nothing, since run picks the head
     * itself.
     */
    private void executeThread() {
        CorpusTable table = getCorpusTable();
        Timber.d("executeThread 订阅到未上传语料数据:%s",new Gson().toJson(table));
        if (!isWork && table != null) {
            Timber.d("executeThread 启动线程");
            isWork = true;
            ThreadPoolManager.getInstance().execute(this);
        }else if (table==null){
            Timber.d("executeThread 停止线程");
            isWork = false;
            ThreadPoolManager.getInstance().remove(this);
        }
    }

    /**
     * With autoUpload 1, every queried row gets uploadMode 1 and is written back. The callback
     * runs in the repository's onUpdate, and getCurrentCorpusList then drops those same objects.
     * With any other value the rows are unchanged and the callback runs at once.
     */
    private void reNewCorpusTableList(List<CorpusTable> tables, OnRepositoryCallBack<CorpusTable> callBack) {
        if (mTaskTable.getAutoUpload() == 1) {
            for (CorpusTable corpusTable : tables) {
                corpusTable.setUploadMode(mTaskTable.getAutoUpload());
            }
            Timber.d("reNewCorpusTableList 应该是手动上传的 伙计：%s",new Gson().toJson(tables));
            mCorpusRepository.update(tables,callBack);
        } else {
            callBack.onUpdate();
        }

    }


    @Override
    public void run() {
        // The loop polls: whenever isUploading is clear it claims the flag and starts the head
        // row. The head is index 0 and changes only when a new query result replaces
        // mCorpusTableList. With no row the flag is released and polling continues until isWork is
        // cleared.
        while (isWork) {
            if (!isUploading) {
                isUploading = true;
                CorpusTable table = getCorpusTable();
                if (table != null) {
                    startUpload(table);
                } else {
                    isUploading = false;
                }
            }
        }
    }


    /**
     * Returns true only if the application, the ConnectivityManager and an active connected
     * network are all present; any missing one counts as offline.
     */
    public boolean checkNetwork() {
        Application app = ActivityManager.getInstance().getApplication();
        //noinspection ConstantConditions
        if (app == null) {
            return false;
        }
        ConnectivityManager manager = ContextCompat.getSystemService(app, ConnectivityManager.class);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Null for an empty or unset queue, which executeThread and run both treat as nothing to do.
     */
    private CorpusTable getCorpusTable() {
        if (mCorpusTableList == null || mCorpusTableList.size() == 0) {
            return null;
        } else {
            return mCorpusTableList.get(0);
        }
    }


    /**
     * currentCorpusTable is set first because the failure and success paths read it.
     */
    private void startUpload(CorpusTable table) {
        setCurrentCorpusTable(table);
        if (!checkNetwork()) {
            XLog.e("无网络");
            // Offline: after 300 ms the row is marked failed and isUploading is cleared, so the
            // loop may pick the head again.
            postDelayed(() -> {
                Timber.d("startUpload %s 1 :%s" , getString(R.string.upload_failed),currentCorpusTable.getCorpusNum());
                toast(String.format("startUpload %s:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum()));
                isUploading = false;
                //初始化设为上传失败
                mCorpusRepository.update(table.setUploadState(3));
            }, 300);
            return;
        }
        Timber.d("startUpload 改为上传中状态");
        // State 1 is written before the OSS puts start; each ending path later replaces it with 2
        // or 3.
        mCorpusRepository.update(table.setUploadState(1));
        uploadOss(table);
    }

    private void setCurrentCorpusTable(CorpusTable currentCorpusTable) {
        this.currentCorpusTable = currentCorpusTable;
    }

    public CorpusTable getCurrentCorpusTable() {
        return currentCorpusTable;
    }

    /**
     * Empties all six per-row collections, so key counts and summed sizes start from zero for the
     * next row.
     */
    private void clearSet() {
        if (currentlyUploadedCorpus!=null){
            currentlyUploadedCorpus.clear();
        }

        if (currentlyUploadedTotalSize!=null){
            currentlyUploadedTotalSize.clear();
        }

        if (uploadFailSet!=null){
            uploadFailSet.clear();
        }
        if (uploadSuccessSet!=null){
            uploadSuccessSet.clear();
        }
        if (mOssSuccessCorpusSet!=null){
            mOssSuccessCorpusSet.clear();
        }
        if (currentlyUploadedCurrentSize!=null){
            currentlyUploadedCurrentSize.clear();
        }

    }

    private void uploadOss(CorpusTable table) {
        // Per-corpus sets must be empty here. onSuccess counts mOssSuccessCorpusSet, so leftovers
        // from the previous corpus would trigger its completion logic early.
        clearSet();
        // Rows with package type 2 send three files, record, playback and mixed, each as its own
        // put; all others send the single local file.
        if (table.getPackageType()==2) {
            //声网项目
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    uploadAgoraRecordFrameFile(table);
                } else if (i == 1) {
                    uploadAgoraPlaybackFrameFile(table);
                } else {
                    uploadAgoraMixedFrameFile(table);
                }
            }
        }else{
            // The object key is the row's objectKey prefix plus the file name, and the local path
            // is the row's directory plus the same name. Both end in that name, which saveAudioUrl
            // later searches keys for.
            PutObjectRequest putObjectRequest = new PutObjectRequest(AppConfig.getOssBucketName(), table.getObjectKey() + table.getLocalFileName(), table.getLocalFilePath() + table.getLocalFileName());
            putObjectRequest.setProgressCallback(this);
            mSingleOssAsyncTask = asyncPutObject(putObjectRequest, this);
        }



    }

    /**
     * The three Agora methods differ only in file name and in which handle field stores the task.
     */
    private void uploadAgoraMixedFrameFile(CorpusTable table) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(AppConfig.getOssBucketName(), table.getObjectKey() + table.getAgoraMixedFrameFileName(), table.getLocalFilePath() + table.getAgoraMixedFrameFileName());
        putObjectRequest.setProgressCallback(this);
        uploadMixedFrameOssAsyncTask = asyncPutObject(putObjectRequest, this);
    }

    private void uploadAgoraPlaybackFrameFile(CorpusTable table) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(AppConfig.getOssBucketName(), table.getObjectKey() + table.getAgoraPlaybackFrameName(), table.getLocalFilePath() + table.getAgoraPlaybackFrameName());
        putObjectRequest.setProgressCallback(this);
        uploadPlaybackFrameOssAsyncTask = asyncPutObject(putObjectRequest, this);
    }

    private void uploadAgoraRecordFrameFile(CorpusTable table) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(AppConfig.getOssBucketName(), table.getObjectKey() + table.getAgoraRecordFrameFileName(), table.getLocalFilePath() + table.getAgoraRecordFrameFileName());
        putObjectRequest.setProgressCallback(this);
        uploadRecordFrameOssAsyncTask = asyncPutObject(putObjectRequest, this);
    }

    /**
     * Server save after OSS for package type 3. uploadMode comes from the task's autoUpload, not
     * from the row as in getUploadSaveAudioUrl.
     */
    private void uploadMuAudio(CorpusTable corpusTable) {
        SaveAudioUrl saveAudioUrl = new SaveAudioUrl()
                .setAudioDuration(corpusTable.getAudioDuration())
                .setAudioName(corpusTable.getLocalFileName())
                .setCorpusId(corpusTable.getCorpusId())
                .setCurrentVersion(AppConfig.getVersionName())
                .setObjectKey(corpusTable.getObjectKey())
                .setPhoneInfo(String.format("%s %s %s", Build.BRAND, Build.MODEL, getAndroidVersion()))
                .setPhoneModel("Android")
                .setPhoneSn(String.format("%s", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID)))
                .setRecordCompleteDate(corpusTable.getRecordCompleteDate())
                .setRecordStartDate(corpusTable.getRecordStartDate())
                .setUploadMode(mTaskTable.getAutoUpload());
        EasyHttp.post(AudioUploadService.this)
                .api(saveAudioUrl)
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        if (result.getCode() == 0) {
                            Timber.d("上传音频语料 成功");
                            // On server code 0 the local file is deleted, then current size is set
                            // equal to total (1 of 1) with state 2 and the time, and the row is
                            // written.
                            delete(new File(corpusTable.getLocalFilePath() + corpusTable.getLocalFileName()));
                            corpusTable.setTotalSize(1);
                            corpusTable.setCurrentSize(1);
                            corpusTable.setUploadState(2);
                            corpusTable.setBeginUploadTime(System.currentTimeMillis());
                            mCorpusRepository.update(corpusTable);
                            postDelayed(() -> {
                                Activity topActivity = ActivityManager.getInstance().getTopActivity();
                                // The completion check runs only while a recording or upload list
                                // screen is on top; isUploading is cleared either way.
                                if (topActivity instanceof SingleShortVoiceActivity || topActivity instanceof MultiplayerRecordingActivity || topActivity instanceof AgoraCallingActivity || topActivity instanceof UploadListActivity) {
                                    Timber.d("是在录音或上传页面");
                                    querySingleUploadedCorpusTables();
                                }
                                isUploading = false;
                            }, 300);
                        } else {
                            // Any non-zero code is a failure: after 300 ms the row gets state 3
                            // and the loop is released.
                            postDelayed(() -> {
                                Timber.d("%s 2:%s" , getString(R.string.upload_failed),currentCorpusTable.getCorpusNum());
                                toast(String.format("%s:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum()));
                                corpusTable.setUploadState(3);
                                mCorpusRepository.update(corpusTable);
                                isUploading = false;
                            }, 300);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        postDelayed(() -> {
                            Timber.d("%s 3:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum());
                            toast(String.format("%s:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum()));
                            corpusTable.setUploadState(3);
                            mCorpusRepository.update(corpusTable);
                            isUploading = false;
                        }, 300);
                    }
                });
    }

    /**
     * Server save after OSS for package type 1. Unlike uploadMuAudio, the duration is measured
     * from the local file, and uploadMode is the row's own.
     */
    private void uploadAudio(CorpusTable corpusTable) {
        Timber.d("测试语料数量：%s",corpusTable.getTestNum());
        Timber.d("正式语料数量：%s",corpusTable.getCorpusCount());
        UploadAudio uploadAudio = new UploadAudio()
                .setAudio(new UploadAudio.Audio()
                        .setAudioDuration(getAudioDuration(new File(corpusTable.getLocalFilePath() + corpusTable.getLocalFileName())))
                        .setAudioName(corpusTable.getLocalFileName())
                        .setObjectKey(corpusTable.getObjectKey())
                        .setUploadDate(System.currentTimeMillis())
                        .setUserId(corpusTable.getCorpusUserId())
                        .setCurrentVersion(AppConfig.getVersionName())
                        .setPhoneInfo(String.format("%s %s %s", Build.BRAND, Build.MODEL, getAndroidVersion()))
                        .setPhoneModel("Android")
                        .setPhoneSn(String.format("%s", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID))))
                .setFormalNum(corpusTable.getCorpusCount())
                .setId(corpusTable.getCorpusId())
                .setPackageId(corpusTable.getCorpusPackageId())
                .setRecordStartDate(corpusTable.getRecordStartDate())
                .setRecordCompleteDate(corpusTable.getRecordCompleteDate())
                .setTestNum(corpusTable.getTestNum())
                .setType(corpusTable.getCorpusType())
                .setUploadMode(corpusTable.getUploadMode());

        Timber.d("上传单人语料 -------> json: %s", new Gson().toJson(uploadAudio));
        EasyHttp.post(AudioUploadService.this).api(uploadAudio).request(new OnHttpListener<HttpData<String>>() {
            @Override
            public void onSucceed(HttpData<String> result) {
                if (result.getCode() == 0) {
                    Timber.d("上传音频语料 成功");
                    // Success writes 10 of 10 and state 2 at once; the screen check and release of
                    // isUploading follow after 300 ms.
                    corpusTable.setTotalSize(10);
                    corpusTable.setCurrentSize(10);
                    corpusTable.setUploadState(2);
                    corpusTable.setBeginUploadTime(System.currentTimeMillis());
                    mCorpusRepository.update(corpusTable);
                    postDelayed(() -> {
                        Activity topActivity = ActivityManager.getInstance().getTopActivity();
                        if (topActivity instanceof SingleShortVoiceActivity || topActivity instanceof MultiplayerRecordingActivity || topActivity instanceof AgoraCallingActivity || topActivity instanceof UploadListActivity) {
                            Timber.d("是在录音或上传页面");
                            querySingleUploadedCorpusTables();
                        }
                        isUploading = false;
                    }, 300);
                } else {
                    Timber.d("上传语料失败 -----> 原因%s",result.getMessage());
                    XLog.e("上传语料失败 -----> 原因:" + result.getMessage());
                    // On failure the state 3 write happens at once, and only the toast and the
                    // release of isUploading wait 300 ms.
                    corpusTable.setUploadState(3);
                    mCorpusRepository.update(corpusTable);
                    postDelayed(() -> {
                        Timber.d("%s 4:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum());
                        toast(String.format("%s:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum()));
                        isUploading = false;
                    }, 300);
                }
            }

            @Override
            public void onFail(Exception e) {
                XLog.e("上传语料失败 -----> 原因:" + e.getMessage());
                Timber.d("上传语料失败 -----> 原因%s",e.getMessage());
                corpusTable.setUploadState(3);
                mCorpusRepository.update(corpusTable);
                postDelayed(() -> {
                    Timber.d("%s 5:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum());
                    toast(String.format("%s:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum()));
                    isUploading = false;
                }, 300);

            }
        });
    }

    private void querySingleUploadedCorpusTables() {
        // Counts this task's rows the repository returns for the value 2 and compares the count
        // with the task's corpus count. Example: a count of 20 against 20 posts
        // UploadSuccessMessage; 19 against 20 only logs.
        mCorpusRepository.querySingleCorpusTables(mTaskTable.getUserId(), mTaskTable.getPackageId(), mTaskTable.isPackageType() ? "1" : "2", 2, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> tables) {
                if (tables != null && tables.size() > 0) {
                    if (tables.size() == mTaskTable.getCorpusCount()) {
                        //发送完成消息
                        Timber.d("发送完成消息");
                        // The message carries the id of the row just finished, read from
                        // currentCorpusTable.
                        EventBus.getDefault().post(UploadSuccessMessage.getInstance(currentCorpusTable.getCorpusId()));
                    } else {
                        Timber.d("上传的语料数量 :%s  当前任务总数：%s", tables.size(), mTaskTable.getCorpusCount());
                    }
                }
            }
        }));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("AudioUploadService - > onBind");
        return null;
    }


    /**
     * Called once per finished OSS object, on the SDK's thread of that file; synchronized, so only
     * the last of the files sees the full count. Server saving starts only when every file of the
     * row has succeeded: all three with Agora (package type 2, as in uploadOss), else the one.
     */
    @Override
    public synchronized void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Timber.d("onSuccess OSS上传成功：%s",request.getObjectKey());
        if (currentlyUploadedCorpus.contains(request.getObjectKey())){
            mOssSuccessCorpusSet.add(request.getObjectKey());
            if (mOssSuccessCorpusSet.size()==(getCurrentCorpusTable().getPackageType()==2 ? 3 : 1)) {
                // The branch runs 300 ms later and reads currentCorpusTable at that moment rather
                // than the row that matched.
                postDelayed(() -> {
                    // Package type 1 goes to uploadAudio, 3 to uploadMuAudio, and any other value,
                    // 2 among them, to uploadAgoraAudio, which sends one save per file.
                    if (getCurrentCorpusTable().getPackageType() == 1) {
                        uploadAudio(getCurrentCorpusTable());
                    } else if (getCurrentCorpusTable().getPackageType() == 3) {
                        uploadMuAudio(getCurrentCorpusTable());
                    } else {
                        // 声网上传
                        uploadAgoraAudio(getCurrentCorpusTable());
                    }
                }, 300);
            }
        }

    }

    /**
     * Acts only once every OSS-finished key has a server result. Example with three keys: after
     * the first result 3 ≠ 1, after the second 3 ≠ 2, after the third 3 = 3. If any of them
     * failed, the row gets state 3; otherwise it gets state 2.
     */
    private void uploadFinalResult(CorpusTable table) {
            if (mOssSuccessCorpusSet.size()==uploadSuccessSet.size()+uploadFailSet.size()) {
                if (uploadFailSet.size() > 0) {
                    postDelayed(() -> {
                        XLog.e("uploadFinalResult 上传音频失败"+table.getCorpusNum());
                        Timber.d("uploadFinalResult 上传音频失败");
                        table.setUploadState(3);
                        mCorpusRepository.update(table);
                        isUploading = false;
                        Timber.d("uploadFinalResult %s 6:%s",getString(R.string.upload_failed),table.getCorpusNum());
                        toast(String.format("%s:%s", getString(R.string.upload_failed), table.getCorpusNum()));
                    }, 300);
                } else {
                    // The success write happens at once; deleting the three local files, the
                    // completion check and the release of isUploading come 300 ms later.
                    mCorpusRepository.update(table.setTotalSize(10).setCurrentSize(10).setUploadState(2).setBeginUploadTime(System.currentTimeMillis()));
                    postDelayed(() -> {
                        Timber.d("uploadFinalResult 上传音频语料 成功");
                        delete(new File(table.getLocalFilePath() + table.getAgoraRecordFrameFileName()));
                        delete(new File(table.getLocalFilePath() + table.getAgoraPlaybackFrameName()));
                        delete(new File(table.getLocalFilePath() + table.getAgoraMixedFrameFileName()));
                        if (ActivityManager.getInstance().getTopActivity() instanceof SingleShortVoiceActivity || ActivityManager.getInstance().getTopActivity() instanceof MultiplayerRecordingActivity || ActivityManager.getInstance().getTopActivity() instanceof AgoraCallingActivity || ActivityManager.getInstance().getTopActivity() instanceof UploadListActivity) {
                            querySingleUploadedCorpusTables();
                        }
                        isUploading = false;
                    }, 300);
                }
            }
    }

    private void uploadAgoraAudio(CorpusTable table) {
        // One server save per key that finished on OSS; each reports back through
        // uploadFinalResult.
        for (String objectKey : mOssSuccessCorpusSet) {
            saveAudioUrl(table,objectKey);
        }
    }

    private void saveAudioUrl(CorpusTable currentCorpusTable,String objkey) {

        String type = "1";
        // The type and the name come from which Agora file name the key contains, checked in the
        // order record, playback, mixed, so the first match wins. Record is "1", playback "2" and
        // mixed "3".
        if (objkey.contains(currentCorpusTable.getAgoraRecordFrameFileName())){
            type = "1";
        } else if (objkey.contains(currentCorpusTable.getAgoraPlaybackFrameName())) {
            type = "2";
        } else if (objkey.contains(currentCorpusTable.getAgoraMixedFrameFileName())){
            type = "3";
        }

        String audioName = "";
        if (objkey.contains(currentCorpusTable.getAgoraRecordFrameFileName())){
            audioName = currentCorpusTable.getAgoraRecordFrameFileName();
        } else if (objkey.contains(currentCorpusTable.getAgoraPlaybackFrameName())) {
            audioName = currentCorpusTable.getAgoraPlaybackFrameName();
        } else if (objkey.contains(currentCorpusTable.getAgoraMixedFrameFileName())){
            audioName = currentCorpusTable.getAgoraMixedFrameFileName();
        }
        // A key that contains none of the three names is counted as failed at once, and
        // uploadFinalResult runs for it without any request.
        if (TextUtils.isEmpty(audioName)) {
            uploadFailSet.add(objkey);
            uploadFinalResult(currentCorpusTable);
            return;
        }


        EasyHttp.post(this)
                .api(getUploadSaveAudioUrl(currentCorpusTable,audioName,type))
                .request(new OnHttpListener<HttpData<String>>() {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // Only server code 0 counts as success; any other code adds the key to the
                        // failed set.
                        if (result.getCode()==0){
                            uploadSuccessSet.add(objkey);
                        }else{
                            uploadFailSet.add(objkey);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Timber.d("%s 7:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum());
                        toast(String.format("%s:%s",getString(R.string.upload_failed),currentCorpusTable.getCorpusNum()));
                        uploadFailSet.add(objkey);
                    }

                    @Override
                    public void onEnd(Call call) {
                        uploadFinalResult(currentCorpusTable);
                    }
                });
    }

    /**
     * Builds the per-file save request for Agora rows: audioName is the single file's name, type
     * marks which file it is, and uploadMode is the row's own.
     */
    private SaveAudioUrl getUploadSaveAudioUrl(CorpusTable currentCorpusTable,String audioName,String type) {
        return new SaveAudioUrl()
                .setAudioDuration(currentCorpusTable.getAudioDuration())
                .setAudioName(audioName)
                .setCorpusId(currentCorpusTable.getCorpusId())
                .setCurrentVersion(AppConfig.getVersionName())
                .setObjectKey(currentCorpusTable.getObjectKey())
                .setPhoneInfo(String.format("%s %s %s", Build.BRAND, Build.MODEL, getAndroidVersion()))
                .setPhoneModel("Android")
                .setPhoneSn(String.format("%s", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID)))
                .setType(type)
                .setRecordCompleteDate(currentCorpusTable.getRecordCompleteDate())
                .setRecordStartDate(currentCorpusTable.getRecordStartDate())
                .setUploadMode(currentCorpusTable.getUploadMode());
    }


    /**
     * For Agora, one failed file cancels its siblings that are still running. Either way the whole
     * row is marked failed after 300 ms. Only the row's first failure does this: the cancelled
     * siblings, and any other file of the row, fail here too and then change nothing. The row is
     * the one current at the failure, as the loop may take the next one once isUploading is clear.
     */
    @Override
    public synchronized void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        CorpusTable table = getCurrentCorpusTable();
        if (table.getUploadState() == 3) {
            return;
        }
        table.setUploadState(3);
        if (isAgora()){
            Timber.d("onFailure 声网项目");
            // Cancelling uses isAgora, the task's project type 2, while uploadOss chose three
            // files by the row's package type 2.
            ossAsyncTaskCancel();
        }
        postDelayed(() -> {
            mCorpusRepository.update(table);
            isUploading = false;
            if (clientException != null) {
                toast(String.format("%s:%s",getString(R.string.upload_failed),table.getCorpusNum()));
            } else if (serviceException != null) {
                toast(String.format("%s:%s",getString(R.string.upload_failed),table.getCorpusNum()));
            } else {
                toast(String.format("%s:%s",getString(R.string.upload_failed),table.getCorpusNum()));
            }
        }, 300);
    }

    /**
     * Each of the three Agora handles is cancelled only if set and not completed; rows with one
     * file leave them untouched, and onDestroy calls this too.
     */
    private void ossAsyncTaskCancel() {
        if (uploadRecordFrameOssAsyncTask!=null && !uploadRecordFrameOssAsyncTask.isCompleted()){
            uploadRecordFrameOssAsyncTask.cancel();
        }
        if (uploadPlaybackFrameOssAsyncTask!=null && !uploadPlaybackFrameOssAsyncTask.isCompleted()){
            uploadPlaybackFrameOssAsyncTask.cancel();
        }
        if (uploadMixedFrameOssAsyncTask!=null && !uploadMixedFrameOssAsyncTask.isCompleted()){
            uploadMixedFrameOssAsyncTask.cancel();
        }
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        if (currentlyUploadedCorpus!=null && currentlyUploadedCorpus.contains(request.getObjectKey())){

            //如果当前进度大于上一个进度 则执行
            if (currentlyUploadedCurrentSize.get(request.getObjectKey())<currentSize){
                currentlyUploadedCurrentSize.put(request.getObjectKey(),currentSize);
                if (ActivityManager.getInstance().getTopActivity() instanceof UploadListActivity) {
                    long total = getTotalSize();
                    long cur = getCurrentSize();
                    // Sums run over the keys registered so far, so the total rises as each Agora
                    // file reports. Example: one file at 500 of 1000 shows 500/1000; a second
                    // file's first report of 0 of 2000 turns that into 500/3000. Math.min keeps
                    // current from passing total.
                    EventBus.getDefault().post(UploadItemProgressbarMessage.getInstance(getCurrentCorpusTable().getCorpusId(),(int)total, (int) Math.min(cur,total)));
                }
            }

        }else{
            if (currentlyUploadedCorpus!=null && currentlyUploadedTotalSize!=null && currentlyUploadedCurrentSize!=null) {
                // The key enters the set before its sizes are stored; getCurrentSize and
                // getTotalSize treat a missing entry as 0.
                currentlyUploadedCorpus.add(request.getObjectKey());
                currentlyUploadedTotalSize.put(request.getObjectKey(), totalSize);
                currentlyUploadedCurrentSize.put(request.getObjectKey(), currentSize);
                Timber.d("添加一个上传的语料的音频:%s", request.getObjectKey());

                if (ActivityManager.getInstance().getTopActivity() instanceof UploadListActivity) {
                    long total = getTotalSize();
                    long cur = getCurrentSize();
                    EventBus.getDefault().post(UploadItemProgressbarMessage.getInstance(getCurrentCorpusTable().getCorpusId(),(int)total, (int) Math.min(cur,total)));
                }
            }
        }


    }

    /**
     * Adds the current bytes of every registered key. The map is read twice per key, so if
     * clearSet empties it between the null check and the unboxing, the NullPointerException is
     * logged and the sum so far is kept.
     */
    public long getCurrentSize() {
        long value = 0;
        for (String key: currentlyUploadedCorpus){
            try {
                value = value + (TextUtils.isEmpty(key) || ( currentlyUploadedCurrentSize.get(key)==null)?  0 : currentlyUploadedCurrentSize.get(key));
            }catch (NullPointerException e){
                Timber.d(e);
            }
        }
        return value;
    }

    /**
     * Same summing over registered keys as getCurrentSize, using the totals given on each key's
     * first progress callback.
     */
    public long getTotalSize() {
        long value = 0;
        for (String key: currentlyUploadedCorpus){
            try {
                value = value + (TextUtils.isEmpty(key) || (currentlyUploadedTotalSize.get(key)==null)?  0 : currentlyUploadedTotalSize.get(key));
            }catch (NullPointerException e){
                Timber.d(e);
            }
        }
        return value;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isUploading = false;
        // Clearing isWork ends the run loop at its next check, and removing it from the pool drops
        // the loop if it has not started yet.
        isWork = false;
        ThreadPoolManager.getInstance().remove(this);
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        //取消当前上传语料oss上传
        if (mSingleOssAsyncTask!=null && !mSingleOssAsyncTask.isCompleted()){
            // The single put and the three Agora puts are cancelled only if still running; results
            // already delivered are not undone.
            mSingleOssAsyncTask.cancel();
        }
        // 取消声网项目oss上传
        ossAsyncTaskCancel();
        //清空room
        if (mCorpusRepository!=null){
            // The repository is cleared before the per-row collections, so no further query
            // results are expected after destroy.
            mCorpusRepository.clear();
        }
        // 清空set
        clearSet();
    }
}
