/*
 * Runs a paired recording session for one package of conversation items. It receives the items,
 * package, task and task row as intent extras, starts an upload service with them, records WAV
 * files through the shared RecordManager and stores each accepted file as a CorpusTable row. Two
 * repository queries drive the screen: a single query fills the item list and decides when the
 * session is complete, and a flowable query keeps the cumulative, uploaded and still-needed
 * figures current. The start, pause/continue and end buttons go through doPlay, doPause and
 * doStop, which keep the isStart and isPause flags and the chronometer in step. Rows can be
 * replayed from the local file or from a signed OSS URL. A finished session hands RESULT_OK back
 * to the caller of start.
 */
package com.galbetia.magiccollection.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.kevin.base.ActivityManager;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseDialog;
import com.kevin.base.ThreadPoolManager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.ServiceAction;
import com.galbetia.magiccollection.aop.CheckStorage;
import com.galbetia.magiccollection.aop.DebugLog;
import com.galbetia.magiccollection.aop.Permissions;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.App;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.eventmessage.UploadSuccessMessage;
import com.galbetia.magiccollection.http.api.AppBuriedCpointSave;
import com.galbetia.magiccollection.http.api.FindCorpus;
import com.galbetia.magiccollection.http.api.PkgInfo;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.DoubleClickHelper;
import com.galbetia.magiccollection.other.FileSizeUtil;
import com.galbetia.magiccollection.other.OnPhoneListener;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.plugIn.BuriedPointPlugin;
import com.galbetia.magiccollection.receive.TelephonyReceive;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.listener.OnRepositoryListener;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.ui.adapter.MultiplayerAdapter;
import com.galbetia.magiccollection.ui.adapter.RecordingInfoAdapter;
import com.galbetia.magiccollection.ui.dialog.MessageConfirmDialog;
import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * @Description: //双人配对录制
 */
public class MultiplayerRecordingActivity extends AppActivity
        implements OssAction, FileAction, ServiceAction, MultiplayerAdapter.OnCorpusItemListener {
    private static final String TAG = "MultiplayerRecordingActivity";

    /**
     * Task row read from the extras. initData sets its corpus count and upload mode before it is
     * passed to AudioUploadService and later to the upload list page.
     */
    private TaskTable mTaskTable;
    /**
     * Package settings from the extras. The minimum durations, upload mode, audio config, group
     * code and package id used across the page all come from here.
     */
    private PkgInfo.Bean mPkgInfoTaskBean;
    /**
     * Task ids from the extras. Its id, batch id and package id build the OSS object key, the
     * local record directory and every tracking event sent from onStop.
     */
    private TaskListBean mTaskListBean;

    /**
     * Audio settings kept as strings. They stay null when the package has no audio config, and
     * initRecord then keeps its defaults of 16000 Hz and encoding 2.
     */
    private String mSamplingRate, mBitRate;

    /**
     * Shows three summary rows at fixed positions 0, 1 and 2, which queryFlowableCorpusTables
     * overwrites by position.
     */
    private RecordingInfoAdapter infoAdapter;
    /**
     * Holds the recorded rows in item order. Its count is compared with beanArrayList both to find
     * the next item and to decide completion.
     */
    private MultiplayerAdapter adapter;

    private AppCompatImageView mpRecordingStopContinueBut;
    private AppCompatTextView mpRecordingStopContinueTv;

    private RelativeLayout mpRecordingStartView, mpRecordingEndView, mpRecordingStopContinueView;
    /**
     * Process-wide recorder instance. setRecordResultListener replaces the previous listener, so
     * the listener set last receives every finished file.
     */
    private final RecordManager recordManager = RecordManager.getInstance();
    private Chronometer mpRecordingChronometer;
    private AppCompatTextView mpRecordingTvHint, mpRecordingTvTheme;
    /**
     * Milliseconds already shown on the chronometer when recording was paused. doPlay uses it to
     * restore the base on resume.
     */
    private long pauseBase;
    /**
     * Prefix stored on every new row. Playback appends the row's file name to it to form the OSS
     * object name.
     */
    private String mObjectKey;
    /**
     * audioMinSeconds is the minimum length of one file; a shorter file is deleted.
     * singleTaskPkgMinSeconds is the total the package needs across all rows.
     */
    private int audioMinSeconds, singleTaskPkgMinSeconds;
    private CorpusRepository corpusRepository;
    /**
     * Current player, or null. audioPlayerRelease releases and clears it, and each play path calls
     * it before creating a new one.
     */
    private MediaPlayer audioPlayer;

    /**
     * Created once by the single query's completion branch and shown again on later checks. The
     * upload success event dismisses it if it is showing.
     */
    private BaseDialog mMultiplayerPairDialog;
    /**
     * Wall-clock milliseconds. doPlay sets recordStartDate on a fresh start and doStop sets
     * endBase; both are copied into the stored row's start and completion dates.
     */
    private long recordStartDate, endBase;

    // 重录项
    private CorpusTable reRecordItem;
    /**
     * When true, the next accepted file updates reRecordItem instead of inserting a new row. It is
     * cleared after each stored file and by the start button.
     */
    private boolean isReRecord;

    /**
     * True while paused. It is set by doPause and cleared by doPlay and by clickEndView.
     */
    private boolean isStop;
    /**
     * Set while the phone is ringing and cleared when the phone returns to idle. onStop reads it
     * to choose which tracking event to send.
     */
    private boolean isIncomingCall;
    /**
     * 来电监听
     */
    private final TelephonyReceive mTelephonyReceive = new TelephonyReceive();

    /**
     * Items of the package in their given order. This order decides which item is recorded next
     * and the order of the rows in the list.
     */
    private ArrayList<FindCorpus.Bean> beanArrayList;
    /**
     * Item being recorded on a fresh start. queryCorpusShouldRecorded chooses it, and doPlay and
     * getUploadCorpusTable read it.
     */
    private FindCorpus.Bean bean;

    /**
     * 开始
     *
     * @param activity    activity
     * @param mPkgInfo    mPkgInfo
     * @param beans       语料
     * @param onCompleteListener 监听
     */
    public static void start(BaseActivity activity, String theme, TaskTable taskTable, TaskListBean task, PkgInfo.Bean mPkgInfo,
                             ArrayList<FindCorpus.Bean> beans, final OnCompleteListener onCompleteListener) {
        // Without a package or at least one item, the page is not opened and the listener is never
        // called.
        if (mPkgInfo == null || beans == null || beans.size() == 0) {
            return;
        }
        Intent intent = new Intent(activity, MultiplayerRecordingActivity.class);
        intent.putParcelableArrayListExtra("CORPUS_MESSAGE", beans);
        intent.putExtra("theme", theme);
        intent.putExtra("PACKAGE_MESSAGE", mPkgInfo);
        intent.putExtra("TASK_MESSAGE", task);
        intent.putExtra("TASK_TABLE", taskTable);

        // Each extra is also logged as JSON under its own tag before the page opens.
        XLog.tag("双人-start").i("开始双人项目");
        XLog.tag("双人-start-CORPUS_MESSAGE").i(new Gson().toJson(beans));
        XLog.tag("双人-start-theme").i(theme);
        XLog.tag("双人-start-PACKAGE_MESSAGE").i(new Gson().toJson(mPkgInfo));
        XLog.tag("双人-start-TASK_MESSAGE").i(task);
        XLog.tag("双人-start-TASK_TABLE").i(new Gson().toJson(taskTable));

        // Maps the page result to the listener: RESULT_OK gives true and RESULT_CANCELED gives
        // false. Any other result code calls nothing.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_CANCELED) {
                if (onCompleteListener != null) {
                    onCompleteListener.onCompleteCallBack(false);
                }
                return;
            }
            if (resultCode == RESULT_OK) {
                if (onCompleteListener != null) {
                    onCompleteListener.onCompleteCallBack(true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multiplayer_recording_activity;
    }

    @Override
    protected void initView() {
        // Keeps the display awake for the whole session while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RecyclerView infoRecyclerView = findViewById(R.id.multiplayer_recording_info_rev);
        mpRecordingStopContinueView = findViewById(R.id.mp_recording_stop_continue_view);
        mpRecordingStopContinueBut = findViewById(R.id.mp_recording_stop_continue_but);
        mpRecordingStopContinueTv = findViewById(R.id.mp_recording_stop_continue_tv);

        mpRecordingStartView = findViewById(R.id.mp_recording_start_view);
        mpRecordingEndView = findViewById(R.id.mp_recording_end_view);
        RecyclerView corpusRecyclerView = findViewById(R.id.mp_recording_corpus_rcv);
        mpRecordingChronometer = findViewById(R.id.mp_recording_chronometer);
        mpRecordingTvHint = findViewById(R.id.mp_recording_tv_hint);
        mpRecordingTvTheme = findViewById(R.id.mp_recording_tv_theme);

        // A base of now makes the chronometer read 00:00 until the first recording starts.
        mpRecordingChronometer.setBase(SystemClock.elapsedRealtime());

        infoAdapter = new RecordingInfoAdapter(getContext());
        infoRecyclerView.setAdapter(infoAdapter);

        adapter = new MultiplayerAdapter(getContext());
        adapter.setOnCorpusItemListener(this);
        // Turns off vertical scrolling for the item list.
        corpusRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        corpusRecyclerView.setAdapter(adapter);
        // All three buttons route to onClick, which tells them apart by view reference.
        setOnClickListener(mpRecordingStopContinueView, mpRecordingStartView, mpRecordingEndView);

    }

    @Override
    protected void initData() {
        // Registered before anything else and unregistered in onDestroy. Upload results reach
        // OnUploadSuccessMessageEvent through it.
        EventBus.getDefault().register(this);
        mPkgInfoTaskBean = getParcelable("PACKAGE_MESSAGE");
        mTaskListBean = getParcelable("TASK_MESSAGE");
        beanArrayList = getParcelableArrayListExtra("CORPUS_MESSAGE");
        mTaskTable = getParcelable("TASK_TABLE");

        // Count and upload mode are set on the task row before the row is handed to
        // AudioUploadService below, so the service receives them. A missing extra makes these
        // calls throw.
        mTaskTable.setCorpusCount(beanArrayList.size()).setAutoUpload(mPkgInfoTaskBean.getUploadMode());

        Intent intent = new Intent(getActivity(), AudioUploadService.class);
        intent.putExtra("TASK_TABLE", mTaskTable);
        intent.putParcelableArrayListExtra("CORPUS_MESSAGE", beanArrayList);
        startService(intent);

        audioMinSeconds = mPkgInfoTaskBean.getAudioMinSeconds();
        singleTaskPkgMinSeconds = mPkgInfoTaskBean.getSingleTaskPkgMinSeconds();

        // For example, an audio config minimum of number "30" and unit "s" is shown as "30s" after
        // the hint text. When any part is missing, only the hint text appears.
        String shortestDuration = getShortestDuration();
        SpannableUtil.create()
                .addSection(getString(R.string.two_people_minimum_audio_recording_time))
                .setForeColor(getString(R.string.two_people_minimum_audio_recording_time)
                        , ContextCompat.getColor(getContext(), R.color.hint_edit_text_hint_color))
                .addSection(shortestDuration)
                .setForeColor(shortestDuration, ContextCompat.getColor(getContext(), R.color.common_accent_color))
                .showIn(mpRecordingTvHint);

        // Without an audio config, both strings remain null and initRecord keeps its defaults.
        if (mPkgInfoTaskBean.getAudioConfig() != null) {
            mSamplingRate = mPkgInfoTaskBean.getAudioConfig().getSamplingRate();
            mBitRate = mPkgInfoTaskBean.getAudioConfig().getBitRate();
            Timber.i("设置的采样率：%s", mSamplingRate);
            Timber.i("设置的位深：%s", mBitRate);
        }

        // The theme line joins a label with the theme extra, and the title joins a label with the
        // package group code.
        mpRecordingTvTheme.setText(String.format("%s%s"
                , getString(R.string.two_people_theme)
                , getString("theme")));
        setTitle(String.format("%s%s"
                , getString(R.string.two_people_group_no)
                , mPkgInfoTaskBean.getGroupCode()));

        // Placeholders at positions 0 to 2. queryFlowableCorpusTables replaces them by position,
        // so the order here must match the order there.
        ArrayList<RecordingInfoAdapter.RecordingInfoBean> recordingInfoBeans = new ArrayList<>();
        recordingInfoBeans.add(new RecordingInfoAdapter.RecordingInfoBean()
                .setiTitle(getString(R.string.two_people_cumulative_recording))
                .setiContent("00:00"));
        recordingInfoBeans.add(new RecordingInfoAdapter.RecordingInfoBean()
                .setiTitle(getString(R.string.task_details_uploaded))
                .setiContent("00:00"));
        recordingInfoBeans.add(new RecordingInfoAdapter.RecordingInfoBean()
                .setiTitle(getString(R.string.two_people_still_need_to_record))
                .setiContent("00:00"));
        infoAdapter.setData(recordingInfoBeans);
        // The single query fills the list and checks completion. The flowable query fills the
        // summary rows.
        corpusRepository = new CorpusRepository(null);
        querySingleCorpusTables();
        queryFlowableCorpusTables();
        // One key prefix for every row of this task, batch and package. It must exist before any
        // file is inserted, because getUploadCorpusTable copies it into each new row.
        mObjectKey = OssManager.createObjectKey(AppConfig.getOssBucketPath(),
                "data-collect",
                "appAudio",
                String.valueOf(mTaskListBean.getId()),
                String.valueOf(mTaskListBean.getBatchId()),
                String.valueOf(mTaskListBean.getPackageId()));

        Timber.i("新建的  objectKey 为: %s", mObjectKey);

        // Runs after the audio config has been read, because initRecord uses mSamplingRate and
        // mBitRate.
        initRecord();
        // 来电监听：电话呼入后 onStop 上报
        mTelephonyReceive.setPhoneStateListener(new OnPhoneListener() {
            @Override
            public void onPhoneIdleCallback() {
                isIncomingCall = false;
            }

            @Override
            public void onPhoneOffHookCallBack() {
            }

            @Override
            public void onPhoneRingingCallBack() {
                isIncomingCall = true;
            }
        });
        // Unregistered in onDestroy, paired with this call.
        registerReceiver(mTelephonyReceive, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    /**
     * Builds the minimum-time label by joining the configured number and unit. It returns an empty
     * string when the package, config, minimum time, number or unit is missing or empty.
     */
    private String getShortestDuration() {
        if (mPkgInfoTaskBean == null || mPkgInfoTaskBean.getAudioConfig() == null
                || mPkgInfoTaskBean.getAudioConfig().getAudioMinTime() == null
                || TextUtils.isEmpty(mPkgInfoTaskBean.getAudioConfig().getAudioMinTime().getNumber())
                || TextUtils.isEmpty(mPkgInfoTaskBean.getAudioConfig().getAudioMinTime().getUnit())) {
            return "";
        }
        return mPkgInfoTaskBean.getAudioConfig().getAudioMinTime().getNumber() +
                mPkgInfoTaskBean.getAudioConfig().getAudioMinTime().getUnit();
    }

    @Override
    public void onLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Timber.e("返回键：%s", isRecording());
        // While recording, only a message is shown, so the user must end the recording before
        // leaving. Otherwise any player is released, the play flag is cleared, and finish is
        // posted 200 ms later.
        if (isRecording()) {
            new MessageConfirmDialog.Builder(this)
                    .setMessage(getString(R.string.two_people_you_recording_please_end_recording_before_trying_exit_page))
                    .show();
        } else if (!isRecording() || DoubleClickHelper.isOnDoubleClick()) {
            // A paused recording is ended first, so its file is saved as at the end button and
            // the shared recorder is free for the next page.
            if (isPause) {
                doStop();
            }
            audioPlayerRelease();
            closeAlreadyPlayedItem(Integer.MAX_VALUE);
            postDelayed(this::finish, 200L);
        }
    }


    /**
     * True only in the RECORDING state. A paused recorder counts as not recording, so back,
     * upload, playback and re-record are allowed while paused.
     */
    private boolean isRecording() {
        return recordManager != null && recordManager.getState() == RecordHelper.RecordState.RECORDING;
    }

    @SingleClick
    @Override
    public void onRightClick(View v) {
        XLog.tag("MultiplayerRecordingActivity").i("点击了上传按钮");
        // The upload page is refused while recording. Otherwise playback is stopped and the play
        // flag cleared before the page opens.
        if (isRecording()) {
            XLog.tag("MultiplayerRecordingActivity").i("点击了上传按钮，录制中，无法跳转");
            new MessageConfirmDialog.Builder(this)
                    .setMessage(this.getString(R.string.two_people_you_recording_please_end_recording_before_trying_exit_page))
                    .show();
        } else {
            audioPlayerRelease();
            closeAlreadyPlayedItem(Integer.MAX_VALUE);
            startUploadActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, any progress dialog is hidden and the keep-alive service started in onPause
        // is stopped.
        hideDialog();
        stopKeepAppLifeService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keep-alive service starts only when the page leaves the foreground while the
        // recorder is actively recording.
        if (isRecording()) {
            startKeepAppLifeService();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.i("当前页面 -> onStop");

        // An incoming call is checked first, so a call that also sends the app to the background
        // reports only the call event.
        if (isIncomingCall) {
            //来电
            BuriedPointPlugin.onStop(this, new AppBuriedCpointSave()
                    .setAppUserId(getMKUserId())
                    .setEventField("phoneCallIncoming")
                    .setEventDesc("电话呼入")
                    .setProjectType(2)
                    .setProjectId(mTaskListBean.getId())
                    .setBatchId(mTaskListBean.getBatchId())
                    .setPackageId(mTaskListBean.getPackageId()));

        } else if (!ActivityManager.getInstance().isForeground()) {
            //失去焦点
            BuriedPointPlugin.onStop(this, new AppBuriedCpointSave()
                    .setAppUserId(getMKUserId())
                    .setEventField("appResignActive")
                    .setEventDesc("APP失去焦点(进入后台)")
                    .setProjectType(2)
                    .setProjectId(mTaskListBean.getId())
                    .setBatchId(mTaskListBean.getBatchId())
                    .setPackageId(mTaskListBean.getPackageId()));

        }


    }

    private void startUploadActivity() {
        // On a successful upload, a dialog is shown whose confirm button sets RESULT_OK and
        // finishes. That reports true to the listener passed to start.
        UploadListActivity.start(MultiplayerRecordingActivity.this, beanArrayList, mTaskTable, success -> {
            if (success) {
                new MultiplayerPairDialog.Builder(getContext())
                        .setCanceledOnTouchOutside(false)
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setButConfirm(getString(R.string.login_i_see))
                        .setButCancelVisibility(View.GONE)
                        .setContent(getString(R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results))
                        .setOnMultiplayerPairListener(() -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            }
        });
    }

    private void queryFlowableCorpusTables() {
        // Called each time the repository delivers the package's rows here. For example, with a
        // 600 s minimum and rows of 200 s and 250 s, the cumulative figure is 450 and the
        // still-needed time is 150. With 5 items and 2 rows, the third line reads the 150 s time,
        // the "and" text and 3.
        corpusRepository.queryFlowableCorpusTables(mPkgInfoTaskBean.getPackageId(),false, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> tableList) {
                int allDuration = getAllDuration(tableList);
                int uploadDuration = getUploadDuration(tableList);

                // Negative when the rows exceed the minimum. It is clamped to 0 so the label never
                // shows a negative time.
                iNeedDuration = singleTaskPkgMinSeconds - allDuration;
                if (iNeedDuration < 0) {
                    iNeedDuration = 0;
                }

                String allDurations = secToTime(allDuration);//累计录制
                String duration = secToTime(uploadDuration);//已上传
                String iNeedDurations = secToTime(iNeedDuration);//还需录制

                Timber.e("累计录制：%s", allDurations);
                Timber.e("已上传：%s", duration);
                Timber.e("还需录制：%s", iNeedDurations);

                infoAdapter.setItem(0, new RecordingInfoAdapter.RecordingInfoBean()
                        .setiTitle(getString(R.string.two_people_cumulative_recording))
                        .setiContent(allDurations));

                infoAdapter.setItem(1, new RecordingInfoAdapter.RecordingInfoBean()
                        .setiTitle(getString(R.string.task_details_uploaded))
                        .setiContent(duration));

                // The still-needed line joins the time, the "and" text, the count of items without
                // a row, and a word chosen by isChinese.
                infoAdapter.setItem(2, new RecordingInfoAdapter.RecordingInfoBean()
                        .setiTitle(getString(R.string.two_people_still_need_to_record))
                        .setiContent(String.format("%s%s%s%s", iNeedDurations, getString(R.string.login_and), beanArrayList.size() - tableList.size(), isChinese() ? "通对话" : "conversations")));
            }

            // Sums the durations of rows in upload state 2, the state counted under the uploaded
            // label.
            private int getUploadDuration(List<CorpusTable> items) {
                int uploadDuration = 0;
                for (CorpusTable table : items) {
                    if (table.getUploadState() == 2) {
                        uploadDuration += table.getAudioDuration();
                    }
                }
                return uploadDuration;
            }

            // Sums every row's duration, whatever its upload state.
            private int getAllDuration(List<CorpusTable> items) {
                int allDuration = 0;
                for (CorpusTable table : items) {
                    allDuration += table.getAudioDuration();
                }
                return allDuration;
            }

            @Override
            public void onRoomError(Throwable throwable) {

            }
        }));
    }

    /**
     * True only when every row is in upload state 2. An empty list returns true, but the caller
     * first requires a row for each item.
     */
    private boolean isUploadComplete(List<CorpusTable> tableList) {
        for (CorpusTable table : tableList) {
            if (table.getUploadState() != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set by the flowable query callback, and by the single query before its completion check, so
     * that check never sees the int default of 0 while time is still needed.
     */
    private int iNeedDuration;

    private void querySingleCorpusTables() {
        // Fills the list in item order, recomputes iNeedDuration, and when every item has a row
        // and no time is needed, shows either the finished dialog or the reminder that leads to
        // upload.
        corpusRepository.querySingleCorpusTables(mPkgInfoTaskBean.getPackageId(), new OnRepositoryCallBack<CorpusTable>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> tableList) {
                Timber.e(" Single 订阅到的数据库信息：%s", new Gson().toJson(tableList));
                adapter.setData(getPositiveOrderCorpusTables(tableList));
                hideDialog();
                int allDuration = 0;
                for (CorpusTable table : tableList) {
                    allDuration += table.getAudioDuration();
                }
                // Same clamping as the flowable query: for example, 600 needed minus 650 recorded
                // gives 0.
                iNeedDuration = Math.max(singleTaskPkgMinSeconds - allDuration, 0);

                // Both conditions must hold. With 5 items, 5 rows and 550 of 600 s, no dialog
                // appears, and queryCorpusShouldRecorded returns at once for the start button, so
                // only re-recording can raise the total.
                if (adapter.getItemCount() >= beanArrayList.size() && iNeedDuration == 0) {
                    // 上传 -》录制完成
                    if (isUploadComplete(tableList)) {
                        // When everything is uploaded, confirming sets RESULT_OK and closes the
                        // page.
                        new MultiplayerPairDialog.Builder(getContext())
                                .setCanceledOnTouchOutside(false)
                                .setContentGravity(Gravity.CENTER_HORIZONTAL)
                                .setButConfirm(getString(R.string.login_i_see))
                                .setButCancelVisibility(View.GONE)
                                .setContent(getString(R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results))
                                .setOnMultiplayerPairListener(() -> {
                                    setResult(RESULT_OK);
                                    finish();
                                })
                                .show();
                    } else {
                        // 尚未全部上传，弹窗提示录制完成，跳到上传页面
                        if (mMultiplayerPairDialog == null) {
                            // Built only once; later checks show the same dialog again, and its
                            // button opens the upload page.
                            mMultiplayerPairDialog = new MultiplayerPairDialog.Builder(getContext())
                                    .setCanceledOnTouchOutside(false)
                                    .setButCancelVisibility(View.GONE)
                                    .setContent(getString(R.string.two_people_you_have_completed_recording_all_conversation_tasks_please_make_sure_conversations_uploaded))
                                    .setOnMultiplayerPairListener(() -> startUploadActivity())
                                    .create();
                        }
                        mMultiplayerPairDialog.show();
                    }
                }
            }

            // Orders rows by beanArrayList rather than by database order, matching on corpus
            // number, and tags each row with the theme. Rows whose number matches no item are left
            // out, and two rows with one number both appear. For example, items A, B, C and rows
            // C, A give A, C.
            private List<CorpusTable> getPositiveOrderCorpusTables(List<CorpusTable> tableList) {
                if (tableList == null || tableList.size() == 0) {
                    return new ArrayList<>();
                }
                List<CorpusTable> corpusTables = new ArrayList<>();
                for (FindCorpus.Bean item : beanArrayList) {
                    for (CorpusTable table : tableList) {
                        if (item.getCorpusNum().equals(table.getCorpusNum())) {
                            corpusTables.add(table.setMultiplayerTheme(getString("theme")));
                        }
                    }
                }
                return corpusTables;

            }

            @Override
            public void onRoomError(Throwable throwable) {

            }
        }));
    }

    private void initRecord() {
        // Configures the shared recorder: WAV format, sample rate, bit depth, output directory and
        // the result listener.
        recordManager.init(App.getInstance(), AppConfig.isDebug());
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV);


        //默认采样率 16000
        int sampleRate = 16000;
        if (!TextUtils.isEmpty(mSamplingRate)) {
            // Integer.parseInt throws NumberFormatException when the configured rate is not a
            // number.
            sampleRate = Integer.parseInt(mSamplingRate);
        }
        Timber.e("设置的采样率：%s", sampleRate);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(sampleRate));

        // 音频位深
        //默认位深为16位（ 2 ：16bit，3 ：8bit）
        int encoding = 2;

        // Only "16" and "8" are recognised. Any other string keeps encoding 2.
        if (!TextUtils.isEmpty(mBitRate)) {
            if ("16".equals(mBitRate)) {
                encoding = 2;
            } else if ("8".equals(mBitRate)) {
                encoding = 3;
            }
        }
        Timber.e("计算后位深：%s", encoding);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(encoding));

        // Files go under AppAudio/<task id>/<batch id>/<package id>/ in the app's external files
        // directory.
        String recordDir = String.format(Locale.getDefault(), "%s/%s/%s/%s/"
                , getExternalFilesDir("AppAudio"), mTaskListBean.getId(), mTaskListBean.getBatchId(), mTaskListBean.getPackageId());
        recordManager.changeRecordDir(getExternalFilesDir(null), recordDir);
        // Receives the finished file and acts only when this page is on top. A file of size 0 is
        // dropped, and a file shorter than audioMinSeconds is deleted with a toast. Otherwise the
        // re-recorded row is updated or a new row is inserted.
        recordManager.setRecordResultListener(result -> {
            XLog.tag("双人-setRecordResultListener-onResult").i(result);
            if (ActivityManager.getInstance().getTopActivity() instanceof MultiplayerRecordingActivity) {
                Timber.e("文件大小%s", FileSizeUtil.getFileSize(result));
                if (FileSizeUtil.getFileSize(result) == 0) {
                    //录制失败
                    XLog.tag("双人-setRecordResultListener-onResult").i("FileSizeUtil.getFileSize(result) == 0");
                    hideDialog();
                    return;
                }

                int audioDuration = getAudioDuration(result);
                // For example, with a 5 s minimum, a 3 s file is deleted and no row is written.
                if (audioDuration < audioMinSeconds) {
                    XLog.tag("双人-setRecordResultListener-onResult").i(getString(R.string.two_people_you_have_not_reached_minimum_recording_duration));
                    hideDialog();
                    if (isShow()) {
                        toast(getString(R.string.two_people_you_have_not_reached_minimum_recording_duration));
                    }
                    delete(result);
                    return;
                }

                XLog.tag("双人-setRecordResultListener-onResult").i("结束录制 文件是否存在：%s -> 开始更新数据库 ", result.exists());
                if (isReRecord()) {
                    CorpusTable table = getReRecordCorpusTable(result);
                    corpusRepository.update(table);
                    XLog.tag("双人-setRecordResultListener-onResult").i("更新");
                } else {
                    CorpusTable table = getUploadCorpusTable(result);
                    corpusRepository.insert(table);
                    XLog.tag("双人-setRecordResultListener-onResult").i("插入");
                }

                // Re-record mode ends with each stored file, so the next start records a new item.
                setReRecord(false);

                // The list and the completion check are refreshed 300 ms after the write is
                // issued.
                postDelayed(() -> querySingleCorpusTables(), 300);
            }
        });
    }

    /**
     * Reuses the row being re-recorded, so its identity, item and object key stay the same. The
     * upload state returns to 0, and the file name, size, dates and duration are taken from the
     * new file.
     */
    private CorpusTable getReRecordCorpusTable(File file) {
        reRecordItem.setUploadState(0);
        reRecordItem.setLocalFileName(file.getName());
        reRecordItem.setLocalFileSize(getFileSize(file));
        reRecordItem.setObjectKey(reRecordItem.getObjectKey());
        reRecordItem.setRecordStartDate(recordStartDate);
        reRecordItem.setRecordCompleteDate(endBase);
        reRecordItem.setAudioDuration(getAudioDuration(file));
        return reRecordItem;
    }

    /**
     * 上传
     *
     * @param file
     */
    private CorpusTable getUploadCorpusTable(File file) {
        // Builds a new row from bean, the task ids and the new file. The last setUploadState in
        // the chain is 0, so new rows start in state 0 like re-recorded ones.
        Timber.d("你是谁？ %s", new Gson().toJson(bean));
        return new CorpusTable()
                .setCorpusPackageId(mTaskListBean.getPackageId())
                .setCorpusId(bean.getId())
                .setCorpusNum(bean.getCorpusNum())
                .setCorpusContent(bean.getCorpusContent())
                .setLocalFilePath(recordManager.getRecordConfig().getRecordDir())
                .setLocalFileName(file.getName())
                .setUploadState(mPkgInfoTaskBean.getUploadMode())
                .setBeginUploadTime(0)
                .setLocalFileSize(getFileSize(file))
                .setPackageType(3)
                .setRecordStartDate(recordStartDate)
                .setRecordCompleteDate(endBase)
                .setCorpusCount(beanArrayList.size())
                .setTestNum(0)
                .setObjectKey(mObjectKey)
                .setCorpusUserId(getMKUserId())
                .setCorpusType("2")
                .setUploadMode(mPkgInfoTaskBean.getUploadMode())
                .setUploadState(0)
                .setAudioDuration(getAudioDuration(file))

                .setCorpusProjectId(mTaskListBean.getId())
                .setCorpusBatchId(mTaskListBean.getBatchId())
                .setCorpusPackageId(mTaskListBean.getPackageId());
    }

    private void initRecordEvent() {
        recordManager.setRecordResultListener(result -> {
            if (ActivityManager.getInstance().getTopActivity() instanceof MultiplayerRecordingActivity) {
                Timber.e("文件大小%s", FileSizeUtil.getFileSize(result));
                if (FileSizeUtil.getFileSize(result) == 0) {
                    //录制失败
                    hideDialog();
                    return;
                }

                int audioDuration = getAudioDuration(result);
                if (audioDuration < audioMinSeconds) {
                    hideDialog();
                    if (isShow()) {
                        toast(getString(R.string.two_people_you_have_not_reached_minimum_recording_duration));
                    }
                    delete(result);
                    return;
                }
                if (isReRecord()) {
                    CorpusTable table = getReRecordCorpusTable(result);
                    corpusRepository.update(table);
                } else {
                    CorpusTable table = getUploadCorpusTable(result);
                    corpusRepository.insert(table);
                }
                setReRecord(false);
                postDelayed(() -> querySingleCorpusTables(), 300);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Stop/continue toggles pause and resume. Start clears re-record mode and records the next
        // item. End asks for confirmation, then stops.
        if (v == mpRecordingStopContinueView) {
            clickStopContinueView();
        } else if (v == mpRecordingStartView) {
            setReRecord(false);
            queryCorpusShouldRecorded();
        } else if (v == mpRecordingEndView) {
            new MultiplayerPairDialog.Builder(getContext())
                    .setCanceledOnTouchOutside(false)
                    .setContentGravity(Gravity.CENTER_HORIZONTAL)
                    .setContent(getString(R.string.two_people_are_you_sure_to_end_this_call))
                    .setOnMultiplayerPairListener(() -> clickEndView(false))
                    .show();
        }
    }

    @Override
    public void onCorpusItemPlayCallBack(int position) {
        Timber.e("播放or停止音频");
        // Playback is refused while recording. Tapping the item that is already playing only stops
        // it.
        if (isRecording()) return;
        //关闭已经播放了的控件
        if (closeAlreadyPlayedItem(position)) {
            audioPlayerRelease();
            return;
        }
        CorpusTable audioInfoBean = adapter.getItem(position);

        // 正在播放了，需要把正在播放的关闭掉
        audioPlayerRelease();

        // The local file is tried first, at path plus name. If it is gone, the OSS copy is used
        // when the row has both an object key and a file name.
        boolean fileExists = FileUtils.isFileExists(new File(audioInfoBean.getLocalFilePath() + audioInfoBean.getLocalFileName()));
        Timber.e("获取本地音频失败+%s", audioInfoBean.getLocalFilePath() + audioInfoBean.getLocalFileName());
        if (fileExists) {
            playAudioUrl(new File(audioInfoBean.getLocalFilePath() + audioInfoBean.getLocalFileName()).getAbsolutePath());
            // Marks the row as playing so closeAlreadyPlayedItem can find it later.
            adapter.setItem(position, adapter.getItem(position).setWhetherToPlay(true));
        } else if (!TextUtils.isEmpty(audioInfoBean.getObjectKey()) && !TextUtils.isEmpty(audioInfoBean.getLocalFileName())) {
            // The OSS call runs on a pool thread before a URL is signed; the rows and the player
            // are touched back on the main thread, where playback is again refused while recording.
            ThreadPoolManager.getInstance().execute(() -> {
            try {
                // The object name is the row's key prefix with its file name appended, the same
                // form used when rows are created.
                boolean exist = doesObjectExist(AppConfig.getOssBucketName(), audioInfoBean.getObjectKey() + audioInfoBean.getLocalFileName());
                if (exist) {
                    //获取URL
                    String audioUrl = presignConstrainedObjectURL(AppConfig.getOssBucketName(),
                            audioInfoBean.getObjectKey() + audioInfoBean.getLocalFileName(),
                            new Date(System.currentTimeMillis() + 15768000000L).getTime());

                    post(() -> {
                        if (isRecording()) return;
                        audioPlayerRelease();
                        closeAlreadyPlayedItem(Integer.MAX_VALUE);
                        //播放条目
                        playAudioUrl(audioUrl);
                        //修改播放音频条目状态
                        adapter.setItem(position, adapter.getItem(position).setWhetherToPlay(true));
                    });
                } else {
                    //关闭已经播放过的控件
                    post(() -> {
                        closeAlreadyPlayedItem(position);
                        toast(getString(R.string.failed_to_get_audio_link));
                    });
                }
            } catch (ClientException | ServiceException e) {
                Timber.e(e);
                //关闭已经播放过的控件
                post(() -> {
                    closeAlreadyPlayedItem(position);
                    toast(getString(R.string.failed_to_get_audio_link));
                });
            }
            });
        } else {
            //音频检查失败，关闭已经播放过的控件
            Timber.e("获取音频失败+%s", audioInfoBean.getObjectKey() + audioInfoBean.getLocalFileName());
            closeAlreadyPlayedItem(position);
            toast(getString(R.string.failed_to_get_audio_link));
        }

    }

    /**
     * 关闭其他正在播放的音频条目
     *
     * @param position position
     */
    private boolean closeAlreadyPlayedItem(int position) {
        // Example with row 2 playing: closeAlreadyPlayedItem(2) clears it and returns true,
        // meaning the tap was a stop. closeAlreadyPlayedItem(4) clears row 2 and returns false.
        // Integer.MAX_VALUE as the argument clears whichever row is playing and returns false.
        int whetherToPlayItem = getWhetherToPlayItem();
        if (position != Integer.MAX_VALUE && whetherToPlayItem == position) {
            adapter.setItem(whetherToPlayItem, adapter.getItem(whetherToPlayItem).setWhetherToPlay(false));
            return true;
        }
        if (whetherToPlayItem != Integer.MAX_VALUE) {
            adapter.setItem(whetherToPlayItem, adapter.getItem(whetherToPlayItem).setWhetherToPlay(false));
        }
        return false;
    }

    /**
     * 获取已经点击播放了的下标啊
     */
    private int getWhetherToPlayItem() {
        // Returns the index of the first row flagged as playing, or Integer.MAX_VALUE when no row
        // is flagged, which callers treat as no row.
        for (int i = 0, size = adapter.getData().size(); i < size; i++) {
            CorpusTable item = adapter.getData().get(i);
            if (item.isWhetherToPlay()) {
                return i;
            }
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onCorpusItemReRecord(int position) {
        // Ignored while recording. Otherwise it remembers the row and starts recording into it,
        // skipping the next-item search.
        if (!isRecording()) {
            setReRecord(true);
            reRecordItem = adapter.getItem(position);
            queryCorpusShouldRecorded();
        }
    }

    private void setReRecord(boolean isReRecord) {
        this.isReRecord = isReRecord;
    }

    public boolean isReRecord() {
        return isReRecord;
    }

    /**
     * 播放音频url
     *
     * @param url url
     */
    @DebugLog
    private void playAudioUrl(String url) {
        Timber.i("音频url:%s", url);
        try {
            Timber.i("初始化 MediaPlayer");
            // Prepared in the background (prepareAsync below); this listener starts playback once
            // the audio is ready. Any exception releases the player and clears the play flags.
            audioPlayer = new MediaPlayer();
            audioPlayer.setLooping(false);
            audioPlayer.setDataSource(url);
            //播放开始监听
            audioPlayer.setOnPreparedListener(MediaPlayer::start);
            //播放结束监听
            audioPlayer.setOnCompletionListener(player -> {
                //释放MediaPlayer
                audioPlayerRelease();
                //关闭播放的条目
                closeAlreadyPlayedItem(Integer.MAX_VALUE);
            });
            //错误监听
            audioPlayer.setOnErrorListener((player, what, extra) -> {
                //释放MediaPlayer
                audioPlayerRelease();
                //关闭播放的条目
                closeAlreadyPlayedItem(Integer.MAX_VALUE);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            audioPlayer.prepareAsync();
        } catch (Exception e) {
            Timber.e(e);
            //释放MediaPlayer
            audioPlayerRelease();
            //关闭播放的条目
            closeAlreadyPlayedItem(Integer.MAX_VALUE);
        }
    }

    /**
     * 释放AudioPlayer 播放资源
     */
    private void audioPlayerRelease() {
        // Only logs when no player exists, which lets callers invoke it before every play or exit.
        if (null != audioPlayer) {
            Timber.i("audioPlayer != null");
            audioPlayer.release();
            audioPlayer = null;
        } else {
            Timber.i("audioPlayer == null");
        }
    }

    @SingleClick
    @CheckStorage
    @Permissions(Manifest.permission.RECORD_AUDIO)
    private void queryCorpusShouldRecorded() {
        // In re-record mode, reRecordItem is already set and bean is left unchanged. When every
        // item has a row, nothing starts. Otherwise bean becomes the first item without a row.
        if (isReRecord()) {
            Timber.e("重录");
        } else if (adapter.getItemCount() >= beanArrayList.size()) {
            return;
        } else {
            int currentRecordingProgress = getCurrentRecordingProgress(adapter.getData());
            Timber.e("当前进度：%s", currentRecordingProgress);
            bean = beanArrayList.get(currentRecordingProgress);
        }

        clickStartView();
    }


    /**
     * Runs on the main thread. It closes the reminder dialog if it is showing, then after 100 ms
     * shows the finished dialog unless the page is finishing; that dialog's confirm sets
     * RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadSuccessMessageEvent(UploadSuccessMessage message) {
        Timber.e("上传服务上传:%s", new Gson().toJson(message));
        Timber.e("mReminderDialog != null:%s", mMultiplayerPairDialog != null);
        Timber.e("mReminderDialog.isShowing()%s", mMultiplayerPairDialog != null && mMultiplayerPairDialog.isShowing());
        Timber.e("!isFinishing()%s", !isFinishing());
        //如果上传对话框正在显示的话，把对话框关闭
        if (mMultiplayerPairDialog != null && mMultiplayerPairDialog.isShowing() && !isFinishing()) {
            Timber.e("进来 啊");
            mMultiplayerPairDialog.dismiss();
        }

        postDelayed(() -> {
            if (!isFinishing()) {
                new MultiplayerPairDialog.Builder(getContext())
                        .setCanceledOnTouchOutside(false)
                        .setButConfirm(getString(R.string.login_i_see))
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setButCancelVisibility(View.GONE)
                        .setContent(getString(R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results))
                        .setOnMultiplayerPairListener(() -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            }
        }, 100);

    }


    /**
     * Returns the index of the first item in beanArrayList whose id has no row, matched on corpus
     * id. For example, ids A, B, C with rows for A and C give 1. An empty list gives 0, and so
     * does a list that covers every item.
     */
    private int getCurrentRecordingProgress(List<CorpusTable> adapterData) {
        if (adapterData == null || adapterData.size() == 0) {
            return 0;
        }
        for (int i = 0; i < beanArrayList.size(); i++) {
            if (hasNoCorpusTable(adapterData, beanArrayList.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * id.equals throws when an item's id is null.
     */
    private boolean hasNoCorpusTable(List<CorpusTable> adapterData, String id) {
        for (CorpusTable table : adapterData) {
            if (id.equals(table.getCorpusId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ends the file, clears both flags and freezes the chronometer. endBase becomes the completion
     * date of the row written from this file.
     */
    private void doStop() {
        XLog.tag("双人-doStop").i("结束");
        recordManager.stop();
        isPause = false;
        isStart = false;
        mpRecordingChronometer.stop();
        endBase = System.currentTimeMillis();
    }

    /**
     * pauseBase is now minus base, the time on display. For example, base 10 000 ms and a pause at
     * 40 000 ms give 30 000.
     */
    private void doPause() {
        Timber.i("暂停事件");
        XLog.tag("双人-doPause").i("暂停");
        recordManager.pause();
        isPause = true;
        isStart = false;
        pauseBase = SystemClock.elapsedRealtime() - mpRecordingChronometer.getBase();
        mpRecordingChronometer.stop();
        setStopContinueView(true);
        mpRecordingStopContinueBut.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mp_recording_continue_icon));
        mpRecordingStopContinueTv.setText(getString(R.string.two_people_continue));
    }

    /**
     * On resume, the base moves back by pauseBase: with 30 000 and a resume at 90 000, the base is
     * 60 000 and the display continues at 00:30. A fresh start names the file from the re-record
     * row's or bean's corpus number, the gender digit and the user id, records the start time and
     * resets the display.
     */
    private void doPlay() {
        requestAppAudioFocus();
        if (isPause) {
            //继续录制
            recordManager.resume();
            mpRecordingChronometer.setBase(SystemClock.elapsedRealtime() - pauseBase);
        } else {
            //开始录制
            String audioName = createAudioName(isReRecord() ? reRecordItem.getCorpusNum() : bean.getCorpusNum(), getAudioNameGender(), getMKUserId(), false);
            XLog.tag("双人-doPlay").i(audioName);
            recordManager.start(audioName);
            recordStartDate = System.currentTimeMillis();
            mpRecordingChronometer.setBase(SystemClock.elapsedRealtime());
        }
        mpRecordingChronometer.start();
        isStart = true;
        setStopContinueView(false);
        mpRecordingStopContinueBut.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mp_recording_stop_icon));
        mpRecordingStopContinueTv.setText(getString(R.string.two_people_pause));
    }

    /**
     * Gives "0" for male values and for any unrecognised or missing gender, and "1" for female, in
     * Chinese or English.
     */
    private String getAudioNameGender() {
        String audioNameGender;
        if ("男".equals(getMKUserGender()) || "male".equals(getMKUserGender())) {
            audioNameGender = "0";
        } else if ("女".equals(getMKUserGender()) || "female".equals(getMKUserGender())) {
            audioNameGender = "1";
        } else {
            audioNameGender = "0";
        }
        return audioNameGender;
    }

    /**
     * isStart is true while the recorder runs. isPause is true after a pause until doPlay or
     * doStop. Both false means idle.
     */
    private boolean isPause;
    private boolean isStart;

    @SingleClick
    private void clickStopContinueView() {
        Timber.i("按钮状态%s", isStop());
        // Running leads to doPause. Paused or idle leads to doPlay, which resumes or starts
        // depending on isPause.
        if (isStart) {
            doPause();
        } else {
            doPlay();
        }
    }

    private void setStopContinueView(boolean status) {
        isStop = status;
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * Stops playback, then swaps the start button for stop/continue and end. With isStart false,
     * doPlay resumes a paused recording or starts a new one.
     */
    private void clickStartView() {
        //关闭正在播放的条目
        audioPlayerRelease();
        closeAlreadyPlayedItem(Integer.MAX_VALUE);

        mpRecordingStopContinueView.setVisibility(View.VISIBLE);
        mpRecordingStartView.setVisibility(View.INVISIBLE);
        mpRecordingEndView.setVisibility(View.VISIBLE);

        if (isStart) {
            doPause();
        } else {
            doPlay();
        }
    }

    @SingleClick
    private void clickEndView(boolean isOnStop) {
        Timber.e("SingleClick  暂停 %s %s", isOnStop, isStop());
        // The progress dialog is shown only here. It is hidden when the result listener rejects a
        // file, when the single query runs, or in onResume.
        if (!isOnStop) {
            showDialog();
        }
        // The buttons return to the start layout 100 ms later.
        postDelayed(() -> {
            mpRecordingStopContinueView.setVisibility(View.INVISIBLE);
            mpRecordingStartView.setVisibility(View.VISIBLE);
            mpRecordingEndView.setVisibility(View.INVISIBLE);
        }, 100);
        // If paused, the pause icon and label are restored, so the next recording begins with
        // them.
        if (isStop()) {
            setStopContinueView(false);
            mpRecordingStopContinueBut.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.mp_recording_stop_icon));
            mpRecordingStopContinueTv.setText(getString(R.string.two_people_pause));
        }
        // doStop stops the recorder, which passes the file to the result listener, and sets
        // endBase.
        doStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the keep-alive service, unregisters the bus and the call receiver, gives up audio
        // focus and clears the repository. The upload service is stopped only if it is running.
        super.onDestroy();
        Timber.e("销毁");
        stopKeepAppLifeService();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mTelephonyReceive);
        abandonAppAudioFocus();

        corpusRepository.clear();
        if (isServiceWorked(getContext(), AudioUploadService.class.getName())) {
            Intent intent = new Intent(getActivity(), AudioUploadService.class);
            stopService(intent);
        }
    }

    /**
     * Receives true when the page ends with RESULT_OK and false when it is cancelled.
     */
    public interface OnCompleteListener {
        void onCompleteCallBack(boolean success);
    }

}
