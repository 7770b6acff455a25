/*
 * Drives recording of a sentence list for one speaker. initData reads the intent, chooses the test
 * or formal set, starts the upload service, sets up the checks and the recorder, then subscribes
 * to the package's Room rows. Each finished WAV is checked for size and length, analysed per
 * millisecond and stored as a corpus row. Every Room report rebuilds mRecorded, which drives the
 * progress text, the buttons, the automatic page choice and the two dialogs. RESULT_OK is set only
 * after a successful repeat check. onClick and startRecording hand their bodies to aspects by
 * hand.
 */
package com.galbetia.magiccollection.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.media.AudioFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.elvishew.xlog.XLog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseDialog;
import com.kevin.widget.layout.NoScrollViewPager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.RecordingButAction;
import com.galbetia.magiccollection.action.ServiceAction;
import com.galbetia.magiccollection.aop.Permissions;
import com.galbetia.magiccollection.aop.PermissionsAspect;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.aop.SingleClickAspect;
import com.galbetia.magiccollection.app.App;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.audiodetection.detection.BaseExecute;
import com.galbetia.magiccollection.audiodetection.detection.CutoffAfterExecute;
import com.galbetia.magiccollection.audiodetection.detection.DetectionToolAction;
import com.galbetia.magiccollection.audiodetection.detection.MinimumVolumeExecute;
import com.galbetia.magiccollection.eventmessage.QuietHintEvent;
import com.galbetia.magiccollection.eventmessage.UploadSuccessMessage;
import com.galbetia.magiccollection.http.api.CheckRepeatPython;
import com.galbetia.magiccollection.http.api.GetInProgressDetail;
import com.galbetia.magiccollection.http.api.GetTaskList;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.listener.OnRepositoryListener;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.ui.adapter.VoicePagerAdapter;
import com.galbetia.magiccollection.ui.dialog.MessageConfirmDialog;
import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;
import com.galbetia.magiccollection.ui.fragment.ShortVoiceFragment;
import com.galbetia.magiccollection.widget.RecordingButton;
import com.galbetia.magiccollection.widget.RecordingNextButton;
import com.galbetia.magiccollection.widget.RecordingPlayButton;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Single-person recorder: one sentence a page, record / play back / next, each recording checked,
 * stored in Room and uploaded by AudioUploadService; the test set while the package is in its test
 * stage, else the formal set. onClick is woven by hand like AgoraCallingActivity, so this class must
 * stay out of ajc's weaving.
 */
public class SingleShortVoiceActivity extends AppActivity implements RecordingButAction, DetectionToolAction,
        FileAction, ServiceAction, RecordingButton.RecordingButtonListener, RecordingPlayButton.RecordingPlayListener,
        RecordingNextButton.RecordingNextListener {

    /**
     * Keys for the two checks. initExecutes always adds a name and its check together, so
     * mExecuteNameList and mExecuteList stay index-aligned.
     */
    private static final String CUTOFF_AFTER = "cutoffAfter";
    private static final String MINIMUM_VOLUME = "minimumVolume";

    public static void start(BaseActivity activity, TaskTable taskTable, TaskListBean taskListBean, GetInProgressDetail.Bean detail,
                             String gender, ArrayList<GetTaskList.Bean> corpus, boolean isReRecord, OnCompleteListener listener) {
        // Nothing opens, and the listener is not called, without the task, the package or sentences.
        if (taskTable == null || taskListBean == null || detail == null || corpus == null || corpus.isEmpty()) {
            Timber.e("单人 start: 任务或语料为空");
            return;
        }
        // These keys must match the ones initData reads back.
        Intent intent = new Intent(activity, SingleShortVoiceActivity.class)
                .putExtra("TASK_TABLE", taskTable)
                .putExtra("TASK_MESSAGE", taskListBean)
                .putExtra("PACKAGE_MESSAGE", detail)
                .putExtra("gender", gender)
                .putExtra("isReRecord", isReRecord)
                .putParcelableArrayListExtra("CORPUS_MESSAGE", corpus);
        // RESULT_OK reports true and RESULT_CANCELED false; other codes report nothing.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener != null && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
                listener.onCompleteCallBack(resultCode == RESULT_OK);
            }
        });
    }

    private NoScrollViewPager pager;
    private AppCompatTextView progressTv;
    private RecordingButton recordingButton;
    private RecordingPlayButton playButton;
    private RecordingNextButton nextButton;
    private VoicePagerAdapter pagerAdapter;

    /**
     * Copies of the start extras, set once in initData and read throughout.
     */
    private TaskTable mTaskTable;
    private TaskListBean mTaskListBean;
    private GetInProgressDetail.Bean mDetailBean;
    private ArrayList<GetTaskList.Bean> mCorpusList;
    private String mGender;
    /**
     * True for the test set; it picks corpus type "1" or "2", the title and the repeat check's
     * type.
     */
    private boolean isTest;
    /**
     * Storage key prefix shared by every row this page writes.
     */
    private String mObjectKey;

    /**
     * getInstance returns one shared recorder; initRecord reconfigures it for this page, and
     * onDestroy clears its result listener.
     */
    private final RecordManager recordManager = RecordManager.getInstance();
    /**
     * Created in initData, hence the null check in onDestroy.
     */
    CorpusRepository corpusRepository;
    /**
     * Wall-clock ms when the current recording started and ended; both go into its corpus row.
     */
    long startBase, endBase;
    /** The sentence being recorded, so the result belongs to it whatever page is shown. */
    private GetTaskList.Bean mRecordingBean;
    /**
     * Kept as one object so that onEndCallBack can remove exactly this posted runnable.
     */
    private final Runnable mMaxDurationRunnable = this::recordButEnd;

    /** Rows of this package and corpus type, by corpus id, as Room last reported them. */
    private final Map<String, CorpusTable> mRecorded = new HashMap<>();
    /**
     * mRecordedCount starts at -1, so the first report with every sentence recorded still counts
     * as a change and shows the recorded-all dialog.
     */
    private int mUploadedCount, mRecordedCount = -1;
    /**
     * mAllUploaded holds the previous report's state, so the repeat dialog opens on the change to
     * all uploaded. mPageChosen turns true at the first record or next press, and after that Room
     * reports no longer move the page.
     */
    private boolean mAllUploaded, mPageChosen;

    private final List<BaseExecute> mExecuteList = new ArrayList<>();
    private final List<String> mExecuteNameList = new ArrayList<>();

    /**
     * Both are kept so that each can be closed, and so that the repeat dialog is not stacked
     * twice.
     */
    private BaseDialog mRecordedAllDialog, mRepeatPythonDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.single_short_voice_activity;
    }

    @Override
    protected void initView() {
        // Keeps the screen from dimming or locking in the middle of a recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pager = findViewById(R.id.single_short_voice_pager);
        progressTv = findViewById(R.id.single_short_voice_progress);
        recordingButton = findViewById(R.id.single_short_voice_but_record);
        playButton = findViewById(R.id.single_short_voice_but_play);
        nextButton = findViewById(R.id.single_short_voice_but_next);
        // All three buttons go through onClick, the debounced entry point.
        setOnClickListener(recordingButton, playButton, nextButton);
    }

    @Override
    protected void initData() {
        // Read back with the keys start wrote; start refuses a null task, package or sentence
        // list, so these are set when the page is opened through it.
        mTaskTable = getParcelable("TASK_TABLE");
        mTaskListBean = getParcelable("TASK_MESSAGE");
        mDetailBean = getParcelable("PACKAGE_MESSAGE");
        mCorpusList = getParcelableArrayListExtra("CORPUS_MESSAGE");
        mGender = getString("gender");
        // In this class isReRecord only changes the title.
        boolean isReRecord = getBoolean("isReRecord", false);
        // Same rule as TaskDetailsActivity: the test set while the package is below 120 and has one.
        int status = mDetailBean.getTaskStatus();
        // E.g. status 100 with testNum 20 records the test set; status 10, any status of 120 or
        // more, or testNum 0 records the formal set.
        isTest = status != 10 && status < 120 && mDetailBean.getTestNum() != 0;
        setTitle(isReRecord ? (isTest ? R.string.task_details_retest : R.string.two_people_redo_task)
                : (isTest ? R.string.task_details_test_task : R.string.task_details_formal_task));

        // The service counts uploaded rows of this corpus type against the corpus count.
        mTaskTable.setCorpusCount(mCorpusList.size()).setAutoUpload(mDetailBean.getUploadMode()).setPackageType(isTest);
        // Registered here and unregistered in onDestroy; receives UploadSuccessMessage on the main
        // thread.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(getActivity(), AudioUploadService.class);
        intent.putExtra("TASK_TABLE", mTaskTable);
        intent.putParcelableArrayListExtra("CORPUS_MESSAGE", mCorpusList);
        // The service gets the task table after the setters above, so it sees the corpus count,
        // upload mode and package type.
        startService(intent);

        // Path segments: the bucket path, two fixed folders, then the project, batch and package
        // ids.
        mObjectKey = OssManager.createObjectKey(AppConfig.getOssBucketPath(), "data-collect", "appAudio",
                String.valueOf(mTaskListBean.getId()), String.valueOf(mTaskListBean.getBatchId()), String.valueOf(mTaskListBean.getPackageId()));
        initExecutes();
        initRecord();

        pagerAdapter = new VoicePagerAdapter(getSupportFragmentManager(), mCorpusList);
        pager.setAdapter(pagerAdapter);
        corpusRepository = new CorpusRepository(null);
        // Issued after the pager has its adapter, because each report moves the pager and reads
        // its current page. The flowable query reports again whenever the rows change.
        corpusRepository.queryFlowableCorpusTables(mTaskTable.getPackageId(), isTest, new OnRepositoryCallBack<>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> tables) {
                onCorpusTables(tables);
            }
        }));
    }

    /**
     * The checks the package's audioConfig switches on: truncation (the first maxtTruncation of a
     * recording must stay under cutTonesMonitoringMaximum) and minimum volume.
     */
    private void initExecutes() {
        // Without audioConfig no check is added, and executeChecks finds neither.
        GetInProgressDetail.Bean.AudioConfig config = mDetailBean.getAudioConfig();
        if (config == null) {
            return;
        }
        if (config.isTruncationCheck()) {
            mExecuteNameList.add(CUTOFF_AFTER);
            // E.g. maxtTruncation "100ms" and a maximum of "-45" give a 100 ms window and a limit
            // of -45.
            mExecuteList.add(new CutoffAfterExecute().setCutoffAfterTime(parseMillis(config.getMaxtTruncation()))
                    .setCutoffMaxValue(parseNumber(config.getCutTonesMonitoringMaximum())));
        }
        if (config.isMinVolumeCheck()) {
            mExecuteNameList.add(MINIMUM_VOLUME);
            mExecuteList.add(new MinimumVolumeExecute());
        }
    }

    @Override
    public List<BaseExecute> getExecuteList() {
        return mExecuteList;
    }

    @Override
    public List<String> getExecuteNameList() {
        return mExecuteNameList;
    }

    /** The first number in a config value such as "100ms", "0dB" or "-45"; 0 when there is none. */
    private static float parseNumber(String value) {
        // "-45.5dB" yields -45.5, and "1e3" yields 1, because exponents are not part of the
        // pattern; null is read as an empty string.
        Matcher matcher = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(value == null ? "" : value);
        return matcher.find() ? Float.parseFloat(matcher.group()) : 0;
    }

    /** A time such as "100ms", "0.1s" or "0.1" (seconds) in milliseconds. */
    private static long parseMillis(String value) {
        float number = parseNumber(value);
        // "100ms" stays 100; "0.1s" and "0.1" both become 0.1 × 1000 = 100. The cast truncates, so
        // "1.5ms" gives 1.
        return value != null && value.trim().endsWith("ms") ? (long) number : (long) (number * 1000);
    }

    private void initRecord() {
        recordManager.init(App.getInstance(), AppConfig.isDebug());
        // WAV stores raw PCM after a header, the layout getSoundValueMillisMap reads.
        recordManager.changeFormat(RecordConfig.RecordFormat.WAV);
        GetInProgressDetail.Bean.AudioConfig config = mDetailBean.getAudioConfig();
        String samplingRate = config == null ? null : config.getSamplingRate();
        String bitRate = config == null ? null : config.getBitRate();
        // 16000 Hz unless set; encoding 2 = 16 bit, 3 = 8 bit (only "8" selects 8 bit).
        recordManager.changeRecordConfig(recordManager.getRecordConfig()
                .setSampleRate(TextUtils.isEmpty(samplingRate) ? 16000 : Integer.parseInt(samplingRate))
                .setEncodingConfig("8".equals(bitRate) ? 3 : 2));
        // The formatted directory ends in a slash, e.g. <files>/AppAudio/7/3/12/ for project 7,
        // batch 3 and package 12. getPlayFile appends file names to the stored directory with no
        // separator.
        recordManager.changeRecordDir(getExternalFilesDir(null), String.format(Locale.getDefault(), "%s/%s/%s/%s/",
                getExternalFilesDir("AppAudio"), mTaskListBean.getId(), mTaskListBean.getBatchId(), mTaskListBean.getPackageId()));
        initRecordEvent();
    }

    /**
     * A finished file that is empty or shorter than audioMinSeconds is dropped; otherwise it is
     * checked and its row is updated, or inserted when Room has none.
     */
    private void initRecordEvent() {
        // Runs when the recorder delivers a file after stop; mRecordingBean still names the
        // sentence started in onStartCallBack.
        recordManager.setRecordResultListener(file -> {
            // Closes the wait dialog opened in onEndCallBack, on every outcome.
            hideDialog();
            XLog.tag("单人-initRecordEvent-setRecordResultListener").i(file);
            // A zero-byte file writes no row; the buttons fall back to the state of the shown
            // page.
            if (getFileSize(file) == 0) {
                refreshButtons();
                return;
            }
            if (getAudioDuration(file) < mDetailBean.getAudioMinSeconds()) {
                toast(R.string.two_people_you_have_not_reached_minimum_recording_duration);
                // The file is removed from disk, so no row ever points to a take that is too
                // short.
                delete(file);
                refreshButtons();
                return;
            }
            // The checks run synchronously before the row query, so the cut-off text is set by the
            // time the row is stored.
            executeChecks(file);
            corpusRepository.querySingleCorpusTable(mRecordingBean.getId(), getCorpusType(),
                    new OnRepositoryCallBack<>(new SingleShortVoiceActivityCorpusRecordResultListener(this, file)));
        });
    }

    /**
     * Runs the switched-on checks over the level of each millisecond of the file: a cut-off start is
     * shown under the sentence, and the quiet hint goes to the sentence pages.
     */
    private void executeChecks(File file) {
        // One entry per millisecond of audio; an unreadable file gives an empty map.
        HashMap<Long, Integer> sound = getSoundValueMillisMap(file);
        String result = "";
        BaseExecute cutoff = findExecute(CUTOFF_AFTER);
        if (cutoff != null) {
            ((CutoffAfterExecute) cutoff).execute(sound, 0);
            // A true result selects the cut-off text; otherwise the empty result is passed on.
            if (cutoff.getExecuteResult().isResult()) {
                result = getString(R.string.single_short_voice_cut_off);
            }
        }
        BaseExecute minimum = findExecute(MINIMUM_VOLUME);
        if (minimum != null) {
            // The average level over all milliseconds: 1000 entries summing to 42000 give 42.
            // Silent milliseconds count as 0 and pull the average down.
            long sum = 0;
            for (int value : sound.values()) {
                sum += value;
            }
            float level = sound.isEmpty() ? 0 : (float) sum / sound.size();
            // The package's minVolume, parsed the same way, is the threshold. getAudioConfig is
            // non-null here, since initExecutes adds checks only when it exists.
            EventBus.getDefault().post(new QuietHintEvent(minimum.execute(level, parseNumber(mDetailBean.getAudioConfig().getMinVolume()))));
        }
        // Found from the recorded sentence, not from the page on screen, since the user may have
        // paged on before the file arrived.
        int position = mCorpusList.indexOf(mRecordingBean);
        pagerAdapter.setCurrentList(position, result);
        ShortVoiceFragment fragment = pagerAdapter.getCurrentFragment();
        // The shown fragment is updated only when it belongs to that sentence; otherwise only the
        // adapter is told.
        if (fragment != null && position == pager.getCurrentItem()) {
            fragment.setRecordingResult(result);
        }
    }

    /**
     * Level in dB of each millisecond of a WAV recording (20·log10 of the RMS in 16-bit sample units:
     * 0 for silence, about 90 at full scale, the scale of a maximum such as "0dB"), keyed by its offset in ms.
     */
    private HashMap<Long, Integer> getSoundValueMillisMap(File file) {
        HashMap<Long, Integer> map = new HashMap<>();
        RecordConfig config = recordManager.getRecordConfig();
        // Read back from the config so that it matches what the recorder wrote; any encoding other
        // than 8 bit counts as 2 bytes.
        int bytes = config.getEncodingConfig() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        // Samples per ms times bytes per sample: 16000 Hz at 16 bit gives 16 × 2 = 32 bytes. Rates
        // under 1000 Hz still use one sample per block.
        int blockSize = Math.max(1, config.getSampleRate() / 1000) * bytes;
        // The whole file is read into memory: a 60 s take at 16 kHz and 16 bit is about 1.9 MB.
        byte[] data = new byte[(int) file.length()];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.readFully(data);
        } catch (IOException e) {
            Timber.e(e);
            return map;
        }
        long ms = 0;
        // Starts after the 44-byte header and drops a trailing partial block: 44 + 3200 bytes at
        // 32 bytes a block gives 100 entries, keys 0 to 99.
        for (int offset = 44; offset + blockSize <= data.length; offset += blockSize, ms++) {
            double sum = 0;
            for (int i = offset; i < offset + blockSize; i += bytes) {
                // 8-bit samples are unsigned around 128 and are scaled by 256 into the 16-bit
                // range. 16-bit samples are little-endian: the low byte is masked and the high
                // byte is sign-extended.
                double sample = bytes == 1 ? ((data[i] & 0xff) - 128) * 256 : (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                sum += sample * sample;
            }
            // E.g. every sample at 1000 gives an RMS of 1000 and 20·log10(1000) = 60 dB. An RMS of
            // 1 or less maps to 0, so log10 never sees 0.
            double rms = Math.sqrt(sum / (blockSize / bytes));
            map.put(ms, rms > 1 ? (int) Math.round(20 * Math.log10(rms)) : 0);
        }
        return map;
    }

    /** "1" for the test set, "2" for the formal set, as Room and the upload service use it. */
    private String getCorpusType() {
        return isTest ? "1" : "2";
    }

    /**
     * A new row for the file just recorded, in the form AudioUploadService uploads for packageType 1.
     */
    CorpusTable getUploadCorpusTable(File file) {
        // Built from mRecordingBean and the start and end times, so it belongs to the take that
        // just finished. uploadState starts at 0, and onCorpusTables counts state 2 as uploaded.
        return new CorpusTable()
                .setCorpusId(mRecordingBean.getId())
                .setCorpusNum(mRecordingBean.getCorpusNum())
                .setCorpusContent(mRecordingBean.getCorpusContent())
                .setLocalFilePath(recordManager.getRecordConfig().getRecordDir())
                .setLocalFileName(file.getName())
                .setLocalFileSize(getFileSize(file))
                .setBeginUploadTime(0)
                .setPackageType(1)
                .setRecordStartDate(startBase)
                .setRecordCompleteDate(endBase)
                .setCorpusCount(mDetailBean.getCorpusCount())
                .setTestNum(mDetailBean.getTestNum())
                .setObjectKey(mObjectKey)
                .setCorpusUserId(getMKUserId())
                .setCorpusType(getCorpusType())
                .setUploadMode(mDetailBean.getUploadMode())
                .setUploadState(0)
                .setAudioDuration(getAudioDuration(file))
                .setCorpusProjectId(mTaskListBean.getId())
                .setCorpusBatchId(mTaskListBean.getBatchId())
                .setCorpusPackageId(mTaskListBean.getPackageId());
    }

    /**
     * Keeps the rows of these sentences; until the user acts, the page follows the first sentence
     * without a recording. When every sentence is recorded the user is sent to the upload list, and
     * when every one is uploaded the repeat check is offered.
     */
    private void onCorpusTables(List<CorpusTable> tables) {
        // Rebuilt from scratch on each report; rows whose corpus id is not in this page's list are
        // ignored.
        mRecorded.clear();
        mUploadedCount = 0;
        for (CorpusTable table : tables) {
            if (indexOf(table.getCorpusId()) >= 0) {
                mRecorded.put(table.getCorpusId(), table);
                // Upload state 2 counts as uploaded.
                mUploadedCount += table.getUploadState() == 2 ? 1 : 0;
            }
        }
        if (!mPageChosen) {
            int page = nextPage(-1);
            // Until the user acts, the page jumps to the first unrecorded sentence, or to page 0
            // when all are recorded. The size - 1 branch is taken only when nextPage returns -1,
            // which here means an empty list.
            pager.setCurrentItem(page < 0 ? mCorpusList.size() - 1 : page);
        }
        updateProgress();
        // A report that arrives during a recording updates only the progress; buttons and dialogs
        // wait for a report with no recording running.
        if (recordingButton.isRecording()) {
            return;
        }
        refreshButtons();
        int count = mRecorded.size();
        // E.g. 10 sentences, 10 rows and 10 uploaded means all uploaded. 10 rows with 7 uploaded
        // shows the recorded-all dialog, once for each change in the row count.
        boolean allUploaded = count == mCorpusList.size() && mUploadedCount == count;
        if (allUploaded && !mAllUploaded) {
            showRepeatPythonDialog();
        } else if (!allUploaded && count == mCorpusList.size() && count != mRecordedCount) {
            showRecordedAllDialog();
        }
        // Stored after the dialogs, so the next report compares against this one.
        mAllUploaded = allUploaded;
        mRecordedCount = count;
    }

    /**
     * Position of the sentence with this id, or -1 when it is not one of this page's sentences.
     */
    private int indexOf(String corpusId) {
        for (int i = 0; i < mCorpusList.size(); i++) {
            if (mCorpusList.get(i).getId().equals(corpusId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The next page without a recording after the given one (wrapping round); when all are recorded
     * the following page, or -1 at the end.
     */
    private int nextPage(int from) {
        int size = mCorpusList.size();
        for (int i = 1; i <= size; i++) {
            // Adding size keeps the index non-negative when from is -1; with size 5, from 4 and i
            // = 1 the page is 0.
            int page = (from + i + size) % size;
            if (!mRecorded.containsKey(mCorpusList.get(page).getId())) {
                return page;
            }
        }
        // Everything is recorded, so step to the following page: from 2 of 5 gives 3, and from 4
        // gives -1, so next stops at the last page.
        return from + 1 < size ? from + 1 : -1;
    }

    private void updateProgress() {
        // Current page (1-based), sentence count, recorded count and uploaded count.
        progressTv.setText(getString(R.string.single_short_voice_progress, pager.getCurrentItem() + 1, mCorpusList.size(),
                mRecorded.size(), mUploadedCount));
    }

    /** Play and next are open once the shown sentence has a recording; the record button then offers "again". */
    private void refreshButtons() {
        int current = pager.getCurrentItem();
        // Keyed by the shown page's corpus id, so a recording of another sentence does not unlock
        // these buttons.
        if (mRecorded.containsKey(mCorpusList.get(current).getId())) {
            playButEnable();
            // Next opens only when nextPage finds a target, so on the last page with everything
            // recorded it stays shut.
            if (nextPage(current) >= 0) {
                nextButEnable();
            } else {
                nextButDisables();
            }
            recordButReEndStart();
        } else {
            playButDisables();
            nextButDisables();
            recordButRestart();
        }
    }

    private void showRecordedAllDialog() {
        // Any earlier copy is dismissed first, so only the newest one stays open.
        hideRecordedAllDialog();
        // No cancel button and no outside-tap dismissal; the dialog's listener opens the upload
        // list.
        mRecordedAllDialog = new MultiplayerPairDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setButCancelVisibility(View.GONE)
                .setContent(getString(R.string.single_short_voice_recorded_all))
                .setOnMultiplayerPairListener(this::startUploadActivity)
                .show();
    }

    private void hideRecordedAllDialog() {
        // Does nothing when no dialog was made or it is already closed.
        if (mRecordedAllDialog != null && mRecordedAllDialog.isShowing()) {
            mRecordedAllDialog.dismiss();
        }
    }

    /**
     * Everything is uploaded: confirming asks the server for the repeat check, which ends the page
     * with success; cancelling keeps the page open.
     */
    private void showRepeatPythonDialog() {
        // Skipped while finishing or while already showing, so repeated reports and upload
        // messages do not stack copies.
        if (isFinishing() || mRepeatPythonDialog != null && mRepeatPythonDialog.isShowing()) {
            return;
        }
        // This dialog replaces the recorded-all dialog.
        hideRecordedAllDialog();
        mRepeatPythonDialog = new MultiplayerPairDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setContentGravity(Gravity.CENTER_HORIZONTAL)
                .setButConfirm(getString(R.string.login_i_see))
                .setContent(getString(R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results))
                .setOnMultiplayerPairListener(new SingleShortVoiceActivityMultiplayerPairListener(this))
                .show();
    }

    void hideRepeatPythonDialog() {
        if (mRepeatPythonDialog != null && mRepeatPythonDialog.isShowing()) {
            mRepeatPythonDialog.dismiss();
        }
    }

    /**
     * Sends the package id, the test and formal counts and the corpus type. Code 0 closes the page
     * with RESULT_OK, so start reports true; any other code, or a failure, leaves the page open
     * with a toast.
     */
    void postCheckRepeatPythonApi() {
        EasyHttp.post(this)
                .api(new CheckRepeatPython()
                        .setPackageId(mTaskTable.getPackageId())
                        .setTestNum(mDetailBean.getTestNum())
                        .setFormalNum(mDetailBean.getCorpusCount())
                        .setType(getCorpusType()))
                .request(new HttpCallback<HttpData<Object>>(this) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        super.onSucceed(result);
                        if (result.getCode() == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            toast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /** While recording, asks to end the recording first and answers true. */
    private boolean refuseWhileRecording() {
        // Returns false at once when idle, so the caller goes ahead.
        if (!recordingButton.isRecording()) {
            return false;
        }
        // The dialog only informs; the caller stops its own action.
        new MessageConfirmDialog.Builder(this)
                .setMessage(getString(R.string.two_people_you_recording_please_end_recording_before_trying_exit_page))
                .show();
        return true;
    }

    private void startUploadActivity() {
        if (refuseWhileRecording()) {
            return;
        }
        // Playback is stopped before leaving for the upload list.
        playButEnd();
        // Only a completed upload reopens the repeat dialog; otherwise this page simply resumes.
        UploadListActivity.start(this, mCorpusList, mTaskTable, isTest, isUploadComplete -> {
            if (isUploadComplete) {
                showRepeatPythonDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadSuccessMessageEvent(UploadSuccessMessage message) {
        // The repeat dialog follows 100 ms later; it also closes the recorded-all dialog and opens
        // only when not already up.
        hideRecordedAllDialog();
        postDelayed(this::showRepeatPythonDialog, 100);
    }

    // ---------- buttons (RecordingButAction) ----------

    @Override
    public RecordingButton getRecordingButton() {
        return recordingButton;
    }

    @Override
    public GetTaskList.Bean getGetTaskListBean() {
        // The sentence of the page on screen, which can differ from mRecordingBean.
        return mCorpusList.get(pager.getCurrentItem());
    }

    @Override
    public RecordingPlayButton getRecordingPlayButton() {
        return playButton;
    }

    @Override
    public RecordingNextButton getRecordingNextButton() {
        return nextButton;
    }

    @Override
    public RecordingButton.RecordingButtonListener getRecordingButtonListener() {
        return this;
    }

    @Override
    public RecordingPlayButton.RecordingPlayListener getRecordingPlayListener() {
        return this;
    }

    @Override
    public RecordingNextButton.RecordingNextListener getRecordingNextListener() {
        return this;
    }

    @Override
    public void onStartCallBack(GetTaskList.Bean bean) {
        // From the first recording on, Room reports no longer move the page.
        mPageChosen = true;
        // Fixed for this take; the result listener and getUploadCorpusTable read it even if the
        // page changes.
        mRecordingBean = bean;
        // Playback stops, and play and next stay locked while recording.
        playButEnd();
        playButDisables();
        nextButDisables();
        requestAppAudioFocus();
        startBase = System.currentTimeMillis();
        recordManager.start(createAudioName(bean.getCorpusNum(), getAudioNameGender(), getMKUserId(), isTest));
        // A recording ends by itself at the package's longest allowed length.
        if (mDetailBean.getAudioMaxSeconds() > 0) {
            // E.g. 30 max seconds posts recordButEnd after 30000 ms; 0 or less sets no limit.
            postDelayed(mMaxDurationRunnable, mDetailBean.getAudioMaxSeconds() * 1000L);
        }
    }

    @Override
    public void onEndCallBack() {
        // Cancels the pending timeout so that it cannot end a later take early.
        HANDLER.removeCallbacks(mMaxDurationRunnable);
        endBase = System.currentTimeMillis();
        // The wait dialog stays up until the recorder delivers the file, and the result listener
        // hides it.
        showDialog();
        recordManager.stop();
    }

    @Override
    public void onInsufficientSpaceCallBack() {
        toast(R.string.insufficient_space);
    }

    @Override
    public File getPlayFile(GetTaskList.Bean bean) {
        CorpusTable table = mRecorded.get(bean.getId());
        // Directory and name are joined directly, so the stored directory must end with a
        // separator.
        return table == null ? null : new File(table.getLocalFilePath() + table.getLocalFileName());
    }

    @Override
    public void onPlayStartCallBack(GetTaskList.Bean bean) {
        Timber.i("播放 %s", bean.getCorpusNum());
    }

    @Override
    public void onPlayEndCallBack() {
        Timber.i("播放结束");
    }

    @Override
    public void onNext() {
        // Like recording, next ends the automatic page choice.
        mPageChosen = true;
        playButEnd();
        // Goes to the next unrecorded sentence, wrapping round; with all recorded it moves one
        // page on, and on the last page nothing happens.
        int page = nextPage(pager.getCurrentItem());
        if (page >= 0) {
            pager.setCurrentItem(page);
            updateProgress();
            refreshButtons();
        }
    }

    /** "0" male, "1" female; anything else counts as male. */
    private String getAudioNameGender() {
        return "女".equals(mGender) || "female".equals(mGender) ? "1" : "0";
    }

    @Override
    public void onRightClick(View view) {
        // Routed through onClick so that the title bar press gets the same debounce and opens the
        // upload list.
        onClick(view);
    }

    @Override
    public void onBackPressed() {
        // Leaving in the middle of a recording is refused with a message.
        if (refuseWhileRecording()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground.
        playButEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before stop, so a final file is not handed to a destroyed page.
        recordManager.setRecordResultListener(null);
        if (recordingButton.isRecording()) {
            // A take still running is stopped, and with no listener its file is not stored.
            recordManager.stop();
        }
        abandonAppAudioFocus();
        EventBus.getDefault().unregister(this);
        // Null when initData did not reach the query.
        if (corpusRepository != null) {
            corpusRepository.clear();
        }
        // The upload service lives only as long as this page; it is stopped only if it is running.
        if (isServiceWorked(getContext(), AudioUploadService.class.getName())) {
            stopService(new Intent(getActivity(), AudioUploadService.class));
        }
    }

    // ---------- hand-woven aspects (ajc output form; the class is excluded from weaving) ----------

    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * Join-point descriptors for onClick and startRecording, built once in the static block below.
     */
    private static JoinPoint.StaticPart ajc$tjp_3;
    /**
     * Looked up by reflection on first use and kept, so later calls skip the lookup.
     */
    private static Annotation clickAnnotation;
    private static Annotation recordPermissionsAnnotation;

    static {
        // Each static part records the kind, the modifier bits ("1" public, "2" private), the
        // name, the owner, the parameter types and names, and the return type.
        Factory factory = new Factory("SingleShortVoiceActivity.java", SingleShortVoiceActivity.class);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity", "android.view.View", "view", "", "void"), 700);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startRecording", "com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity", "", "", "", "void"), 737);
    }

    /**
     * The click goes through SingleClickAspect's debounce; the closure then runs onClick_aroundBody2.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        // A new join point for each click, carrying this activity as target and the view as
        // argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
        try {
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                // getDeclaredMethod finds this exact method, so the annotation handed to the
                // aspect is the @SingleClick above.
                annotation = SingleShortVoiceActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                clickAnnotation = annotation;
            }
            // If the aspect lets the click through, the closure calls the body; otherwise nothing
            // happens.
            SingleClickAspect.aspectOf().aroundJoinPoint(new SingleShortVoiceActivityOnClickClosure(new Object[]{this, view, joinPoint})
                    .linkClosureAndJoinPoint(69648), (SingleClick) annotation);
        } catch (Throwable throwable) {
            // The throw keyword tells the compiler the path ends here; rethrow itself always
            // throws.
            throw rethrow(throwable);
        }
    }

    /** Body of onClick: record (or end), play, next, and the title bar's right view opens the upload list. */
    static final void onClick_aroundBody2(SingleShortVoiceActivity activity, View view, JoinPoint joinPoint) {
        // While recording, the tap goes straight to recordingClick; a new take goes through
        // startRecording and its permission check first.
        if (view == activity.recordingButton) {
            if (activity.recordingButton.isRecording()) {
                activity.recordingClick();
            } else {
                activity.startRecording();
            }
        } else if (view == activity.playButton) {
            activity.recordingPlayClick();
        } else if (view == activity.nextButton) {
            activity.recordingNextClick();
        } else if (activity.getTitleBar() != null && view == activity.getTitleBar().getRightView()) {
            // The title bar's right view opens the upload list, which is refused in the middle of
            // a recording.
            activity.startUploadActivity();
        }
    }

    /**
     * Asks for RECORD_AUDIO through PermissionsAspect, then starts recording (RecordingButton.start
     * checks the storage).
     */
    @Permissions(Manifest.permission.RECORD_AUDIO)
    private void startRecording() {
        // A join point for this call, with no arguments.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this);
        try {
            Annotation annotation = recordPermissionsAnnotation;
            if (annotation == null) {
                annotation = SingleShortVoiceActivity.class.getDeclaredMethod("startRecording").getAnnotation(Permissions.class);
                recordPermissionsAnnotation = annotation;
            }
            // state holds this activity and the join point; when the aspect runs the closure, it
            // calls recordingClick to start the take.
            PermissionsAspect.aspectOf().aroundJoinPoint(new AroundClosure(new Object[]{this, joinPoint}) {
                @Override
                public Object run(Object[] args) {
                    ((SingleShortVoiceActivity) state[0]).recordingClick();
                    return null;
                }
            }.linkClosureAndJoinPoint(69648), (Permissions) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 不经包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // At the call sites T is inferred as RuntimeException, so checked throwables leave onClick
        // and startRecording unwrapped and undeclared.
        throw (T) throwable;
    }

    /**
     * Called once per result with RESULT_OK or RESULT_CANCELED; true means the repeat check
     * succeeded.
     */
    public interface OnCompleteListener {
        void onCompleteCallBack(boolean isSuccessful);
    }
}
