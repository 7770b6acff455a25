/*
 * Runs the screen where two people record a list of conversation texts over a call. The caller
 * side (isMaster) picks the first text with no recording, gets a theme, checks that the partner is
 * online, fetches a channel and sends an invitation; the callee side opens the call screen when a
 * formal-call invitation arrives. Two repository queries fill the row list, the three duration
 * totals and the call button, and an UploadSuccessMessage on EventBus leads to the completion
 * dialog, while the upload service runs from initData until onDestroy. Click, network, permission
 * and storage checks are applied through aspects: each advised method builds a join point and
 * hands it, sometimes inside a closure object, to a checked step that calls the matching do*
 * method only when the check passes. Join point descriptions and annotations live in static fields
 * shared by all instances.
 */
package com.galbetia.magiccollection.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.kevin.base.ActivityManager;
import com.kevin.base.BaseDialog;
import com.kevin.base.ThreadPoolManager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.ServiceAction;
import com.galbetia.magiccollection.agora.reques.RemoteInvitationBean;
import com.galbetia.magiccollection.agora.reques.RtmConstant;
import com.galbetia.magiccollection.agora.rtm.OnRtmInvitationCallBack;
import com.galbetia.magiccollection.agora.rtm.OnRtmInvitationListener;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.CheckNetAspect;
import com.galbetia.magiccollection.aop.CheckStorage;
import com.galbetia.magiccollection.aop.CheckStorageAspect;
import com.galbetia.magiccollection.aop.Permissions;
import com.galbetia.magiccollection.aop.PermissionsAspect;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.aop.SingleClickAspect;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.eventmessage.UploadSuccessMessage;
import com.galbetia.magiccollection.http.api.FindAgoraChannel;
import com.galbetia.magiccollection.http.api.FindCorpus;
import com.galbetia.magiccollection.http.api.PkgInfo;
import com.galbetia.magiccollection.http.api.SaveChoiceTheme;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.FileSizeUtil;
import com.galbetia.magiccollection.room.listener.OnRepositoryCallBack;
import com.galbetia.magiccollection.room.listener.OnRepositoryListener;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.service.AudioUploadService;
import com.galbetia.magiccollection.ui.adapter.AgoraItemAdapter;
import com.galbetia.magiccollection.ui.adapter.RecordingInfoAdapter;
import com.galbetia.magiccollection.ui.dialog.AgoraThemeDialog;
import com.galbetia.magiccollection.ui.dialog.MessageConfirmDialog;
import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;
import com.zlw.main.recorderlib.utils.FileUtils;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class AgoraCallingActivity extends AppActivity
            implements  OssAction, ServiceAction, FileAction, OnRtmInvitationListener
            ,AgoraItemAdapter.OnCorpusItemListener {
    private static final String TAG = "AgoraCallingActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.agora_calling_activity;
    }

    private RecyclerView agoraCallingInfoRev, agoraCallingCorpusRcv;
    private RecordingInfoAdapter infoAdapter;
    private AppCompatButton agoraCallingBut;
    // 对方的id
    private Set<String> mCalledSet;
    /**
     * Both dialogs are built on first use and then reused. mMultiplayerPairDialog prompts the user
     * to finish uploading and is dismissed when an upload succeeds; mUploadCompletedDialog reports
     * that everything is uploaded and closes the screen with RESULT_OK.
     */
    private BaseDialog mMultiplayerPairDialog , mUploadCompletedDialog;
    /**
     * The task's conversation texts, in the order passed to start(). This order sorts the recorded
     * rows and picks the next text to call about, and setCorpusTheme writes chosen themes back
     * into it.
     */
    private ArrayList<FindCorpus.Bean> mCorpusList;
    private AgoraItemAdapter agoraItemAdapter;
    private TaskTable mTaskTable;
    private PkgInfo.Bean mPkgInfoBean;
    private TaskListBean mTaskListBean;
    private CorpusRepository mCorpusRepository;
    /**
     * Counts calls to showUploadCompletedDialog not yet balanced by hideUploadCompletedDialog. The
     * dialog is shown while it is positive and dismissed only when it falls back to 0.
     */
    int mUploadCompletedDialogTotal;
    // 还需要录制的时长
    private int iNeedDuration;
    // 播放器
    private MediaPlayer audioPlayer;


    @Override
    protected void initView() {
        agoraCallingInfoRev = findViewById(R.id.agora_calling_info_rev);
        agoraCallingCorpusRcv = findViewById(R.id.agora_calling_corpus_rcv);
        agoraCallingBut = findViewById(R.id.agora_calling_but);
        setOnClickListener(agoraCallingBut);
    }

    @Override
    protected void initData() {
        // Registered before the upload service is started below, so OnUploadSuccessMessageEvent
        // cannot miss a report; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The extra keys match those written by start(). start() refuses a null task table, task
        // bean or package bean, but it does not check the corpus list, and mCorpusList.size()
        // below needs that list to be non-null.
        mTaskTable = getParcelable("TASK_TABLE");
        mTaskListBean = getParcelable("TASK_MESSAGE");
        mPkgInfoBean = getParcelable("PACKAGE_MESSAGE");
        mCorpusList = getParcelableArrayListExtra("CORPUS_MESSAGE");

        Timber.i("initData 语料信息：%s", new Gson().toJson(mCorpusList));
        Timber.i("initData 任务详情：%s", new Gson().toJson(mPkgInfoBean));

        setTitle(String.format("%s%s", getString(R.string.two_people_group_no), mPkgInfoBean.getGroupCode()));
        Timber.i("initData 是否是自动上传：%s", mPkgInfoBean.getUploadMode());
        // The count and upload mode are set on mTaskTable before it goes into the service intent,
        // so the service receives them. startAgoraPhoneActivity(RemoteInvitationBean) reads the
        // upload mode from this same object.
        mTaskTable.setCorpusCount(mCorpusList.size()).setAutoUpload(mPkgInfoBean.getUploadMode());
        // 启动上传服务
        Intent uploadIntent = new Intent(getActivity(), AudioUploadService.class);
        uploadIntent.putExtra("TASK_TABLE",mTaskTable);
        uploadIntent.putParcelableArrayListExtra("CORPUS_MESSAGE", mCorpusList);
        startService(uploadIntent);
        // Only the caller side can start a call: it gets an enabled button and the partner's id in
        // mCalledSet for the online check. The callee's button is disabled and shows a waiting
        // text.
        if (mPkgInfoBean.isMaster()){
            agoraCallingBut.setEnabled(true);
            agoraCallingBut.setText(getString(R.string.task_details_start));
            mCalledSet = new HashSet<>();
            // 加入 返回的对方id
            mCalledSet.add(mPkgInfoBean.getCalledUserId());
        }else {
            agoraCallingBut.setEnabled(false);
            agoraCallingBut.setText(getString(R.string.two_people_please_wait_for_the_caller_to_call));
        }
        infoAdapter =new RecordingInfoAdapter(getContext());
        agoraCallingInfoRev.setAdapter(infoAdapter);

        agoraItemAdapter = new AgoraItemAdapter(getContext());
        // View type 0 is the caller side and 1 is the callee side.
        agoraItemAdapter.setItemViewType(mPkgInfoBean.isMaster() ? 0 : 1);
        agoraItemAdapter.setOnCorpusItemListener(this);
        agoraCallingCorpusRcv.setAdapter(agoraItemAdapter);

        // Three placeholder rows at positions 0, 1 and 2, for total recorded time, uploaded time
        // and what remains. queryFlowableCorpusTables overwrites them by position, so their order
        // must stay the same.
        List<RecordingInfoAdapter.RecordingInfoBean> data = new ArrayList<>();
        data.add(new RecordingInfoAdapter.RecordingInfoBean().setiTitle(getString(R.string.two_people_cumulative_recording)).setiContent("00:00"));
        data.add(new RecordingInfoAdapter.RecordingInfoBean().setiTitle(getString(R.string.task_details_uploaded)).setiContent("00:00"));
        data.add(new RecordingInfoAdapter.RecordingInfoBean().setiTitle(getString(R.string.two_people_still_need_to_record)).setiContent("00:00"));
        infoAdapter.setData(data);
        // Both queries below run on this repository; onDestroy calls clear() on it.
        mCorpusRepository = new CorpusRepository(null);
        // The row list and the totals arrive through two separate callbacks. The completion check
        // in querySingleCorpusTables reads iNeedDuration, which only the queryFlowableCorpusTables
        // callback writes.
        querySingleCorpusTables();
        queryFlowableCorpusTables();
    }

    /**
     * Opens the upload list with the same corpus list and task table. When that screen reports
     * success the completion dialog is requested; a false result leaves this screen as it is.
     */
    private void startUploadActivity() {
        XLog.tag(TAG).i("跳转上传页面");
        UploadListActivity.start(this, mCorpusList, mTaskTable, isSuccessful -> {
            if (isSuccessful){
                // 录制完成 上传音频弹窗
                Timber.e(" 录制了多长时间：%s", iNeedDuration);
                showUploadCompletedDialog();
            }
        });
    }



    @Override
    protected void onPause() {
        // Leaving the foreground stops playback. The player is released, and Integer.MAX_VALUE,
        // which never equals a row position, makes closeAlreadyPlayedItem just clear whichever row
        // is marked as playing.
        super.onPause();
        audioPlayerRelease();
        closeAlreadyPlayedItem(Integer.MAX_VALUE);
    }

    /**
     * Each delivery of this package's rows recomputes the three totals and the caller's button.
     * Example: a minimum of 600 seconds with rows lasting 200 and 250 seconds gives 450 recorded
     * and 150 still needed; with 10 texts and those 2 rows, the third row shows the 150-second
     * time followed by 8 conversations.
     */
    private void queryFlowableCorpusTables() {
        // 更新已经上传
        mCorpusRepository.queryFlowableCorpusTables(mPkgInfoBean.getPackageId(), false,
                new OnRepositoryCallBack<CorpusTable>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> corpusTableBeans) {
                int allDuration = getAllDuration(corpusTableBeans);
                // 需要录制的时间
                iNeedDuration = mPkgInfoBean.getSingleTaskPkgMinSeconds() - allDuration;
                // Recording past the minimum would give a negative remainder. Clamping to 0
                // produces the value that the completion checks in querySingleCorpusTables and
                // OnUploadSuccessMessageEvent test for.
                if (iNeedDuration < 0){
                    iNeedDuration = 0;
                }
                String sAllDuration = secToTime(allDuration);
                String sUploadDuration = secToTime(getUploadDuration(corpusTableBeans));
                String sIneedDuration = secToTime(iNeedDuration);
                infoAdapter.setItem(0, new RecordingInfoAdapter.RecordingInfoBean().setiTitle(getString(R.string.two_people_cumulative_recording)).setiContent(sAllDuration));
                infoAdapter.setItem(1, new RecordingInfoAdapter.RecordingInfoBean().setiTitle(getString(R.string.task_details_uploaded)).setiContent(sUploadDuration));
                infoAdapter.setItem(2, new RecordingInfoAdapter.RecordingInfoBean().setiTitle(getString(R.string.two_people_still_need_to_record)).setiContent(
                        sIneedDuration + getString(R.string.login_and) +
                                (mCorpusList.size()-corpusTableBeans.size()) + (isChinese()?"通对话":"conversations")));
                if (mPkgInfoBean.isMaster()){
                    // The caller's button is enabled only while the number of stored rows differs
                    // from the number of texts. Once they match it is disabled and shows the
                    // task-recorded text.
                    agoraCallingBut.setEnabled(corpusTableBeans.size() != mCorpusList.size());
                    agoraCallingBut.setText(corpusTableBeans.size() != mCorpusList.size()
                            ? getString(R.string.task_details_start) :getString(R.string.agora_cruel_your_task_has_been_recorded));
                }
            }

            // Sums only rows whose upload state is 2. Rows in any other state count toward the
            // total from getAllDuration but not toward this uploaded figure.
            private int getUploadDuration(List<CorpusTable> corpusTableBeans) {
                int allDuration = 0;
                for (CorpusTable corpusTableBean : corpusTableBeans){
                    // 2 为已上传
                    if (corpusTableBean.getUploadState() == 2){
                        allDuration += corpusTableBean.getAgoraRecordFrameDuration();
                    }
                }
                return allDuration;
            }

            private int getAllDuration(List<CorpusTable> corpusTableBeans) {
                int allDuration = 0;
                for (CorpusTable corpusTableBean : corpusTableBeans){
                    allDuration += corpusTableBean.getAgoraRecordFrameDuration();
                }
                Timber.e("所有时长：%s", allDuration);
                return allDuration;
            }

            // Query errors are dropped, so the totals keep their last values or the 00:00
            // placeholders.
            @Override
            public void onRoomError(Throwable exception) {}
        }));
    }

    // 上传完成弹窗
    private void showUploadCompletedDialog(){
        // Each request raises the counter at once but shows the dialog 300 ms later. The delayed
        // step checks the counter again, so a hide that brings it to 0 in between cancels the
        // show, and the show is also skipped once the activity is finishing or destroyed. Example:
        // two requests and then one hide leave 1, so the dialog still appears.
        mUploadCompletedDialogTotal ++;
        postDelayed(() -> {
            if (mUploadCompletedDialogTotal <= 0 || isFinishing() || isDestroyed()) return;
            // Built once and reused; the isShowing check keeps repeated requests from showing it
            // twice.
            if (mUploadCompletedDialog == null ) {
                mUploadCompletedDialog = new MultiplayerPairDialog.Builder(getContext())
                        .setCanceledOnTouchOutside(false) // 触摸取消
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setButConfirm(getString(R.string.login_i_see))
                        .setContent(getString(R.string.two_people_you_have_uploaded_tasks_please_wait_for_test_results))
                        .setOnMultiplayerPairListener(() ->{
                            // Confirming lowers the counter before finishing with RESULT_OK, which
                            // start() turns into onCompleteCallBack(true).
                            hideUploadCompletedDialog();
                            setResult(RESULT_OK);
                            finish();
                        })
                        .create();
            }
            if (!mUploadCompletedDialog.isShowing()) {
                mUploadCompletedDialog.show();
            }
        },300);

    }

    public void hideUploadCompletedDialog(){
        // The counter never goes below 0, and the dialog is dismissed only when the last
        // outstanding request is balanced. With a count of 2, one hide leaves it on screen.
        if (mUploadCompletedDialogTotal > 0){
            mUploadCompletedDialogTotal --;
        }
        if (mUploadCompletedDialogTotal == 0 && mUploadCompletedDialog != null && mUploadCompletedDialog.isShowing() && !isFinishing()) {
            mUploadCompletedDialog.dismiss();
        }
    }

    // 展示单语料的表
    private void querySingleCorpusTables() {
        /**
         * 查询音频对话
         */
        Timber.e("订阅的包id%s", mPkgInfoBean.getPackageId());
        // Each delivery of this package's rows replaces the adapter data and may open one of the
        // two end dialogs.
        mCorpusRepository.querySingleCorpusTables(mPkgInfoBean.getPackageId(), new OnRepositoryCallBack<CorpusTable>(new OnRepositoryListener<CorpusTable>() {
            @Override
            public void onQueryTaskTables(List<CorpusTable> corpusTableBeans) {
                agoraItemAdapter.setData(getPositiveOrderCorpusTables(corpusTableBeans)); // 调整顺序
                hideDialog();
                // 判断完成
                if (agoraItemAdapter.getItemCount() >= mCorpusList.size() && iNeedDuration == 0){
                    Timber.e(" 录制了多长时间：%s", iNeedDuration);
                    if (!mPkgInfoBean.isMaster()) agoraCallingBut.setText(getString(R.string.agora_cruel_your_task_has_been_recorded));
                    if (isUploadComplete(corpusTableBeans)){
                        // 录制完成 上传音频弹窗
                        showUploadCompletedDialog();
                    }else {
                        // 录制完成 跳转上传音频弹窗
                        if (mMultiplayerPairDialog == null)
                            mMultiplayerPairDialog = new MultiplayerPairDialog.Builder(getContext())
                                    .setCanceledOnTouchOutside(false) // 触摸取消
                                    .setButCancelVisibility(View.GONE)
                                    .setContent(getString(R.string.two_people_you_have_completed_recording_all_conversation_tasks_please_make_sure_conversations_uploaded))
                                    .setOnMultiplayerPairListener(() -> startUploadActivity())
                                    .create();
                        mMultiplayerPairDialog.show();
                    }
                }
            }

            /* 是否上传完成 */
            private boolean isUploadComplete(List<CorpusTable> corpusTableBeans) {
                // Returns false at the first row whose state is not 2; an empty list returns true.
                for (CorpusTable corpusTableBean : corpusTableBeans){
                    if (corpusTableBean.getUploadState() != 2)
                        return false;
                }
                return true;
            }

            private List<CorpusTable> getPositiveOrderCorpusTables(List<CorpusTable> corpusTableBeans) {
                // Sorts rows into mCorpusList order by corpus number. For example, texts A, B and
                // C with rows for C and A give A, C. Rows whose number matches no text are
                // dropped, and every row that matches a text is kept, so two rows for one text
                // both appear.
                if (corpusTableBeans == null || corpusTableBeans.size() == 0) return new ArrayList<>();
                List<CorpusTable> list = new ArrayList<>();
                for (FindCorpus.Bean bean : mCorpusList){
                    for (CorpusTable tableBean : corpusTableBeans){
                        if (bean.getCorpusNum().equals(tableBean.getCorpusNum())){
                            list.add(tableBean);
                        }
                    }
                }
                return list;
            }


            @Override
            public void onRoomError(Throwable exception) {

            }
        }));
    }

    // 获取最顶部的语料
    private FindCorpus.Bean getTopFindCorpusBean(){
        // With no rows yet, the first text is the next one. Otherwise the first text in list order
        // that has no row for its id is returned; null means every text has a row, which doClick
        // treats as nothing to call. An empty mCorpusList must be caught before this method, as
        // doClick does.
        if (agoraItemAdapter.getItemCount() == 0 ) return mCorpusList.get(0);
        for (FindCorpus.Bean bean : mCorpusList){
            if (!doHaveCorpusTable(bean)) {
                return bean;
            }
        }
        return null;
    }

    private boolean doHaveCorpusTable(FindCorpus.Bean bean) {
        if (agoraItemAdapter.getData() == null) return false;
        for (CorpusTable corpusTable : agoraItemAdapter.getData()){
            // Matches on corpus id, while the sorting in querySingleCorpusTables matches on corpus
            // number.
            if (corpusTable.getCorpusId().equals(bean.getId())) return true;
        }
        return false;
    }

    // 发起Internet呼叫
    private void makeAnInternetCall(final FindCorpus.Bean findCorpusBean, final String theme) {
        // 查询对方是否在线
        queryPeersOnlineStatus(mCalledSet, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> map) {
                // 调用成功
                // 解析结果
                if (map.get(mPkgInfoBean.getCalledUserId())){
                    // 对方在线
                    findAgoraChannel(findCorpusBean, theme);
                }else {
                    Timber.e("对方未在线");
                    XLog.e("对方未在线11111111");
                    toast(getString(R.string.two_people_the_other_party_is_not_logged_in));
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // 调用失败
                Timber.e("对方未在线" + errorInfo.toString());
                XLog.e("对方未在线11111111" + errorInfo.toString());
                toast(getString(R.string.two_people_the_other_party_is_not_logged_in));
            }
        });
    }

    // 获取频道号
    private void findAgoraChannel(FindCorpus.Bean bean, String theme) {
         // Asks the server for the channel of this task's package and, on success, passes it with
         // the text and theme to the guarded startAgoraPhoneActivity. There is no onFail override
         // here, so a failed request does not start the call.
         EasyHttp.get(this)
                .api(new FindAgoraChannel().setPkgId(""+mTaskListBean.getPackageId()))
                .request(new HttpCallback<HttpData<FindAgoraChannel.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<FindAgoraChannel.Bean> result) {
                        super.onSucceed(result);
                        startAgoraPhoneActivity(bean, theme,result.getData().getChannel());
                    }
                });
    }


    //  弹出请选择一个主题弹窗
    private void showAgoraThemeDialog(FindCorpus.Bean bean){
        // An empty theme from the dialog does nothing, so no save and no call happen until a theme
        // is entered.
        new AgoraThemeDialog.Builder(getContext())
                .setThemeContent(bean.getCorpusContent())
                .setOnAgoraThemeListener(theme -> {
                    if (!TextUtils.isEmpty(theme)) {
                        // 保存
                        saveChoiceTheme(bean, theme);
                    }
                }).show();
    }

    // 保存已选主题
    private void saveChoiceTheme(FindCorpus.Bean bean, String theme) {
        // Saves the chosen theme for the text. Only a reply code of 0 stores the returned theme
        // into mCorpusList and places the call, which keeps the next click from asking for a theme
        // again; the call itself carries the theme typed in the dialog. Other codes and request
        // failures show their message as a toast.
        EasyHttp.post(this)
                .api(new SaveChoiceTheme().setCorpusId(bean.getId()).setTheme(theme))
                .request(new HttpCallback<HttpData<SaveChoiceTheme.Bean>>(this){

                    @Override
                    public void onSucceed(HttpData<SaveChoiceTheme.Bean> res) {
                            super.onSucceed(res);
                            if (res.getCode() == 0){
                                setCorpusTheme(bean, res.getData());
                                // 发起Internet呼叫
                                makeAnInternetCall(bean, theme);
                            }else {
                                toast(res.getMessage());
                            }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });

    }

    //  设置已选主题
    private void setCorpusTheme(FindCorpus.Bean bean, SaveChoiceTheme.Bean resBean){
        // Replaces the first entry with the same id by the given bean, now carrying the server's
        // theme. Later entries with that id keep their old theme.
        for (int i = 0; i < mCorpusList.size(); i ++){
            if (mCorpusList.get(i).getId().equals(bean.getId())){
                mCorpusList.set(i, bean.setTheme(resBean.getTheme()));
                break;
            }
        }
    }

    // 获取已选主题
    private String getCorpusTheme(FindCorpus.Bean bean){
        // Returns the theme stored for the text's id, or an empty string when no entry matches.
        // doClick opens the theme dialog whenever the result is empty or null.
        for (FindCorpus.Bean aBean : mCorpusList){
            if (aBean.getId().equals(bean.getId())){
                return aBean.getTheme();
            }
        }
        return "";
    }

    /**
     * Both annotations take effect here. The permissions aspect runs first with a
     * StartPhoneClosure, and only if it proceeds does startPhoneStorageGuard apply the storage
     * check and then doStartPhone. The Permissions annotation is read by reflection once and kept
     * in a static field, and any Throwable, checked ones included, is rethrown unwrapped.
     */
    @CheckStorage
    @Permissions("android.permission.RECORD_AUDIO")
    private void startAgoraPhoneActivity(FindCorpus.Bean bean, String theme, String channel) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[]{bean, theme, channel});
            PermissionsAspect aspectOf = PermissionsAspect.aspectOf();
            StartPhoneClosure startPhoneClosure = new StartPhoneClosure(new Object[]{this, bean, theme, channel, joinPoint});
            ProceedingJoinPoint proceedingJoinPoint = startPhoneClosure.linkClosureAndJoinPoint(69648);
            Annotation annotation = startPhonePermissionsAnnotation;
            if (annotation == null) {
                annotation = AgoraCallingActivity.class.getDeclaredMethod("startAgoraPhoneActivity", FindCorpus.Bean.class, String.class, String.class).getAnnotation(Permissions.class);
                startPhonePermissionsAnnotation = annotation;
            }
            aspectOf.aroundJoinPoint(proceedingJoinPoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // 权限通过后检测存储空间
    static final void startPhoneStorageGuard(final AgoraCallingActivity activity, final FindCorpus.Bean bean, final String theme, final String channel, final JoinPoint joinPoint) {
        // Second stage of the chain, reached from StartPhoneClosure.run. The join point built in
        // startAgoraPhoneActivity is used as the proceeding join point, and the CheckStorage
        // annotation is read once and cached in the same way as the Permissions one.
        try {
            CheckStorageAspect aspectOf = CheckStorageAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = startPhoneStorageAnnotation;
            if (annotation == null) {
                annotation = AgoraCallingActivity.class.getDeclaredMethod("startAgoraPhoneActivity", FindCorpus.Bean.class, String.class, String.class).getAnnotation(CheckStorage.class);
                startPhoneStorageAnnotation = annotation;
            }
            startPhoneStorageChecked(activity, bean, theme, channel, joinPoint, aspectOf, proceedingJoinPoint, (CheckStorage) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 开始录音
     *
     * @param bean
     */
    final void startAgoraPhoneActivity(RemoteInvitationBean bean) {
        // Shared by both sides: the caller reaches it after its invitation is sent, and the callee
        // reaches it on a formal-call invitation. The upload mode always comes from this task's
        // table, and when the call screen calls back, the row list is queried again.
        AgoraPhoneActivity.start(this, bean.setUploadMode(mTaskTable.getAutoUpload()), () -> {
            querySingleCorpusTables();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setEventListener(new OnRtmInvitationCallBack(this));
     }

    // 被叫启动
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        Timber.i("呼叫者信息 aa :%s", remoteInvitation.getContent());
        // 保存被邀请的实例，主动接受拒绝方法需要用
        setRemoteInvitation(remoteInvitation);
        // The invitation content is JSON of RemoteInvitationBean, the same form doStartPhone
        // sends. Only FORMAL_CALL opens the call screen, with master set to false; every other
        // type goes to the inherited handler.
        RemoteInvitationBean remoteInvitationBean = new Gson().fromJson(remoteInvitation.getContent(), RemoteInvitationBean.class);
        if (remoteInvitationBean.getMessageType() == RtmConstant.FORMAL_CALL){
            Timber.e("被叫启动 \uD83C\uDF4C");
            startAgoraPhoneActivity(remoteInvitationBean.setMaster(false));
        }else {
            super.onRemoteInvitationReceived(remoteInvitation);
        }
    }

    // 播放已经上传的音频
    @Override
    public void onCorpusItemPlayCallBack(int position) {
        // Tapping a row toggles its playback. Any current player is released first, and if that
        // row was the one playing, it is marked stopped and nothing new starts. Otherwise any
        // other playing row is cleared, and the local recording plays if the file exists, else the
        // stored object.
        CorpusTable corpusTable = agoraItemAdapter.getItem(position);
        audioPlayerRelease();
        if (closeAlreadyPlayedItem(position)) return;
        // The path is built by plain concatenation, so getLocalFilePath must already end with a
        // separator before the file name is appended.
        boolean isExists = FileUtils.isFileExists(new File(corpusTable.getLocalFilePath()+corpusTable.getAgoraRecordFrameFileName()));
        Timber.e("获取本地音频失败+%s",corpusTable.getLocalFilePath()+corpusTable.getAgoraRecordFrameFileName());
        if (isExists){
            // 本地音频是否存在
            playAudioUrl(new File(corpusTable.getLocalFilePath()+corpusTable.getAgoraRecordFrameFileName()).getAbsolutePath());
            agoraItemAdapter.setItem(position, agoraItemAdapter.getItem(position).setWhetherToPlay(true));
        }else {
            // Without an object key or a file name no object name can be formed, so the row is
            // reset and a toast is shown instead of a network lookup.
            if ( TextUtils.isEmpty(corpusTable.getObjectKey())
                    || TextUtils.isEmpty(corpusTable.getAgoraRecordFrameFileName()))
             {
                 closeAlreadyPlayedItem(position);
                 // toast 获取音频链接失败
                 toast(getString(R.string.failed_to_get_audio_link));
                 return;
             }
            playOssUrl(corpusTable, position);
        }
    }

    /**
     * Builds a new player for each play. On completion, on error or on an exception during setup,
     * the player is released and the playing flag cleared, so the row does not stay marked after
     * playback ends.
     */
    private void playAudioUrl(String url) {
        Timber.i("音频url:%s", url);
        try {
            Timber.i("初始化 MediaPlayer");
            // Prepared in the background (prepareAsync below); this listener starts playback once
            // the audio is ready.
            audioPlayer = new MediaPlayer();
            audioPlayer.setLooping(false);
            audioPlayer.setDataSource(url);
            audioPlayer.setOnPreparedListener(MediaPlayer::start);
            audioPlayer.setOnCompletionListener(mp -> {
                audioPlayerRelease();
                closeAlreadyPlayedItem(Integer.MAX_VALUE);
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            audioPlayer.setOnErrorListener((mp, what, extra) -> {
                audioPlayerRelease();
                closeAlreadyPlayedItem(Integer.MAX_VALUE);
                return true;
            });
            audioPlayer.prepareAsync();
        } catch (Exception e) {
            Timber.e(e);
            audioPlayerRelease();
            closeAlreadyPlayedItem(Integer.MAX_VALUE);
        }
    }

    /**
     * Nulling the field makes a second call do nothing, and every play path calls this before it
     * creates a new player.
     */
    private void audioPlayerRelease() {
        if (audioPlayer != null) {
            Timber.i("audioPlayer != null");
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Integer.MAX_VALUE stands for no position. Returns true only when a real position is given
     * and that row is the one playing, after marking it stopped; otherwise it stops whatever row
     * is marked and returns false. Example: with row 2 playing, tapping row 2 gives true; tapping
     * row 5 clears row 2 and gives false, so row 5 can start.
     */
    private boolean closeAlreadyPlayedItem(int currentPosition) {
        int whetherToPlayItem = getWhetherToPlayItem();
        if (currentPosition != Integer.MAX_VALUE && whetherToPlayItem == currentPosition){
            agoraItemAdapter.setItem(whetherToPlayItem, agoraItemAdapter.getItem(whetherToPlayItem).setWhetherToPlay(false));
            return true;
        } else{
            if (whetherToPlayItem != Integer.MAX_VALUE)
                agoraItemAdapter.setItem(whetherToPlayItem, agoraItemAdapter.getItem(whetherToPlayItem).setWhetherToPlay(false));
        }
        return false;
    }

    /**
     * Returns the first row flagged as playing, or Integer.MAX_VALUE when none is, which is the
     * same sentinel that closeAlreadyPlayedItem tests.
     */
    private int getWhetherToPlayItem() {
        List<CorpusTable> datas = agoraItemAdapter.getData();
        if (agoraItemAdapter == null) return Integer.MAX_VALUE;
        for (int i = 0; i < datas.size(); i ++ ){
            if (datas.get(i).isWhetherToPlay()) return i;
        }
        return Integer.MAX_VALUE;
    }

    // 原方法入口
    static final void doReRecord(AgoraCallingActivity activity, int position, JoinPoint joinPoint) {
        // Re-recording reuses the item's corpus content as the theme and calls about the corpus of
        // the item's corpus id.
        CorpusTable corpusTable = activity.agoraItemAdapter.getItem(position);
        // Looks up the text by the row's corpus id; when none matches, the method returns without
        // placing a call.
        for (FindCorpus.Bean bean : activity.mCorpusList) {
            if (bean.getId().equals(corpusTable.getCorpusId())) {
                activity.makeAnInternetCall(bean, corpusTable.getCorpusContent());
                return;
            }
        }
    }

    // 网络检测通过后检测权限
    private static final void reRecordPermissionGuard(final AgoraCallingActivity activity, final int position, final JoinPoint joinPoint) {
        try {
            PermissionsAspect aspectOf = PermissionsAspect.aspectOf();
            ReRecordClosure reRecordClosure = new ReRecordClosure(new Object[]{activity, Conversions.intObject(position), joinPoint});
            ProceedingJoinPoint proceedingJoinPoint = reRecordClosure.linkClosureAndJoinPoint(69648);
            Annotation annotation = reRecordPermissionsAnnotation;
            if (annotation == null) {
                annotation = AgoraCallingActivity.class.getDeclaredMethod("onCorpusItemReRecord", Integer.TYPE).getAnnotation(Permissions.class);
                reRecordPermissionsAnnotation = annotation;
            }
            aspectOf.aroundJoinPoint(proceedingJoinPoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs on the main thread for each reported upload. The upload prompt is closed at once, and
     * 100 ms later the completion dialog is requested if no recording time remains and the screen
     * is not finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnUploadSuccessMessageEvent(UploadSuccessMessage uploadSuccessMessage) {
        Timber.e("上传服务上传:%s" , new Gson().toJson(uploadSuccessMessage));
        Timber.e("!isFinishing()%s", !isFinishing());
        if (mMultiplayerPairDialog != null && mMultiplayerPairDialog.isShowing() && !isFinishing()) {
            Timber.e("进来 啊");
            mMultiplayerPairDialog.dismiss();
        }
        // 启动服务上传某条音频并上传完成
        postDelayed(() -> {
            if (isFinishing()) return;
            if (iNeedDuration == 0){
                Timber.e(" 录制了多长时间：%s", iNeedDuration);
                // 录制完成 上传音频弹窗
                showUploadCompletedDialog();
            }
        }, 100);
    }

    // 停止服务 （上传将自动停止）
    @Override
    protected void onDestroy() {
        // Undoes initData and doStartPhone: it releases the audio focus taken for a call,
        // unregisters from EventBus, clears the repository and stops the upload service if it is
        // still running.
        super.onDestroy();
        abandonAppAudioFocus();
        EventBus.getDefault().unregister(this);
        mCorpusRepository.clear();
        boolean isServiceWorked = isServiceWorked(getContext(), AudioUploadService.class.getName());
        Timber.i("上传服务是否在工作%s", isServiceWorked);
        if (isServiceWorked){
            Intent stopIntent = new Intent(getActivity(), AudioUploadService.class);
            stopService(stopIntent);
        }
    }

    /**
     * Static descriptions of the execution join points of onRightClick (0), playOssUrl (1),
     * onCorpusItemReRecord (2), onClick (3) and startAgoraPhoneActivity (4). initJoinPoints fills
     * them from the static initializer before any advised method can run.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    /**
     * Each field caches the annotation that one advised method carries, read by reflection on
     * first use. onClick and onRightClick keep SingleClick, startAgoraPhoneActivity keeps
     * Permissions and CheckStorage, playOssUrl keeps CheckNet, and onCorpusItemReRecord keeps
     * CheckNet and Permissions.
     */
    private static Annotation rightClickAnnotation;
    private static Annotation clickAnnotation;
    private static Annotation startPhoneStorageAnnotation;
    private static Annotation startPhonePermissionsAnnotation;
    private static Annotation playOssNetAnnotation;
    private static Annotation reRecordPermissionsAnnotation;
    private static Annotation reRecordNetAnnotation;

    /**
     * Body of onRightClick, reached only when the click throttle lets the click through.
     */
    private static final void doRightClick(AgoraCallingActivity activity, View view, JoinPoint joinPoint) {
        activity.startUploadActivity();
    }

    /**
     * Body of onClick after throttling; only the call button is handled. It needs a non-empty text
     * list and then picks the first unrecorded text. With no theme yet, the theme dialog comes
     * first and saving the theme places the call; otherwise the call is placed at once. A null
     * pick means all texts have rows, so nothing happens.
     */
    private static final void doClick(AgoraCallingActivity activity, View view, JoinPoint joinPoint) {
        if (view == activity.agoraCallingBut) {
            // 发起呼叫
            if (activity.mCorpusList == null || activity.mCorpusList.size() == 0) {
                Timber.e("mCorpusList == null");
                return;
            }
            FindCorpus.Bean topFindCorpusBean = activity.getTopFindCorpusBean();
            if (topFindCorpusBean == null) {
                Timber.e("topFindCorpusBean == null");
                return;
            }
            Timber.e("点击录制按钮 最上的一个语料为：%s", new Gson().toJson(topFindCorpusBean));
            String theme = activity.getCorpusTheme(topFindCorpusBean);
            if (TextUtils.isEmpty(theme)) {
                // 弹出主题
                activity.showAgoraThemeDialog(topFindCorpusBean);
            } else {
                // 发起Internet呼叫
                activity.makeAnInternetCall(topFindCorpusBean, theme);
            }
        }
    }

    /**
     * Final step for the caller, run after the permission and storage checks pass. Audio focus is
     * taken, and an invitation addressed to the partner is built with a JSON RemoteInvitationBean
     * carrying the channel, the text, the accounts and the task settings. The sample rate defaults
     * to 16000 when the config or its rate is missing, and a non-numeric rate makes
     * Integer.parseInt throw. Accounts fall back to the email when empty, and the minimum-time
     * string joins number and unit, both empty without a config.
     */
    private static final void doStartPhone(final AgoraCallingActivity activity, final FindCorpus.Bean bean, final String theme, final String channel, JoinPoint joinPoint) {
        // 请求获得音频焦点
        activity.requestAppAudioFocus();
        // 创建一个LocalInvitation实例，主动邀请被叫方加入频道
        LocalInvitation localInvitation = activity.createLocalInvitation(activity.mPkgInfoBean.getCalledUserId());
        // 邀请内容
        RemoteInvitationBean remoteInvitationBean = new RemoteInvitationBean()
                .setChannelId(channel)
                .setCorpusId(bean.getId())
                .setCorpusNum(bean.getCorpusNum())
                .setMessageType(RtmConstant.FORMAL_CALL)
                .setGroupNo(activity.mPkgInfoBean.getGroupCode())
                .setSampleRate(Integer.parseInt(
                        activity.mPkgInfoBean.getAudioConfig() == null
                                || TextUtils.isEmpty(activity.mPkgInfoBean.getAudioConfig().getSamplingRate())? "16000"
                        : activity.mPkgInfoBean.getAudioConfig().getSamplingRate()))
                .setCalledAccount(
                        TextUtils.isEmpty(activity.mPkgInfoBean.getCalledUserAccount())
                                ? activity.mPkgInfoBean.getCalledEmail() : activity.mPkgInfoBean.getCalledUserAccount())
                .setCalledUserId(activity.mPkgInfoBean.getCalledUserId())
                .setCallerAccount(TextUtils.isEmpty(activity.getMKUserAccount()) ? activity.getMKUserEmail() : activity.getMKUserAccount())
                .setCallerUserId(activity.getMKUserId())
                .setCallerPortraitUrl(activity.getMKUserAvatarUrl())
                .setBatchId(activity.mTaskListBean.getBatchId())
                .setGender(activity.getGender())
                .setProjectID(activity.mTaskListBean.getId())
                .setPackageID(activity.mTaskListBean.getPackageId())
                .setUploadMode(activity.mPkgInfoBean.getUploadMode())
                .setMaster(true)
                .setAudioMinSeconds(activity.mPkgInfoBean.getAudioMinSeconds())
                .setCalledPortraitUrl(activity.mPkgInfoBean.getCalledUserAvatarOssUrl())
                .setTheme(theme)
                .setCorpusCount(activity.mCorpusList.size())
                .setAudioMinTimeStr(String.format("%s%s", activity.getMinTimeNumber(), activity.getMinTimeUnit()));

        // The same bean is sent as the invitation content and later handed to the call screen, so
        // both sides start from identical fields. The invitation is also kept on the activity
        // through setLocalInvitation.
        localInvitation.setContent(new Gson().toJson(remoteInvitationBean));
        activity.setLocalInvitation(localInvitation);
        // 呼叫
        activity.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            // The call screen opens only after the invitation is sent.
            @Override
            public void onSuccess(Void aVoid) {
                // 发送成功
                activity.startAgoraPhoneActivity(remoteInvitationBean);
            }

            // A failed send is only logged: no toast is shown and the call screen does not open.
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // 发送失败
                Timber.e("发送失败:%s", errorInfo.getErrorDescription());
            }

        });
    }

    /**
     * Returns an empty string when the package has no audio config or no minimum time.
     * getMinTimeUnit follows the same rule, so the string built in doStartPhone is then empty.
     */
    private String getMinTimeNumber(){
        if (mPkgInfoBean.getAudioConfig() != null
                && mPkgInfoBean.getAudioConfig().getAudioMinTime() != null)
            return mPkgInfoBean.getAudioConfig().getAudioMinTime().getNumber();
        return "";
    }

    private String getMinTimeUnit(){
        if (mPkgInfoBean.getAudioConfig() != null
                && mPkgInfoBean.getAudioConfig().getAudioMinTime() != null)
            return mPkgInfoBean.getAudioConfig().getAudioMinTime().getUnit();
        return "";
    }

    /**
     * Maps the stored gender to 0 or 1 for the invitation: 男 or male gives 0, 女 or female gives 1,
     * and anything else, null included, gives 0.
     */
    private String getGender(){
        if ("男".equals(getMKUserGender()) || "male".equals(getMKUserGender())){
            return "0";
        }else if ("女".equals(getMKUserGender()) || "female".equals(getMKUserGender())){
            return "1";
        }else {
            return "0";
        }
    }

    /**
     * Click throttle for onClick. The tag is the declaring type and method name followed by the
     * arguments' text in parentheses. A click is dropped when it repeats the last accepted tag
     * within singleClick.value() milliseconds; otherwise the time and tag are stored and doClick
     * runs. Example: with a value of 500 and the same tag accepted 300 ms ago, 300 < 500, so the
     * click is dropped.
     */
    private static final void clickChecked(final AgoraCallingActivity activity, final View view, final JoinPoint joinPoint, final SingleClickAspect aspect, final ProceedingJoinPoint proceedingJoinPoint, final SingleClick singleClick) {
        final CodeSignature signature = (CodeSignature) proceedingJoinPoint.getSignature();
        final String methodName = signature.getDeclaringType().getName() + "." + signature.getName();
        final StringBuilder sb = new StringBuilder(methodName);
        sb.append("(");
        final Object[] args = proceedingJoinPoint.getArgs();
        for (int i = 0; i < args.length; ++i) {
            final Object arg = args[i];
            if (i == 0) {
                sb.append(arg);
            }
            else {
                sb.append(", ");
                sb.append(arg);
            }
        }
        sb.append(")");
        final String tag = sb.toString();
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTime(aspect) < singleClick.value() && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTag(aspect))) {
            // Sets the tag for the next log call only.
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", new Object[] { singleClick.value(), tag });
        }
        else {
            // The last time and tag live in the single aspect instance, so onClick and
            // onRightClick share them. A click on the other method has a different tag and so is
            // never dropped by this check.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTag(aspect, tag);
            doClick(activity, view, proceedingJoinPoint);
        }
    }

    @Override
    @SingleClick
    public void onClick(final View view) {
        // Builds the execution join point for this click, reads the SingleClick annotation once
        // into clickAnnotation, and lets clickChecked decide whether doClick runs.
        try {
            final JoinPoint makeJP = Factory.makeJP(ajc$tjp_3, this, this, view);
            final SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            final ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint)makeJP;
            Annotation annotation;
            if ((annotation = AgoraCallingActivity.clickAnnotation) == null) {
                annotation = AgoraCallingActivity.class.getDeclaredMethod("onClick", View.class).getAnnotation(SingleClick.class);
                AgoraCallingActivity.clickAnnotation = annotation;
            }
            clickChecked(this, view, makeJP, aspectOf, proceedingJoinPoint, (SingleClick)annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static {
        // Must run before any advised method, because each one builds its join point from a static
        // part set here.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AgoraCallingActivity.java", AgoraCallingActivity.class);
        // Each static part records the kind, the modifiers (1 public, 2 private), the declaring
        // type, the parameter types and names, and the return type of one advised method.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRightClick", "com.galbetia.magiccollection.ui.activity.AgoraCallingActivity", "android.view.View", "view", "", "void"), 224);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.galbetia.magiccollection.ui.activity.AgoraCallingActivity", "android.view.View", "view", "", "void"), 467);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "startAgoraPhoneActivity", "com.galbetia.magiccollection.ui.activity.AgoraCallingActivity", "com.galbetia.magiccollection.http.api.FindCorpus$Bean:java.lang.String:java.lang.String", "topFindCorpusBean:theme:channel", "", "void"), 613);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "playOssUrl", "com.galbetia.magiccollection.ui.activity.AgoraCallingActivity", "com.galbetia.magiccollection.room.table.CorpusTable:int", "item:position", "", "void"), 721);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCorpusItemReRecord", "com.galbetia.magiccollection.ui.activity.AgoraCallingActivity", "int", "position", "", "void"), 841);
    }

    private static final void startPhoneStorageChecked(final AgoraCallingActivity agoraCallingActivity, final FindCorpus.Bean bean, final String theme, final String channel, final JoinPoint joinPoint, final CheckStorageAspect checkStorageAspect, final ProceedingJoinPoint proceedingJoinPoint, final CheckStorage checkStorage) {
        // When FileSizeUtil.isRecord(value) is false, the insufficient_space dialog is shown on
        // the top activity and no invitation is sent.
        if (FileSizeUtil.isRecord(checkStorage.value())) {
            Timber.e("存储检测 执行原方法", new Object[0]);
            doStartPhone(agoraCallingActivity, bean, theme, channel, proceedingJoinPoint);
        }
        else {
            Timber.e("存储检测 弹窗", new Object[0]);
            new MessageConfirmDialog.Builder(ActivityManager.getInstance().getTopActivity()).setMessage(R.string.insufficient_space).show();
        }
    }

    /**
     * Same throttle as clickChecked but ending in doRightClick; it shares the aspect's last time
     * and tag with clickChecked.
     */
    private static final void rightClickChecked(final AgoraCallingActivity activity, final View view, final JoinPoint joinPoint, final SingleClickAspect aspect, final ProceedingJoinPoint proceedingJoinPoint, final SingleClick singleClick) {
        final CodeSignature signature = (CodeSignature) proceedingJoinPoint.getSignature();
        final String methodName = signature.getDeclaringType().getName() + "." + signature.getName();
        final StringBuilder sb = new StringBuilder(methodName);
        sb.append("(");
        final Object[] args = proceedingJoinPoint.getArgs();
        for (int i = 0; i < args.length; ++i) {
            final Object arg = args[i];
            if (i == 0) {
                sb.append(arg);
            }
            else {
                sb.append(", ");
                sb.append(arg);
            }
        }
        sb.append(")");
        final String tag = sb.toString();
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTime(aspect) < singleClick.value() && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTag(aspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", new Object[] { singleClick.value(), tag });
        }
        else {
            SingleClickAspect.ajc$inlineAccessFieldSet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTime(aspect, currentTimeMillis);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTag(aspect, tag);
            doRightClick(activity, view, proceedingJoinPoint);
        }
    }

    /**
     * 获取上传列表
     */
    @Override
    @SingleClick
    public void onRightClick(final View view) {
        // Works like onClick, with its own static part and cached annotation, and ends in the
        // upload list.
        try {
            final JoinPoint makeJP = Factory.makeJP(AgoraCallingActivity.ajc$tjp_0, this, this, view);
            final SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            final ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint)makeJP;
            Annotation annotation;
            if ((annotation = AgoraCallingActivity.rightClickAnnotation) == null) {
                annotation = AgoraCallingActivity.class.getDeclaredMethod("onRightClick", View.class).getAnnotation(SingleClick.class);
                AgoraCallingActivity.rightClickAnnotation = annotation;
            }
            rightClickChecked(this, view, makeJP, aspectOf, proceedingJoinPoint, (SingleClick)annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Network gate for re-recording. With an active, connected network it goes on to
     * reRecordPermissionGuard; otherwise a toast is shown and the chain stops.
     */
    private static final void reRecordNetChecked(final AgoraCallingActivity agoraCallingActivity, final int position, final JoinPoint joinPoint, final CheckNetAspect checkNetAspect, final ProceedingJoinPoint proceedingJoinPoint, final CheckNet checkNet) {
        final Application application = ActivityManager.getInstance().getApplication();
        // If the application or the ConnectivityManager is unavailable, the check is skipped and
        // the chain goes on.
        if (application != null) {
            final ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        reRecordPermissionGuard(agoraCallingActivity, position, proceedingJoinPoint);
    }

    /**
     * Re-recording passes the network check, then the permission check, then doReRecord, in that
     * order.
     */
    @Override
    @CheckNet
    @Permissions({ "android.permission.RECORD_AUDIO" })
    public void onCorpusItemReRecord(final int position) {
        try {
            final JoinPoint makeJP = Factory.makeJP(AgoraCallingActivity.ajc$tjp_2, this, this, Conversions.intObject(position));
            final CheckNetAspect aspectOf = CheckNetAspect.aspectOf();
            final ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint)makeJP;
            Annotation annotation;
            if ((annotation = AgoraCallingActivity.reRecordNetAnnotation) == null) {
                annotation = AgoraCallingActivity.class.getDeclaredMethod("onCorpusItemReRecord", Integer.TYPE).getAnnotation(CheckNet.class);
                AgoraCallingActivity.reRecordNetAnnotation = annotation;
            }
            reRecordNetChecked(this, position, makeJP, aspectOf, proceedingJoinPoint, (CheckNet)annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Same network gate as reRecordNetChecked, but when connected it calls doPlayOss directly,
     * with no permission step.
     */
    private static final void playOssNetChecked(final AgoraCallingActivity agoraCallingActivity, final CorpusTable corpusTable, final int position, final JoinPoint joinPoint, final CheckNetAspect checkNetAspect, final ProceedingJoinPoint proceedingJoinPoint, final CheckNet checkNet) {
        final Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            final ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        doPlayOss(agoraCallingActivity, corpusTable, position, proceedingJoinPoint);
    }

    /**
     * Plays a row from the object store once the network check passes.
     */
    @CheckNet
    private void playOssUrl(final CorpusTable corpusTable, final int position) {
        try {
            final JoinPoint makeJP = Factory.makeJP(AgoraCallingActivity.ajc$tjp_1, this, this, corpusTable, Conversions.intObject(position));
            final CheckNetAspect aspectOf = CheckNetAspect.aspectOf();
            final ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint)makeJP;
            Annotation annotation;
            if ((annotation = AgoraCallingActivity.playOssNetAnnotation) == null) {
                annotation = AgoraCallingActivity.class.getDeclaredMethod("playOssUrl", CorpusTable.class, Integer.TYPE).getAnnotation(CheckNet.class);
                AgoraCallingActivity.playOssNetAnnotation = annotation;
            }
            playOssNetChecked(this, corpusTable, position, makeJP, aspectOf, proceedingJoinPoint, (CheckNet)annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final void doPlayOss(final AgoraCallingActivity activity, final CorpusTable corpusTable, final int position, final JoinPoint joinPoint) {
        // The store is asked on a pool thread; the rows and the player are touched back on the
        // main thread, and playback starts only while the screen is still in front.
        ThreadPoolManager.getInstance().execute(() -> {
        try {
            // The object name is the row's object key followed by its file name, the same two
            // fields checked in onCorpusItemPlayCallBack.
            if (activity.doesObjectExist(AppConfig.getOssBucketName(), corpusTable.getObjectKey() + corpusTable.getAgoraRecordFrameFileName())) {
                // The link's expiry is the current time plus a fixed offset in milliseconds.
                final String presignConstrainedObjectURL = activity.presignConstrainedObjectURL(AppConfig.getOssBucketName(), corpusTable.getObjectKey() + corpusTable.getAgoraRecordFrameFileName(), new Date(System.currentTimeMillis() + 15768000000L).getTime());
                activity.post(() -> {
                    // If the screen has left the resumed state while the lookup ran, the link is
                    // dropped, since onPause has already stopped playback. Otherwise any player
                    // started in the meantime is released and every row cleared before this one
                    // plays and is marked.
                    if (!activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) return;
                    activity.audioPlayerRelease();
                    activity.closeAlreadyPlayedItem(Integer.MAX_VALUE);
                    activity.playAudioUrl(presignConstrainedObjectURL);
                    activity.agoraItemAdapter.setItem(position, activity.agoraItemAdapter.getItem(position).setWhetherToPlay(true));
                });
            }
            else {
                activity.post(() -> {
                    activity.closeAlreadyPlayedItem(position);
                    activity.toast(activity.getString(R.string.failed_to_get_audio_link));
                });
            }
        }
        catch (ClientException ex) {
            // Client and service errors end the same way as a missing object: the row is reset and
            // a toast is shown on the main thread.
            Timber.e(ex);
            activity.post(() -> {
                activity.closeAlreadyPlayedItem(position);
                activity.toast(activity.getString(R.string.failed_to_get_audio_link));
            });
        }
        catch (ServiceException ex2) {
            Timber.e(ex2);
            activity.post(() -> {
                activity.closeAlreadyPlayedItem(position);
                activity.toast(activity.getString(R.string.failed_to_get_audio_link));
            });
        }
        });
    }

    // 不经包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at each call site, so a checked Throwable passes
        // without a throws clause. Callers write throw rethrow(...) so that their method visibly
        // ends there, though this line throws before anything returns.
        throw (T) throwable;
    }

    // 静态方法进入
    public static void start(AppActivity context, TaskTable taskTable, TaskListBean taskListBean, PkgInfo.Bean bean, ArrayList<FindCorpus.Bean> corpusList, OnCompleteListener onCompleteListener) {
        // Refuses to open, only logging, when the task table, the task bean or the package bean is
        // null; the corpus list is not checked.
        if (taskTable == null) {
            Timber.i("taskTable == null");
            return;
        }
        if (taskListBean == null) {
            Timber.i("mTaskListBean == null");
            return;
        }
        if (bean == null) {
            Timber.i("mPkgInfoTaskBean == null");
            return;
        }


        // These keys must match those read in initData.
        Intent intent = new Intent(context, AgoraCallingActivity.class);
        intent.putExtra("TASK_TABLE", taskTable);
        intent.putExtra("TASK_MESSAGE", taskListBean);
        intent.putExtra("PACKAGE_MESSAGE", bean);
        intent.putParcelableArrayListExtra("CORPUS_MESSAGE", corpusList);
        // RESULT_CANCELED reports false, RESULT_OK reports true, and any other code calls nothing.
        // RESULT_OK comes from the completion dialog's confirm button.
        context.startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_CANCELED) {
                if (onCompleteListener != null)
                    onCompleteListener.onCompleteCallBack(false);
                return;
            }
            if (resultCode == AppActivity.RESULT_OK) {
                if (onCompleteListener != null)
                    onCompleteListener.onCompleteCallBack(true);
            }
        });
    }

    /**
     * Receives the outcome of the screen opened by start(): true after a successful finish, false
     * when the screen is cancelled.
     */
    public interface OnCompleteListener {

        void onCompleteCallBack( boolean isSuccessful);

    }
}
