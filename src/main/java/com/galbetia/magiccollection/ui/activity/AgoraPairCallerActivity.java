/*
 * Runs the caller side of a two-person task pairing over RTM, RTC and OSS. checkMatch checks the
 * typed account with the server, queryCalledOnLineStatus confirms the callee is online and sends
 * the invitation, and callTiming rings for up to 60 seconds until the callee answers. After
 * acceptance, the caller's signature is uploaded into ossUrl, the callee's link and phone info
 * arrive by peer message, and confirmMatch submits both and opens the task. The main button's
 * label selects the stage in onClick. The countdown observers and checkbox states tell
 * onBackPressed and onStop what to undo.
 */
package com.galbetia.magiccollection.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.ActivityManager;
import com.kevin.widget.view.RegexEditText;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.RtcAction;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.agora.reques.RemoteInvitationBean;
import com.galbetia.magiccollection.agora.reques.RtmConstant;
import com.galbetia.magiccollection.agora.rtc.RtcManager;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.Permissions;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.AppFragmentActivity;
import com.galbetia.magiccollection.http.api.CheckMatch;
import com.galbetia.magiccollection.http.api.ConfirmMatch;
import com.galbetia.magiccollection.http.api.FindTaskInfo;
import com.galbetia.magiccollection.http.glide.GlideApp;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.ui.adapter.TaskDataAdapter;
import com.galbetia.magiccollection.ui.fragment.BrowserFragment;
import com.galbetia.magiccollection.ui.fragment.SignatureFragment;
import com.galbetia.magiccollection.widget.TaskCheckBox;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import timber.log.Timber;

/**
 * The activity is its own OSS completion callback, so asyncPutObject results arrive in onSuccess
 * and onFailure below. The signature listener makes SignatureFragment deliver the signed file to
 * onSignatureFilePathCallBack.
 */
public class AgoraPairCallerActivity extends AppFragmentActivity implements
        OssAction, RtcAction,
        FileAction, SimpleDateFormatAction,
        SignatureFragment.OnSignatureFilePathListener,
        OSSCompletedCallback<PutObjectRequest,
                PutObjectResult> {

    /**
     * Tag for the XLog lines; the Timber lines are logged separately.
     */
    private static final String TAG = "AgoraPairCallerActivity";


    /**
     * Compared with the remaining seconds that callTiming emits, which run from 60 down to 1, so
     * the "phone may not be around" toast appears 30 seconds into the 60-second wait.
     */
    private static final int CALL_ALERT_DURATION = 30;

    /**
     * 协议页面容器
     */
    FrameLayout agoraCallerPairFrameLayout;
    /**
     * 主叫头像
     */
    private AppCompatImageView agoraCallerPairCallerAvatar;
    /**
     * 主叫姓名
     */
    private AppCompatTextView agoraCallerPairCallerName;
    /**
     * 被叫头像
     */
    private AppCompatImageView agoraCallerPairCalledAvatar;

    /**
     * 被叫姓名
     */
    private AppCompatTextView agoraCallerPairCalledName;
    /**
     * // 被叫账号输入框
     */
    RegexEditText agoraCallerPairAccountEdit;
    /**
     * // 主要操作按钮 邀请、确认、加入团队
     */
    AppCompatButton agoraCallerPairBut;
    /**
     * 协议选择容器
     */
    private RelativeLayout agoraCallerPairProtocolView;
    /**
     * 协议选中框视图
     */
    private TaskCheckBox agoraCallerPairCheckbox;

    /**
     * 用户协议
     */
    private AppCompatTextView agoraCallerPairTvProtocol;
    /***
     * 匹配成功后，对方签字状态
     */
    private RelativeLayout agoraCallerPairCalledProtocolView;
    /**
     * Checkbox and consent text of the callee's row. calledSigned reads this checkbox, and
     * showCalledAccepted is the only code here that ticks it.
     */
    private TaskCheckBox agoraCallerPairCalledCheckbox;
    private AppCompatTextView agoraCallerPairCalledTvProtocol;
    /**
     * 这里是加入固定的一些项目介绍的提示或者匹配的提示
     */
    AppCompatTextView agoraCallerPairHintTv;

    /**
     * 自动结束测试通话计时
     */
    private AppCompatTextView agoraCallerPairTiming;

    /**
     * 任务容器
     */
    RelativeLayout agoraCallerTaskItemView;

    /**
     * Title and remaining-count lines of the task card, filled by findTaskInfo once a pairing is
     * accepted.
     */
    AppCompatTextView taskItemDate;
    AppCompatTextView taskItemTitle;

    /**
     * 任务列表
     */
    RecyclerView agoraCallerRcv;


    /**
     * Receives the launched activity's outcome from start. It is true only for RESULT_OK, which
     * this activity sets after a successful confirmMatch. Any other close reports false because
     * initData presets RESULT_CANCELED.
     */
    public interface OnResultOkListener {
        void onResultOkCallback(boolean result);
    }

    /**
     * 任务的配置文件
     */
    TaskListBean mTaskListBean;

    /**
     * 被叫接受配对后的邀请信息
     */
    private RemoteInvitationBean mRemoteInvitationBean;

    /**
     * 已经加入配对的账号列表
     */
    private Set<String> mCalledPairAccountSet;

    /**
     * RTC引擎
     */
    private RtcEngine mRtcEngine;

    /**
     * Launches the activity for a result. A null task returns without launching anything and
     * without calling the listener. The task travels under the "TASK_MESSAGE" extra, which
     * initData reads back.
     */
    public static void start(AppActivity appActivity, TaskListBean taskListBean,
                      AgoraPairCallerActivity.OnResultOkListener listener) {

        if (taskListBean == null) {
            return;
        }

        Timber.i("taskListBean = %s", new Gson().toJson(taskListBean));

        Intent intent = new Intent(appActivity, AgoraPairCallerActivity.class);
        intent.putExtra("TASK_MESSAGE", taskListBean);

        // The result callback turns the result code into a boolean; a null listener discards it.
        appActivity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener != null) {
                Timber.e("返回：%s", resultCode);
                listener.onResultOkCallback(resultCode == RESULT_OK);

            }
        });

    }

    /**
     * Returns the engine that initData creates; the field is null until initData runs.
     */
    @Override
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * 呼叫提醒
     */
    private MediaPlayer callingPlayer;
    /**
     * 被叫签字协议的地址
     */
    private String calledOssUrl;
    /**
     * RTC的事件通道
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Errors are only logged; the pairing state is left unchanged.
        @Override
        public void onError(int err) {
            super.onError(err);
            Timber.e("IRtcEngineEventHandler 错误：%s", err);
        }

        // A remote user joining the channel starts the timed test call. The channel is joined from
        // onLocalInvitationAccepted when a test-call invitation is accepted.
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Timber.e("IRtcEngineEventHandler 用户加入：uid：%s", uid);
            startTestCalling();
        }

        // Acts only while a test-call countdown is live. The dialog shown here is hidden by
        // onLeaveChannel, which then still sees testCall() as true and resets the screen to the
        // invite stage.
        @Override
        public void onUserOffline(int uid, int reason) {
            Timber.e("IRtcEngineEventHandler 用户离线：uid：%s", uid);
            if (testCall()) {
                showDialog();
                leaveChannel("onUserOffline");
            }
        }

        // Runs 300 ms after leaving. It hides the dialog from onUserOffline, and resets to the
        // invite stage only if a test-call countdown is still live. A countdown that finished
        // normally was already disposed, so the "call has ended" text stays on screen.
        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            XLog.tag(TAG).i("IRtcEngineEventHandler 离开频道");
            Timber.e("IRtcEngineEventHandler 离开频道");
            isJoinChannel = false;
            postDelayed(() -> {
                hideDialog();
                if (testCall()) {
                    showCallerPair("onLeaveChannel");
                }
            }, 300);
        }


    };
    private boolean isJoinChannel;
    /**
     * Chooses callTiming's mode. True gives a disabled "calling" button, and at the last tick the
     * invitation is cancelled. False gives the waiting-for-partner layout, and the last tick
     * resets the screen. showCallerPair sets it back to false.
     */
    boolean isTestCalling;
    /**
     * testCall() is true only while this observer is non-null and not disposed;
     * cancelTestCallTiming disposes it and clears it.
     */
    private DisposableObserver<Long> callingTimeoutObserver;
    /**
     * 是否需要发送取消配对的消息
     */
    boolean needSendPairingFailureMessage = true;

    /**
     * Logs which path asked to leave, then leaves through the RtcAction leaveChannel(). The engine
     * reports the result in onLeaveChannel.
     */
    private void leaveChannel(String msg) {
        XLog.tag(TAG).i("leaveChannel" + msg);
        leaveChannel();
        isJoinChannel = false;
    }

    /**
     * 开始测试通话计时
     */
    private void startTestCalling() {
        // A new observer is stored for each joined user, so testCall(), onBackPressed and onStop
        // can tell that a timed call is running.
        callingTimeoutObserver = new DisposableObserver<Long>() {
            @Override
            public void onError(Throwable e) {
                Timber.e("startTestCalling onError : %s", e.getMessage());
            }

            @Override
            public void onComplete() {
                Timber.e("startTestCalling onComplete 完成了: %s", getLocalInvitation().getCalleeId());
                // Disposing and clearing the observer before leaving makes onLeaveChannel see
                // testCall() as false. It then keeps the "test call has ended" text instead of
                // resetting to the invite stage.
                cancelTestCallTiming();

                leaveChannel("startTestCalling");
                post(() -> {
                    agoraCallerPairTiming.setVisibility(View.INVISIBLE);
                    agoraCallerPairHintTv.setText(getString(R.string.the_test_call_has_ended));
                    agoraCallerPairBut.setEnabled(true);
                });

            }

            @Override
            public void onNext(Long second) {
                Timber.i("startTestCalling onNext 当前计时%s  %s", second, mTaskListBean.getAgoraTestTime());
                post(() -> {
                    agoraCallerPairTiming.setText(secToTime(second.intValue()));

                    // Remaining seconds are agoraTestTime minus the tick. With agoraTestTime 30,
                    // tick 0 shows 30 and the last tick, 29, shows 1.
                    if (isChinese()) {
                        agoraCallerPairHintTv.setText(String.format("还有%s秒通话将自动结束\n" +
                                "请在通话结束后点击确认按钮，去领取任务", mTaskListBean.getAgoraTestTime() - second));
                    } else {
                        agoraCallerPairHintTv.setText(String.format("The call will end automatically in %s seconds\n" +
                                "Please click the confirm button after the call to pick up the task", mTaskListBean.getAgoraTestTime() - second));
                    }

                    // While the timing view is INVISIBLE, as showCallerPair leaves it, the first
                    // tick switches to the call layout: both protocol rows are hidden and the
                    // button gets the team_confirm label. Later ticks only update the texts.
                    if (agoraCallerPairTiming.getVisibility() == View.INVISIBLE) {
                        agoraCallerPairTiming.setVisibility(View.VISIBLE);
                        agoraCallerPairHintTv.setVisibility(View.VISIBLE);
                        agoraCallerPairProtocolView.setVisibility(View.INVISIBLE);
                        agoraCallerPairCalledProtocolView.setVisibility(View.INVISIBLE);
                        agoraCallerPairBut.setText(getString(R.string.team_confirm));
                    }

                });

            }
        };
        // interval emits its first tick at once and take(N) stops after N ticks. For N = 30 the
        // ticks are 0 to 29, and onComplete arrives right after tick 29, about 29 seconds after
        // the first. Ticks are delivered on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(mTaskListBean.getAgoraTestTime()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(callingTimeoutObserver);
    }

    /**
     * 显示测试通话的界面
     *
     * @param isTimeout 是否超时了
     */
    private void showTestUi(boolean isTimeout, String from) {
        Timber.d("showTestUi 从哪来：%s", from);
        if (isTimeout) {
            post(() -> {
                agoraCallerPairTiming.setVisibility(View.INVISIBLE);
                agoraCallerPairHintTv.setText(getString(R.string.the_test_call_has_ended));
                agoraCallerPairBut.setEnabled(true);
            });
        } else {
            showCallerPair("showTestUi :false");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.agora_pair_caller_activity;
    }

    @Override
    protected void initView() {
        // Keeps the screen on while this window is shown, through the ringing and the timed call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        agoraCallerPairFrameLayout = findViewById(R.id.agora_caller_pair_fl);
        agoraCallerPairCallerAvatar = findViewById(R.id.agora_caller_pair_caller_avatar);
        agoraCallerPairCallerName = findViewById(R.id.agora_caller_pair_caller_name);
        agoraCallerPairCalledAvatar = findViewById(R.id.agora_caller_pair_called_avatar);
        agoraCallerPairCalledName = findViewById(R.id.agora_caller_pair_called_name);
        agoraCallerPairAccountEdit = findViewById(R.id.agora_caller_pair_account_edit);
        agoraCallerPairBut = findViewById(R.id.agora_caller_pair_but);
        agoraCallerPairProtocolView = findViewById(R.id.agora_caller_pair_protocol_view);
        agoraCallerPairCheckbox = findViewById(R.id.agora_caller_pair_checkbox);
        agoraCallerPairTvProtocol = findViewById(R.id.agora_caller_pair_tv_protocol);
        agoraCallerPairCalledProtocolView = findViewById(R.id.agora_caller_pair_called_protocol_view);
        agoraCallerPairCalledCheckbox = findViewById(R.id.agora_caller_pair_called_checkbox);
        agoraCallerPairCalledTvProtocol = findViewById(R.id.agora_caller_pair_called_tv_protocol);
        agoraCallerPairHintTv = findViewById(R.id.agora_caller_pair_hint_tv);
        agoraCallerPairTiming = findViewById(R.id.agora_caller_pair_timing);

        // 加入或者领取双人任务的文字提示
        AppCompatImageView taskItemImage = findViewById(R.id.task_item_img);
        taskItemTitle = findViewById(R.id.task_item_title);
        taskItemDate = findViewById(R.id.task_item_date);
        agoraCallerTaskItemView = findViewById(R.id.agora_caller_task_item_view);
        agoraCallerRcv = findViewById(R.id.agora_caller_rcv);

        // Starts in the invite stage with the account field visible. callTiming and findTaskInfo
        // hide the field later, and onMessageReceived treats its INVISIBLE state as the sign that
        // a partner is engaged.
        agoraCallerPairAccountEdit.setVisibility(View.VISIBLE);
        taskItemDate.setTextColor(ContextCompat.getColor(this, R.color.task_details_remaining_content_color));
        taskItemImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.task_agora_item_icon));
        // Only the main button and the caller checkbox get click handling; onClick tells them
        // apart by reference.
        setOnClickListener(agoraCallerPairBut, agoraCallerPairCheckbox);
    }

    @Override
    protected void initData() {
        // Later methods read mTaskListBean directly, so the activity needs this extra. start
        // provides it and refuses a null task.
        mTaskListBean = getParcelable("TASK_MESSAGE");
        Timber.e("测试通话时长：%s", mTaskListBean.getAgoraTestTime());
        Timber.e("包id：%s", mTaskListBean.getId());
        // One ringtone player is created here and reused. playLoop starts it, playStop stops and
        // re-prepares it, and onDestroy releases it.
        callingPlayer = MediaPlayer.create(getActivity(), R.raw.callring);
        // Falls back to the default avatar drawable when no avatar URL is stored. CenterCrop
        // followed by CircleCrop gives a round thumbnail.
        Glide.with(getActivity())
                .load(TextUtils.isEmpty(getMKUserAvatarUrl()) ? R.drawable.default_avatar_icon : getMKUserAvatarUrl())
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.default_avatar_icon)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                .into(agoraCallerPairCallerAvatar);

        // Shows the account, or the e-mail when the account is empty; the invitation in
        // queryCalledOnLineStatus uses the same fallback.
        agoraCallerPairCallerName.setText(TextUtils.isEmpty(getMKUserAccount()) ? getMKUserEmail() : getMKUserAccount());
        // Presets the result, so any exit other than a successful confirmMatch reports false to
        // the start listener.
        setResult(RESULT_CANCELED);
        // RTC setup failures are rethrown as IllegalStateException carrying the cause message, so
        // the activity does not go on without an engine.
        try {
            mRtcEngine = RtcManager.initRtc(this, mRtcEventHandler);
        } catch (Exception e) {
            Timber.d("Rtc error %s", e.getMessage());
            throw new IllegalStateException(String.format(Locale.getDefault(), "Rtc error %s", e.getMessage()));
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // The button's current label selects the action. agora_invite, set by showCallerPair,
        // starts matching. recieve_task_obtain, set by callTiming and findTaskInfo, confirms the
        // pairing once both parties have signed.
        if (v == agoraCallerPairBut) {
            String buttonText = "";
            if (agoraCallerPairBut.getText() != null) {
                buttonText = agoraCallerPairBut.getText().toString();
            }
            if (getString(R.string.agora_invite).equals(buttonText)) {
                String account = "";
                if (agoraCallerPairAccountEdit.getText() != null) {
                    account = agoraCallerPairAccountEdit.getText().toString();
                }
                // Empty input and the user's own account are rejected before any request. Only
                // valid input reaches the server match check for this batch.
                if (TextUtils.isEmpty(account)) {
                    toast(getString(R.string.two_people_please_enter_the_account_you_want_to_call));
                    return;
                } else if (account.equals(getMKUserAccount())) {
                    toast(getString(R.string.two_people_please_do_not_enter_your_own_account));
                    return;
                }
                checkMatch(account, mTaskListBean.getBatchId());
            } else if (getString(R.string.recieve_task_obtain).equals(buttonText)) {
                // The caller's own signature, with its uploaded link, is checked first, so the
                // caller is asked to sign before being asked to wait for the partner.
                if (!callerSigned() || TextUtils.isEmpty(ossUrl)) {
                    toast(getString(R.string.two_people_please_check_the_agreement));
                } else if (!calledSigned()) {
                    toast(getString(R.string.two_people_please_wait_for_other_party_sign_user_agreement));
                } else {
                    confirmMatch();
                }
            } else if (getString(R.string.team_confirm).equals(buttonText)) {

            }
        } else if (v == agoraCallerPairCheckbox) {
            // 打开协议签字页面
            if (!agoraCallerPairCheckbox.isChecked()) {
                // A ticked box does not reopen the signature page; showCallerPair, showAccepted or
                // a failed upload unticks it. The fragment goes into the frame container and
                // reports the signed file through onSignatureFilePathCallBack.
                replaceFragment(agoraCallerPairFrameLayout.getId(),
                        SignatureFragment.newInstance(getMKUserId(), mTaskListBean.getBatchId()));
            }
        }
    }

    /**
     * 向被叫发起测试呼叫
     */
    @Permissions(Manifest.permission.RECORD_AUDIO)
    private void sendTestCalling() {
        String calledPairAccount = getCalledPairAccount();
        if (TextUtils.isEmpty(calledPairAccount)) {
            return;
        }
        LocalInvitation localInvitation = createLocalInvitation(calledPairAccount);

        localInvitation.setContent(new Gson().toJson(
                getRemoteInvitationBean(calledPairAccount, RtmConstant.PAIRING_TEST_CALL)
                        .setChannelId(getMKUserId() + "-" + calledPairAccount)));
        sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Timber.i("测试呼叫成功");
                isTestCalling = true;
                post(() -> callTiming());
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Timber.i("测试呼叫失败%s", errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * 匹配用户
     *
     * @param calledPairAccount 被叫账号
     * @param batchId           批次号
     */
    private void checkMatch(String calledPairAccount, int batchId) {
        // The dialog shown in onStart stays up on success, because queryCalledOnLineStatus hides
        // it after the presence query. For a non-zero code it is hidden here, and the server
        // message is shown.
        EasyHttp.post(this)
                .api(new CheckMatch()
                        .setAccount(calledPairAccount)
                        .setBatchId(batchId)
                ).request(new HttpCallback<HttpData<CheckMatch.Bean>>(this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);
                showDialog();
            }

            @Override
            public void onSucceed(HttpData<CheckMatch.Bean> result) {
                super.onSucceed(result);
                if (result.getCode() == 0) {
                    // From here on, RTM addresses the callee by the server id, converted to a
                    // string. The typed account only travels as display text inside the
                    // invitation.
                    queryCalledOnLineStatus(calledPairAccount, result.getData().getId() + "");
                } else {
                    hideDialog();
                    toast(result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                Timber.e(e);
                // onFail posts to the main thread before it touches the dialog and the toast.
                post(() -> {
                    hideDialog();
                    toast(e.getMessage());
                });
            }
        });
    }

    private void queryCalledOnLineStatus(String calledPairAccount, String calledId) {
        if (mCalledPairAccountSet == null) {
            mCalledPairAccountSet = new HashSet<>();
        }
        // Clearing before adding keeps at most one id in the set, so getCalledPairAccount returns
        // the current callee. For example, checking id 57 after id 42 leaves only "57".
        clearCalledPairAccountSet();
        mCalledPairAccountSet.add(calledId);
        // The RTM result arrives through a callback, and each branch posts its dialog, toast and
        // invitation work to the main thread.
        queryPeersOnlineStatus(mCalledPairAccountSet, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> responseInfo) {
                if (getPeersOnlineStatusResults(responseInfo, calledId)) {
                    Timber.i("对方在线啊：%s", calledId);
                    post(() -> {
                        hideDialog();
                        // This invitation carries the full caller profile, test time, batch id and
                        // project id. setLocalInvitation stores it, so onBackPressed, onStop and
                        // onMessageReceived read the callee id back through getLocalInvitation to
                        // cancel it or send PAIRING_FAILED.
                        LocalInvitation localInvitation = createLocalInvitation(calledId);
                        RemoteInvitationBean invitationBean = new RemoteInvitationBean()
                                .setMessageType(RtmConstant.PAIRING_INVITATION)
                                .setCallerAccount(TextUtils.isEmpty(getMKUserAccount()) ? getMKUserEmail() : getMKUserAccount())
                                .setCallerUserId(getMKUserId())
                                .setCalledAccount(calledPairAccount)
                                .setCalledUserId(calledId)
                                .setAgoraTestTime(mTaskListBean.getAgoraTestTime())
                                .setCallerPortraitUrl(getMKUserAvatarUrl())
                                .setBatchId(mTaskListBean.getBatchId())
                                .setProjectID(mTaskListBean.getId());

                        localInvitation.setContent(new Gson().toJson(invitationBean));
                        setLocalInvitation(localInvitation);
                        // Only a successful send starts the ring and the 60-second countdown. A
                        // failed send changes nothing on screen.
                        sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void responseInfo) {
                                // RTM calls back on its own thread; the countdown sets views.
                                post(() -> callTiming());
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {

                            }
                        });
                    });
                } else {
                    XLog.e("对方不在线啊：" + calledId + responseInfo);
                    Timber.i("对方不在线啊：%s %s", calledId, responseInfo);
                    // An offline callee and a failed presence query both end with the same
                    // not-logged-in toast.
                    post(() -> {
                        hideDialog();
                        toast(getString(R.string.two_people_the_other_party_is_not_logged_in));
                    });
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                XLog.e("发送请求错误码:" + errorInfo.getErrorCode() + errorInfo.getErrorDescription());
                Timber.e("发送请求错误码：%s  %s", errorInfo.getErrorCode(), errorInfo.getErrorDescription());

                post(() -> {
                    hideDialog();
                    toast(getString(R.string.two_people_the_other_party_is_not_logged_in));
                });
            }
        });
    }

    /**
     * Scans the presence map for the callee id and returns its flag. An id missing from the map
     * counts as offline. For {"57"=true} and id "57" the result is true.
     */
    final boolean getPeersOnlineStatusResults(Map<String, Boolean> peersOnlineStatus, String calledOnlineId) {
        boolean online = false;
        for (Map.Entry<String, Boolean> entry : peersOnlineStatus.entrySet()) {
            if (calledOnlineId.equals(entry.getKey())) {
                online = entry.getValue();
                break;
            }
        }
        return online;
    }


    /**
     * Clears the set in place instead of dropping it, so queryCalledOnLineStatus and
     * getCalledPairAccount keep working on the same instance.
     */
    private void clearCalledPairAccountSet() {
        if (mCalledPairAccountSet != null && !mCalledPairAccountSet.isEmpty()) {
            mCalledPairAccountSet.clear();
        }
    }

    private LocalInvitation getLocalInvitationMessage(String calledAccount) {
        LocalInvitation localInvitation = createLocalInvitation(calledAccount);
        localInvitation.setContent(new Gson().toJson(getRemoteInvitationBean(calledAccount, RtmConstant.PAIRING_INVITATION)));

        return localInvitation;
    }

    /**
     * Wraps a typed pairing bean as JSON text in an RTM peer message. This class sends
     * PAIRING_FAILED and PAIRING_CALLER_TO_RECEIVE_TASK this way.
     */
    final RtmMessage createPairMessage(String calledAccount, int messageType) {
        RtmMessage rtmMessage = createMessage();
        rtmMessage.setText(new Gson().toJson(getRemoteInvitationBean(calledAccount, messageType)));
        return rtmMessage;
    }

    /**
     * Builds the short bean used in peer messages: caller account with no e-mail fallback, the
     * callee id as passed, avatar, batch id and project id. Unlike the invitation in
     * queryCalledOnLineStatus, it carries no user ids and no test time.
     */
    private RemoteInvitationBean getRemoteInvitationBean(String calledAccount, int messageType) {
        return new RemoteInvitationBean().setMessageType(messageType)
                .setCallerAccount(getMKUserAccount())
                .setCalledAccount(calledAccount)
                .setCallerPortraitUrl(getMKUserAvatarUrl())
                .setBatchId(mTaskListBean.getBatchId())
                .setProjectID(mTaskListBean.getId());
    }

    /**
     * 正式配对
     */
    @CheckNet
    private void confirmMatch() {
        // Reached from onClick only after both checkboxes are ticked and ossUrl is set.
        // mRemoteInvitationBean comes from onLocalInvitationAccepted, and its phone info from the
        // callee's sign message, whose link showCalledAccepted stored in calledOssUrl. The
        // caller's own device is described by app version, brand, model, Android version and
        // ANDROID_ID.
        EasyHttp.post(this)
                .api(new ConfirmMatch()
                        .setBatchId(mTaskListBean.getBatchId())
                        .setCalledAccount(mRemoteInvitationBean.getCalledAccount())
                        .setCalledUserID(mRemoteInvitationBean.getCalledUserId())
                        .setMasterOssUrl(ossUrl)
                        .setCalledOssUrl(calledOssUrl)
                        .setCalledPhoneInfo(new ConfirmMatch.CalledPhoneInfo()
                                .setCurrentVersion(mRemoteInvitationBean.getPhoneInfo().getCurrentVersion())
                                .setPhoneInfo(mRemoteInvitationBean.getPhoneInfo().getPhoneInfo())
                                .setPhoneModel(mRemoteInvitationBean.getPhoneInfo().getPhoneModel())
                                .setPhoneSn(mRemoteInvitationBean.getPhoneInfo().getPhoneSn()))
                        .setMasterPhoneInfo(new ConfirmMatch.MasterPhoneInfo()
                                .setCurrentVersion(AppConfig.getVersionName())
                                .setPhoneInfo(String.format("%s %s %s", Build.BRAND, Build.MODEL, getAndroidVersion()))
                                .setPhoneModel("Android")
                                .setPhoneSn(String.format("%s", Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID)))))
                .request(new HttpCallback<HttpData<ConfirmMatch.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ConfirmMatch.Bean> data) {
                        super.onSucceed(data);
                        // The failure flag is cleared before the task screen starts, so the onStop
                        // that follows does not tell the callee the pairing failed. The peer
                        // receives PAIRING_CALLER_TO_RECEIVE_TASK instead.
                        if (data.getCode() == 0) {
                            // 设置不需要发送退出命令
                            needSendPairingFailureMessage = false;
                            // 通知对方 协议签署完了，开始正式配对
                            String currentCalledAccount = getLocalInvitation().getCalleeId();
                            sendMessageToPeer(currentCalledAccount,
                                    createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_CALLER_TO_RECEIVE_TASK),
                                    new SendMessageOptions(), null);

                            // The server's package id is written onto the task before it is passed
                            // on. Then the receive-task screen is closed, RESULT_OK is set for
                            // start's listener, and this activity finishes.
                            TaskDetailsActivity.start(getActivity(), mTaskListBean.setPackageId(data.getData().getPackageId()));
                            ActivityManager.getInstance().finishActivity(ReceiveTaskActivity.class);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            toast(data.getMessage());
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Timber.e(e);

                        toast(e.getMessage());
                    }
                });
    }

    @CheckNet
    private void findTaskInfo() {
        // Loads the batch's project name, remaining task count and closing date. On success the
        // screen switches to the obtain stage, with the task card and a one-row list showing the
        // deadline.
        EasyHttp.get(this)
                .api(new FindTaskInfo().setBatchId(String.valueOf(mTaskListBean.getBatchId())))
                .request(new HttpCallback<HttpData<FindTaskInfo.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<FindTaskInfo.Bean> data) {
                        super.onSucceed(data);
                        if (data.getCode() == 0) {
                            agoraCallerPairAccountEdit.setVisibility(View.INVISIBLE);
                            agoraCallerPairBut.setText(getString(R.string.recieve_task_obtain));
                            agoraCallerTaskItemView.setVisibility(View.VISIBLE);
                            agoraCallerPairHintTv.setVisibility(View.INVISIBLE);

                            agoraCallerRcv.setVisibility(View.VISIBLE);
                            taskItemTitle.setText(data.getData().getProjectName());
                            taskItemDate.setText(String.format(getString(R.string.recieve_task_remaining_task),
                                    data.getData().getRemainTaskCount() + ""));

                            TaskDataAdapter adapter = new TaskDataAdapter(getContext());
                            agoraCallerRcv.setAdapter(adapter);
                            // closedDate is read as epoch milliseconds through new Date(long) and
                            // formatted with SimpleDateFormatAction's formatDate.
                            adapter.addItem(new TaskDataAdapter.TaskData(getString(R.string.task_details_deadline),
                                    formatDate(new Date(data.getData().getClosedDate()))));

                        } else {
                            toast(data.getMessage());
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Timber.e(e);
                        toast(e.getMessage());
                    }
                });
    }

    ///////////////////////////////////////////////////OSS协议文件///////////////////////////////

    /**
     * 签字协议文件在OSS上的访问地址
     */
    private String ossUrl;



    private void uploadAgreement(File userAgreementFile) {
        // The checkbox shows a signature as soon as the file exists, before the upload result; a
        // failed upload clears it in the OSS callbacks. Obtaining also waits for ossUrl.
        agoraCallerPairCheckbox.setChecked(userAgreementFile != null && userAgreementFile.exists());
        if (userAgreementFile == null) {
            return;
        }
        if (!userAgreementFile.exists()) {
            return;
        }
        Timber.i("文件路径%s", userAgreementFile.getAbsoluteFile());
        // 匹配成功，上传协议
        String createObjectKey = OssManager.createObjectKey(AppConfig.getOssBucketPath(),
                "data-collect", "images", "sign_img",
                mTaskListBean.getId() + "", mTaskListBean.getBatchId() + "");

        Timber.i("协议oss存储地址：%s", createObjectKey);

        try {
            // 查看OSS对象到存在
            boolean doesObjectExist = doesObjectExist(AppConfig.getOssBucketName(), createObjectKey + userAgreementFile.getName());

            if (doesObjectExist) {
                Timber.i("查看OSS对象到存在:%s", userAgreementFile.getName());

                // 签名地址十年后过期
                long expiredTime = new Date(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 365 * 10)).getTime();


                // expiredTime is the current epoch time plus ten 365-day years, which is
                // 315,360,000,000 ms. That span only fits because 1000L makes the arithmetic long.
                ossUrl = presignConstrainedObjectURL(AppConfig.getOssBucketName(), createObjectKey + userAgreementFile.getName(), expiredTime);

            } else {
                // A new upload sends the file from its absolute path as image/jpg. The result
                // arrives in this activity's onSuccess or onFailure, and ossUrl is unchanged until
                // onSuccess sets it.
                PutObjectRequest putObjectRequest = new PutObjectRequest(AppConfig.getOssBucketName(), createObjectKey + userAgreementFile.getName(), userAgreementFile.getAbsolutePath());

                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType("image/jpg");

                putObjectRequest.setMetadata(metadata);

                asyncPutObject(putObjectRequest, this);
            }
        } catch (ClientException | ServiceException e) {
            // A client or service error in the existence check or the presign unticks the
            // checkbox, so onClick keeps asking the caller to sign.
            Timber.e(e);
            Timber.i("保存协议异常:%s", e.getMessage());
            agoraCallerPairCheckbox.setChecked(false);
        }

    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        try {
            // Presigns the key the request was stored under, with the same ten-year expiry that
            // uploadAgreement uses.
            Timber.i("保存协议成功");

            // 签名地址十年后过期
            long expiredTime = new Date(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 365 * 10)).getTime();
            // ossUrl stays null until this succeeds; the obtain button waits for it.
            ossUrl = presignConstrainedObjectURL(AppConfig.getOssBucketName(), request.getObjectKey(), expiredTime);
        } catch (ClientException e) {
            Timber.i("保存协议异常:%s", e.getMessage());
            // A presign failure unticks the checkbox, just as a failed upload does.
            agoraCallerPairCheckbox.setChecked(false);
        }
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Either exception may be null, and each one present is logged. The checkbox is unticked
        // in every case.
        if (clientException != null) {
            Timber.i("保存协议异常:%s", clientException.getMessage());
        }

        if (serviceException != null) {
            Timber.i("保存协议异常:%s", serviceException.getMessage());
        }

        agoraCallerPairCheckbox.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        Timber.e("回退啊");
        // An open BrowserFragment or SignatureFragment is closed first, and nothing else happens
        // on that press.
        Fragment showFragment = getShowFragment(BrowserFragment.class, SignatureFragment.class);
        Timber.e("当前是否有fragment 显示中 :%s", showFragment != null);
        if (showFragment != null) {
            Timber.e("存在的Fragment:%s", showFragment.getClass());
            getFragmentTransaction()
                    .remove(showFragment)
                    .commit();
        } else {
            // Otherwise the checks run in order. A ringing invitation is cancelled. A running test
            // call sends PAIRING_FAILED. A signed or engaged pairing (a ticked box or a hidden
            // account field) sends PAIRING_FAILED. Each of these resets to the invite stage
            // instead of leaving; only the idle invite stage lets the press close the activity.
            if (getLocalInvitation() != null && invitingToMatch()) {
                Timber.i("取消本地邀请");
                cancelLocalInvitation(getLocalInvitation(), null);
                showCallerPair("onBackPressed 取消本地邀请");
            } else if (getLocalInvitation() != null && testCall()) {
                Timber.i("测试呼叫中");
                sendMessageToPeer(getLocalInvitation().getCalleeId(),
                        createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_FAILED),
                        new SendMessageOptions(), null);
                showCallerPair("onBackPressed 测试呼叫中");
            } else if (callerSigned() || calledSigned() || agoraCallerPairAccountEdit.getVisibility() != View.VISIBLE) {
                Timber.i("主叫签字的情况下 回退 主叫返回 邀请搭档 被叫返回 上一页");
                if (!TextUtils.isEmpty(getLocalInvitation().getCalleeId())) {
                    sendMessageToPeer(getLocalInvitation().getCalleeId(),
                            createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_FAILED),
                            new SendMessageOptions(), null);
                }

                showCallerPair("onBackPressed 主叫签字的情况下 回退 主叫返回 邀请搭档 被叫返回 上一页");
            } else {
                Timber.e("回退了");
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.i("页面停止运行 onStop");
        Timber.e("回退啊");
        // Leaving the foreground with an overlay open removes it with commitAllowingStateLoss,
        // because instance state may already be saved during onStop. It also sends PAIRING_FAILED
        // to the callee and resets the screen.
        Fragment showFragment = getShowFragment(BrowserFragment.class, SignatureFragment.class);
        Timber.e("当前是否有fragment 显示中 :%s", showFragment != null);
        if (showFragment != null) {
            Timber.e("存在的Fragment:%s", showFragment.getClass());
            getFragmentTransaction()
                    .remove(showFragment)
                    .commitAllowingStateLoss();
            if (!TextUtils.isEmpty(getLocalInvitation().getCalleeId())) {
                sendMessageToPeer(getLocalInvitation().getCalleeId(),
                        createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_FAILED),
                        new SendMessageOptions(), null);
            }

            showCallerPair("onStop 存在的Fragment");
        } else {
            // The same cases as onBackPressed are undone, except that the engaged-pairing case
            // also needs needSendPairingFailureMessage. After a successful confirmMatch clears
            // that flag, the stop falls to the last branch and finishes without messaging the
            // callee.
            if (invitingToMatch()) {
                Timber.i("取消本地邀请");
                cancelLocalInvitation(getLocalInvitation(), null);
                showCallerPair("onStop 取消本地邀请");
            } else if (testCall()) {
                Timber.i("测试呼叫中");
                sendMessageToPeer(getLocalInvitation().getCalleeId(),
                        createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_FAILED),
                        new SendMessageOptions(), null);
                showCallerPair("onStop 测试呼叫中");
            } else if ((callerSigned() || calledSigned() || agoraCallerPairAccountEdit.getVisibility() != View.VISIBLE)
                    && needSendPairingFailureMessage) {
                Timber.i("主叫签字的情况下 回退 主叫返回 邀请搭档 被叫返回 上一页");
                if (getLocalInvitation() != null && !TextUtils.isEmpty(getLocalInvitation().getCalleeId())) {
                    sendMessageToPeer(getLocalInvitation().getCalleeId(),
                            createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_FAILED),
                            new SendMessageOptions(), null);
                }
                showCallerPair("onStop 主叫签字的情况下 回退 主叫返回 邀请搭档 被叫返回 上一页");
            } else {
                // In the idle invite stage, stopping finishes the activity. If an invitation with
                // a callee exists and the flag still allows it, PAIRING_FAILED is sent first.
                if (needSendPairingFailureMessage) {
                    if (getLocalInvitation() != null && !TextUtils.isEmpty(getLocalInvitation().getCalleeId())) {
                        sendMessageToPeer(getLocalInvitation().getCalleeId(),
                                createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_FAILED),
                                new SendMessageOptions(), null);
                    }
                }
                finish();
            }
        }
    }

    ///////////////////////////////////////////////////DisposableObserver相关///////////////////////////////

    private boolean testCall() {
        // True from the first joined user until cancelTestCallTiming disposes and clears the
        // observer. That happens on completion, on reset and on destroy.
        return callingTimeoutObserver != null && !callingTimeoutObserver.isDisposed();
    }

    /**
     * A checkbox counts only while its row is visible. showCallerPair hides both rows, so
     * afterwards callerSigned and calledSigned are false.
     */
    private boolean callerSigned() {
        return agoraCallerPairCheckbox.getVisibility() == View.VISIBLE && agoraCallerPairCheckbox.isChecked();
    }

    private boolean calledSigned() {
        return agoraCallerPairCalledCheckbox.getVisibility() == View.VISIBLE && agoraCallerPairCalledCheckbox.isChecked();
    }

    /**
     * Returns the set's single element, since queryCalledOnLineStatus keeps at most one. It
     * returns an empty string before any check and after showCallerPair clears the set.
     */
    private String getCalledPairAccount() {
        if (mCalledPairAccountSet != null) {
            for (String s : mCalledPairAccountSet) {
                return s;
            }
        }
        return "";
    }

    /**
     * True while the 60-second ring countdown observer exists and is not disposed;
     * cancelCallTiming disposes it and clears it.
     */
    private boolean invitingToMatch() {
        return timeoutObserver != null && !timeoutObserver.isDisposed();
    }

    /**
     * 呼叫等待计时
     */
    private DisposableObserver<Long> timeoutObserver;

    /**
     * 被叫接受了主叫发出的邀请
     *
     * @param localInvitation 本地邀请
     * @param response        被叫的应答内容
     */
    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        Timber.e("RTM主叫  onLocalInvitationAccepted getContent： %s", localInvitation.getContent());
        Timber.e("RTM主叫  onLocalInvitationAccepted response： %s", response);

        // The parsed content is what this caller sent, so its message type tells which invitation
        // was accepted. The response is the callee's reply JSON.
        RemoteInvitationBean remoteInvitationBean = getRemoteInvitationBean(localInvitation.getContent());
        // 主叫发的消息内容
        if (getRemoteInvitationBean(localInvitation.getContent()).getMessageType() == RtmConstant.PAIRING_TEST_CALL) {
            Timber.d("RTM主叫 当前状态：测试通话 说明被叫已经同意测试呼叫邀请");
            Timber.d("RTM主叫 被叫已经同意测试呼叫邀请 被叫接受1： %s", response);
            Timber.d("RTM主叫 被叫已经同意测试呼叫邀请 被叫接受2： %s", localInvitation.getContent());

            Timber.e("RTM主叫 当前频道号：%s", remoteInvitationBean.getChannelId());
            // Stops the ring countdown and the ringtone, then joins the channel named in the
            // invitation with uid 32000. onUserJoined starts the timed call once the callee
            // appears.
            cancelCallTiming();
            playStop(callingPlayer);
            joinChannel(remoteInvitationBean.getChannelId(), 32000);

        } else if (getRemoteInvitationBean(localInvitation.getContent()).getMessageType() == RtmConstant.PAIRING_INVITATION) {
            Timber.i("RTM主叫 当前状态：配对邀请 说明被叫已经同意配对邀请 %s",
                    new Gson().toJson(remoteInvitationBean));

            // Only the callee's portrait is taken from the reply. The rest of
            // mRemoteInvitationBean is the invitation that was sent, and confirmMatch later reads
            // the callee account and user id from it.
            remoteInvitationBean.setCalledPortraitUrl(getRemoteInvitationBean(response).getCalledPortraitUrl());
            mRemoteInvitationBean = remoteInvitationBean;

            showAccepted(localInvitation, remoteInvitationBean);
            findTaskInfo();
        }
    }


    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String calleeId) {
        RemoteInvitationBean remoteInvitationBean = getRemoteInvitationBean(localInvitation.getContent());
        // Marks the refusal, so that onMessageReceived skips the next PAIRING_FAILED once, without
        // a second toast or reset.
        isDeclineInvitation = true;
        Timber.e("被叫拒绝邀请：%s", remoteInvitationBean.getMessageType());
        // Each invitation type has its own toast, and both return to the invite stage. Any other
        // type only sets the flag.
        if (remoteInvitationBean.getMessageType() == RtmConstant.PAIRING_TEST_CALL) {
            toast(getString(R.string.two_people_the_other_party_declined_the_call_invitation));
            showCallerPair("onLocalInvitationRefused " + getString(R.string.two_people_the_other_party_declined_the_call_invitation));
        } else if (remoteInvitationBean.getMessageType() == RtmConstant.PAIRING_INVITATION) {
            toast(getString(R.string.agora_called_refuse));
            showCallerPair("onLocalInvitationRefused " + getString(R.string.agora_called_refuse));
        }
    }

    private boolean isDeclineInvitation;

    /**
     * Shared reset to the invite stage, posted to the main thread because RTM, RTC and timer
     * callbacks call it. Once the block runs, callerSigned, calledSigned, testCall and
     * invitingToMatch are all false and getCalledPairAccount returns an empty string. onClick then
     * treats the next press as an invite.
     */
    private void showCallerPair(String from) {
        Timber.d("showCallerPair 从哪来：%s", from);
        post(() -> {
            agoraCallerTaskItemView.setVisibility(View.INVISIBLE);
            agoraCallerRcv.setVisibility(View.INVISIBLE);
            agoraCallerPairTiming.setVisibility(View.INVISIBLE);
            agoraCallerPairHintTv.setVisibility(View.INVISIBLE);
            agoraCallerPairCalledProtocolView.setVisibility(View.INVISIBLE);
            agoraCallerPairProtocolView.setVisibility(View.INVISIBLE);
            agoraCallerPairCalledCheckbox.setChecked(false);
            agoraCallerPairCheckbox.setChecked(false);
            agoraCallerPairAccountEdit.setVisibility(View.VISIBLE);
            agoraCallerPairCalledName.setText("");
            // Size 12 undoes the size 10 that callTiming uses for the waiting text.
            agoraCallerPairCalledName.setTextSize(12);
            agoraCallerPairBut.setEnabled(true);
            agoraCallerPairBut.setText(getString(R.string.agora_invite));
            clearCalledPairAccountSet();
            isTestCalling = false;
            cancelCallTiming();
            cancelTestCallTiming();
            playStop(callingPlayer);
            GlideApp.with(getContext())
                    .load(R.drawable.default_avatar_icon)
                    .placeholder(R.drawable.image_loading_bg)
                    .error(R.drawable.default_avatar_icon)
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                    .into(agoraCallerPairCalledAvatar);
        });
    }

    /**
     * 被叫接受了配对远程呼叫
     */
    private void showAccepted(LocalInvitation localInvitation, RemoteInvitationBean remoteInvitation) {

        Timber.i("对方的信息:%s", new Gson().toJson(remoteInvitation));
        Timber.i("对方的编号:%s", localInvitation.getCalleeId());
        // Runs on the main thread. It ends the ringing, unticks both boxes so each side signs
        // afresh, and shows only the caller's protocol row. It also shows the callee's account and
        // avatar, using the default drawable when the reply had no portrait.
        post(() -> {
            cancelCallTiming();
            playStop(callingPlayer);
            agoraCallerPairCheckbox.setChecked(false);
            agoraCallerPairCalledCheckbox.setChecked(false);
            agoraCallerPairProtocolView.setVisibility(View.VISIBLE);
            agoraCallerPairCalledName.setText(remoteInvitation.getCalledAccount());
            agoraCallerPairCalledName.setTextSize(12);
            agoraCallerPairBut.setEnabled(true);

            // 对方的头像
            GlideApp.with(getActivity())
                    .load(TextUtils.isEmpty(remoteInvitation.getCalledPortraitUrl()) ? R.drawable.default_avatar_icon : remoteInvitation.getCalledPortraitUrl())
                    .placeholder(R.drawable.default_avatar_icon)
                    .error(R.drawable.default_avatar_icon)
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                    .into(agoraCallerPairCalledAvatar);

            // 项目介绍标语
            SpannableUtil.create()
                    .addSection(getString(R.string.login_i_have_read_and_agree))
                    .setOnClickListener(getString(R.string.task_details_project_participation_consent_form_of_magic_data),
                            new ClickableSpan() {
                                // Tapping the consent-form phrase opens the agreement in a
                                // BrowserFragment inside the frame container; onBackPressed and
                                // onStop remove it.
                                @Override
                                public void onClick(View view) {
                                    replaceFragment(agoraCallerPairFrameLayout.getId(),
                                            BrowserFragment.newInstance(getString(R.string.magic_part_Agreement),
                                                    getString(R.string.task_details_project_participation_consent_form_of_magic_data)));
                                }

                                // Skipping super keeps the paint's current colour and drops the
                                // underline, so only the setForeColor span colours the phrase.
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    ds.setColor(ds.getColor());
                                }
                            })
                    .setForeColor(getString(R.string.task_details_project_participation_consent_form_of_magic_data),
                            ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                    .showIn(agoraCallerPairTvProtocol);
            // A transparent highlight hides the tap background on the clickable phrase.
            agoraCallerPairTvProtocol.setHighlightColor(ContextCompat.getColor(getContext(),
                    R.color.transparent));
        });
    }

    /**
     * 处理被叫发来的点对点消息：对方离开或对方已签字
     *
     * @param message 消息
     */
    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        // Peer messages carry the same bean JSON. The message type picks the handling, and other
        // types are ignored.
        RemoteInvitationBean remoteInvitationBean = getRemoteInvitationBean(message.getText());

        Timber.e("RTM主叫 onMessageReceived 点对点 ： %s", new Gson().toJson(remoteInvitationBean));
        switch (remoteInvitationBean.getMessageType()) {
            case RtmConstant.PAIRING_FAILED:
                // 对方接受拒绝信息要忽略
                if (isDeclineInvitation) {
                    // The skip happens once: the first PAIRING_FAILED after a refusal clears the
                    // flag set in onLocalInvitationRefused.
                    isDeclineInvitation = false;
                } else {
                    toast(getString(R.string.two_people_called_has_left));
                    Fragment showFragment = getShowFragment(BrowserFragment.class, SignatureFragment.class);
                    Timber.e("当前是否有fragmet 显示中 :%s", showFragment != null);
                    // If an overlay was open, it is closed and PAIRING_FAILED is echoed back to
                    // the callee. In every case that is not skipped, the screen then resets.
                    if (showFragment != null) {
                        Timber.e("存在的Fragment:%s", showFragment.getClass());
                        getFragmentTransaction()
                                .remove(showFragment)
                                .commitAllowingStateLoss();
                        if (!TextUtils.isEmpty(getLocalInvitation().getCalleeId())) {
                            sendMessageToPeer(getLocalInvitation().getCalleeId(),
                                    createPairMessage(getLocalInvitation().getCalleeId(), RtmConstant.PAIRING_FAILED),
                                    new SendMessageOptions(), null);
                        }
                    }

                    showCallerPair("onMessageReceived 配对过程中 对方离开");
                }
                break;
            case RtmConstant.PAIRING_CALLEE_SIGNS_AGREEMENT:
                // The callee's signature counts only while the account field is INVISIBLE, meaning
                // after callTiming or findTaskInfo hid it and before showCallerPair shows it
                // again. The phone info is copied into mRemoteInvitationBean for confirmMatch.
                if (agoraCallerPairAccountEdit.getVisibility() == View.INVISIBLE) {
                    mRemoteInvitationBean.setPhoneInfo(remoteInvitationBean.getPhoneInfo());
                    showCalledAccepted(remoteInvitationBean.getSignPicUrl());
                }
                break;
            default:
                break;

        }
    }

    private void showCalledAccepted(String url) {

        post(() -> {
            Timber.i("被叫协议：%s", url);

            // Stores the callee's signed-agreement link for confirmMatch. With the row now visible
            // and the box ticked at the end, calledSigned becomes true.
            calledOssUrl = url;

            // 匹配成功，检测到对方签字后
            agoraCallerPairCalledProtocolView.setVisibility(View.VISIBLE);

            SpannableUtil.create()
                    .addSection(getString(R.string.two_people_the_other_party_has_signed))
                    .setOnClickListener(getString(R.string.task_details_project_participation_consent_form_of_magic_data),
                            new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    replaceFragment(agoraCallerPairFrameLayout.getId(),
                                            BrowserFragment.newInstance(getString(R.string.magic_part_Agreement),
                                                    getString(R.string.task_details_project_participation_consent_form_of_magic_data)));
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    ds.setColor(ds.getColor());
                                }
                            })
                    .setForeColor(getString(R.string.task_details_project_participation_consent_form_of_magic_data),
                            ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                    .showIn(agoraCallerPairCalledTvProtocol);
            agoraCallerPairCalledTvProtocol.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
            agoraCallerPairCalledCheckbox.setChecked(true);
        });

    }


    ////////////////////////////////////////播放铃声//////////////////////////////////////////////

    /**
     * 循环播放
     *
     * @param mediaPlayer MediaPlayer
     */
    private void playLoop(MediaPlayer mediaPlayer) {
        // A player that is already playing is left alone, so a repeated callTiming does not
        // restart the ring.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    /**
     * 停止
     *
     * @param mediaPlayer MediaPlayer
     */
    private void playStop(MediaPlayer mediaPlayer) {
        // A stopped MediaPlayer has to be prepared again before it can start, so prepareAsync
        // readies it for the next playLoop. A player that is not playing is left alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.prepareAsync();
        }
    }


    /**
     * 释放
     *
     * @param mediaPlayer MediaPlayer
     */
    private void playRelease(MediaPlayer mediaPlayer) {
        // Frees the ringtone player; onDestroy calls this for callingPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * 呼叫对方的超时计时 60秒
     */

    final void callTiming() {
        // onStart runs during subscribe on the caller's thread, so both callers post callTiming to
        // the main thread before it touches views. It disables the main button. Test mode labels
        // it "calling". Pairing mode hides the account field, shows the waiting text at size 10
        // and labels the button obtain ahead of time. Then the ringtone loops.
        timeoutObserver = new DisposableObserver<Long>() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (isTestCalling) {
                    agoraCallerPairBut.setEnabled(false);
                    agoraCallerPairBut.setText(getString(R.string.two_people_calling));
                } else {
                    agoraCallerPairAccountEdit.setVisibility(View.INVISIBLE);
                    agoraCallerPairCalledName.setText(getString(R.string.agora_waiting));
                    agoraCallerPairCalledName.setTextSize(10);
                    agoraCallerPairBut.setEnabled(false);
                    agoraCallerPairBut.setText(getString(R.string.recieve_task_obtain));
                }
                playLoop(callingPlayer);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Long value) {
                Timber.d("callTiming onNext 当前计时%s", value);
                // Values count down from 60. Value 30 arrives 30 s in and shows the toast. Value 1
                // arrives 59 s in and ends the wait, either cancelling a test-call invitation or
                // resetting a pairing attempt.
                if (value == CALL_ALERT_DURATION) {
                    toast(getString(R.string.two_people_the_other_party_s_mobile_phone_may_not_be_around));
                } else if (value == 1) {
                    if (isTestCalling) {
                        cancelLocalInvitation(getLocalInvitation(), null);
                    } else {
                        showCallerPair("callTiming");
                    }
                }
            }
        };
        // interval emits 0 at once, take(60) keeps 0 to 59, and map turns them into 60 down to 1,
        // delivered on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(60).map(aLong -> 60 - aLong)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(timeoutObserver);
    }

    /**
     * 取消自动结束测试通话计时
     */
    private void cancelTestCallTiming() {
        // A null observer needs nothing, and a second call returns here. A live observer is
        // disposed and cleared, so testCall() becomes false and no further ticks arrive.
        if (callingTimeoutObserver == null) {
            return;
        }
        if (!callingTimeoutObserver.isDisposed()) {
            callingTimeoutObserver.dispose();
            callingTimeoutObserver = null;
        }
    }

    /**
     * 取消呼叫计时
     */
    private void cancelCallTiming() {
        // Same pattern for the ring countdown. It makes invitingToMatch() false and stops the
        // remaining ticks, including the one at value 1 that would reset the screen.
        if (timeoutObserver == null) {
            return;
        }
        if (!timeoutObserver.isDisposed()) {
            timeoutObserver.dispose();
            timeoutObserver = null;
        }
    }

    /**
     * 协议签字过后回调 文件路径
     *
     * @param filePath 文件路径
     */
    @Override
    public void onSignatureFilePathCallBack(File filePath) {
        // Passes the signed file straight to uploadAgreement. That ticks the caller's box if the
        // file exists and starts the OSS check or upload.
        uploadAgreement(filePath);
    }

    @Override
    protected void onDestroy() {
        // Releases the ringtone and stops both countdowns, so no tick reaches the destroyed
        // screen. Then RtcManager tears down the RTC engine.
        super.onDestroy();
        XLog.tag(TAG).i("onDestroy");
        playRelease(callingPlayer);
        cancelCallTiming();
        cancelTestCallTiming();
        RtcManager.destroy();
    }
}
