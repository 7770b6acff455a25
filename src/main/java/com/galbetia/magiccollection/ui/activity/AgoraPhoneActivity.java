/*
 * Runs one two-party voice call for a recording task, from the ringing screen through the
 * connected call to saving the captured audio. initData reads the invitation bean, shows the
 * ringing state, starts a ringtone and a one-minute countdown, and registers a phone-state
 * receiver. Button taps and RTM invitation callbacks then either close the page through the
 * countdown's onComplete or join an RTC channel. When the remote user joins, mRtcEventHandler sets
 * mCallStatus to CALLING, stamps recordStartDate and streams near-end and far-end PCM frames into
 * two file channels while the SDK records a mixed WAV. Hanging up, by button or by the remote user
 * going offline, converts both PCM files to WAV on a pool thread, stores a CorpusTable row and
 * finishes the page.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kevin.base.ActivityManager;
import com.kevin.base.BaseActivity;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.RtcAction;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.agora.reques.RemoteInvitationBean;
import com.galbetia.magiccollection.agora.rtc.RtcManager;
import com.galbetia.magiccollection.aop.CheckStorage;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.AppBuriedCpointSave;
import com.galbetia.magiccollection.manager.ThreadPoolManager;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.OnAgoraPhoneListener;
import com.galbetia.magiccollection.other.OnPhoneListener;
import com.galbetia.magiccollection.other.Pcm2WavUtil;
import com.galbetia.magiccollection.other.PermissionCallback;
import com.galbetia.magiccollection.plugIn.BuriedPointPlugin;
import com.galbetia.magiccollection.plugIn.ProximityPlugIn;
import com.galbetia.magiccollection.receive.TelephonyReceive;
import com.galbetia.magiccollection.room.repository.CorpusRepository;
import com.galbetia.magiccollection.room.table.CorpusTable;
import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;
import com.zlw.main.recorderlib.utils.FileUtils;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.audio.AudioParams;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * @Description 通话页面
 */
public class AgoraPhoneActivity extends AppActivity implements OssAction, FileAction, SimpleDateFormatAction, RtcAction {
    
    /**
     * Log tag for the XLog calls in this class.
     */
    private final static String TAG = "AgoraPhoneActivity";

    /**
     * 声网Rtc SDK
     */
    private RtcEngine mRtcEngine;

    /**
     * Returns the engine created in initData through RtcManager.initRtc; it is null until initData
     * has run.
     */
    @Override
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    
    /**
     * Opens the call page for one invitation. A null bean starts nothing, so the listener is never
     * called in that case; a null listener is allowed.
     */
    public static void start(BaseActivity activity, RemoteInvitationBean remoteInvitationBean, OnAgoraPhoneListener listener) {
        if (remoteInvitationBean == null) {
            return;
        }
        Intent intent = new Intent(activity, AgoraPhoneActivity.class);
        // initData reads the bean back with getParcelable under this same key, so the two strings
        // must match.
        intent.putExtra("invitationBean",remoteInvitationBean );
        // The listener fires whenever the page returns, whatever the result code or data.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener != null) {
                listener.onAgoraPhoneCallBack();
            }
        });
    }

    /**
     * Values stored in mCallStatus. TO_BE_ACCEPTED is set in initData, CALLING when the remote
     * user joins the channel, and HANG_UP in leaveChannel(long). onClick, onPause and both
     * center-button handlers branch on these values.
     */
    private static class CallStatus {
        /**
         * 待接听
         */
        public static final int TO_BE_ACCEPTED = 1;
        /**
         * 通话中
         */
        public static final int CALLING = 2;
        /**
         * 已挂断
         */
        public static final int HANG_UP = 3;
    }

    /**
     * View references bound in initView; showToBeAccepted, the two join-success methods and the
     * route callback write to them.
     */
    private AppCompatImageView agoraCallingAvatarImg;
    private AppCompatTextView agoraCallingAccountTv;
    private AppCompatTextView agoraCallingThemeTv;
    private AppCompatTextView agoraCallingHint1;
    private AppCompatTextView agoraCallingHint2;
    AppCompatImageView agoraCallingLeftIc;
    private AppCompatImageView agoraCallingCenterIc;
    private AppCompatImageView agoraCallingRightIc;
    private AppCompatTextView agoraCallingStatusTv;
    private Chronometer agoraCallingCallTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.agora_calling_fragment;
    }

    @Override
    protected void initView() {
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        agoraCallingAvatarImg = findViewById(R.id.agora_calling_avatar_img);
        agoraCallingAccountTv = findViewById(R.id.agora_calling_account_tv);
        agoraCallingThemeTv = findViewById(R.id.agora_calling_theme_tv);
        agoraCallingHint1 = findViewById(R.id.agora_calling_hint_1);
        agoraCallingHint2 = findViewById(R.id.agora_calling_hint_2);
        agoraCallingLeftIc = findViewById(R.id.agora_calling_left_ic);
        agoraCallingCenterIc = findViewById(R.id.agora_calling_center_ic);
        agoraCallingRightIc = findViewById(R.id.agora_calling_right_ic);
        agoraCallingStatusTv = findViewById(R.id.agora_calling_status_tv);
        agoraCallingCallTimer = findViewById(R.id.agora_calling_call_timer);

        // Only the three round buttons take clicks, and all of them go to onClick, which tells
        // them apart by identity.
        setOnClickListener(agoraCallingLeftIc, agoraCallingCenterIc, agoraCallingRightIc);
    }

    @Override
    protected void initData() {
        // Any exception in this setup is logged and rethrown as IllegalStateException with the
        // same message, so a failure ends in a crash instead of a half-built call screen.
        try {
            // The engine is built with mRtcEventHandler, so every channel event of this call
            // arrives in that handler.
            mRtcEngine = RtcManager.initRtc(this, mRtcEventHandler);
            //请求音频焦点
            requestAppAudioFocus();
            mCorpusRepository = new CorpusRepository(null);
            // The bean must be read before showToBeAccepted and callTiming, since both dereference
            // it. onClick, onStop and the save path dereference it later too.
            mRemoteInvitationBean = getParcelable("invitationBean");
            Timber.i("通话信息：%s", new Gson().toJson(mRemoteInvitationBean));
            setCallStatus(CallStatus.TO_BE_ACCEPTED);
            showToBeAccepted(mRemoteInvitationBean);
            // MediaPlayer.create returns an already prepared player, or null if creation fails;
            // playLoop and playStop skip a null player. The player must exist before callTiming,
            // because the countdown's onStart starts it during subscribe.
            callingPlayer = MediaPlayer.create(getActivity(), R.raw.callring);
            callTiming();
            //开启距离传感器
            ProximityPlugIn.init(this);
            
            IntentFilter phoneStateFilter = new IntentFilter();
            phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            phoneStateFilter.setPriority(Integer.MAX_VALUE);
            // 通话中来电：上报埋点
            mTelephonyReceive.setPhoneStateListener(new OnPhoneListener() {
                @Override
                public void onPhoneIdleCallback() {
                }

                @Override
                public void onPhoneOffHookCallBack() {
                }

                @Override
                public void onPhoneRingingCallBack() {
                    // Only the ringing state does anything: an incoming phone call during this
                    // page logs a "phoneCallIncoming" buried point carrying the call's project,
                    // batch and package ids.
                    BuriedPointPlugin.onStop(AgoraPhoneActivity.this, new AppBuriedCpointSave()
                            .setAppUserId(getMKUserId())
                            .setEventField("phoneCallIncoming")
                            .setEventDesc("电话呼入")
                            .setProjectType(3)
                            .setProjectId(mRemoteInvitationBean.getProjectID())
                            .setBatchId(mRemoteInvitationBean.getBatchId())
                            .setPackageId(mRemoteInvitationBean.getPackageID()));
                }
            });
            // Registered here and unregistered in onDestroy.
            registerReceiver(mTelephonyReceive, phoneStateFilter);
        } catch (Exception e) {
            Timber.d("Rtc error %s", e.getMessage());
            throw new IllegalStateException(String.format(Locale.getDefault(), "Rtc error %s", e.getMessage()));
        }
    }

    /**
     * 拨打的手机
     */
    RemoteInvitationBean mRemoteInvitationBean;
    /**
     * 来电监听
     */
    private final TelephonyReceive mTelephonyReceive = new TelephonyReceive();
    /**
     * 待接听倒计时
     */
    private DisposableObserver<Long> timeoutObserver;
    /**
     * 待接听开始倒计时
     */
    private void callTiming() {
        // Countdown for the ringing phase. interval emits 0, 1, 2, … once a second, take(60) keeps
        // 60 ticks, and map turns them into 60 down to 1, delivered on the main thread. The
        // observer is assigned to timeoutObserver while the subscribe argument is evaluated,
        // before subscription. onStart then runs during subscribe on the calling thread and starts
        // the looping ringtone.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(60).map(aLong -> 60 - aLong).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(timeoutObserver = new DisposableObserver<Long>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        //播放拨打音频铃声
                        playLoop(callingPlayer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    // Shared exit of the ringing phase. The refuse, cancel and remote-cancel paths
                    // call it directly, and so does onNext. Disposing first stops further ticks,
                    // then the ringtone stops and the page finishes 500 ms later.
                    @Override
                    public void onComplete() {
                        cancelCallTiming();
                        playStop(callingPlayer);
                        postDelayed(() -> finish(), 500);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        //拨打30秒后提示对方手机可能不在身边
                        if (aLong == 30) {
                            // Value 30 arrives 30 seconds after the first tick. Only the caller
                            // gets the toast that the other phone may not be nearby.
                            if (mRemoteInvitationBean.isMaster()) {
                                toast(getString(R.string.two_people_the_other_party_s_mobile_phone_may_not_be_around));
                            }
                        } else if (aLong == 2) {
                            // Value 2 arrives at tick index 58 (60 - 58 = 2), that is 58 seconds
                            // after the first tick. onComplete is then called by hand and disposes
                            // the subscription, so value 1 and the stream's own completion are
                            // never delivered.
                            onComplete();
                        }
                    }
                });
    }
    /**
     * Disposes the countdown and nulls the field. Later calls then return early, and the
     * `timeoutObserver != null && !isDisposed()` guards elsewhere skip their onComplete call, so
     * the page is not finished twice by that route.
     */
    final void cancelCallTiming() {
        if (timeoutObserver == null) {
            return;
        }
        if (!timeoutObserver.isDisposed()) {
            timeoutObserver.dispose();
            timeoutObserver = null;
        }
    }
    private void showToBeAccepted(RemoteInvitationBean remoteInvitationBean) {
        // Fills the ringing screen from the invitation: theme, minimum duration, and the other
        // party's account and avatar, picked by isMaster.
        agoraCallingThemeTv.setText(String.format("%s%s", getString(R.string.two_people_topic), remoteInvitationBean.getTheme()));
        // The minimum-duration text has its unit word switched to the current language by
        // getTimeUnit before it fills the format string.
        agoraCallingHint2.setText(String.format(getString(R.string.two_people_please_the_shortest_duration_of_this_recording), getTimeUnit(remoteInvitationBean.getAudioMinTimeStr())));
        agoraCallingAccountTv.setText(remoteInvitationBean.isMaster() ? remoteInvitationBean.getCalledAccount() : remoteInvitationBean.getCallerAccount());
        //主动方 左边按钮隐藏，中间按钮显示，右边按钮隐藏，状态显示；被叫方相反
        agoraCallingLeftIc.setVisibility(remoteInvitationBean.isMaster() ? View.INVISIBLE : View.VISIBLE);
        // The caller sees only the center button and the status text; the callee sees only the
        // left and right buttons.
        agoraCallingCenterIc.setVisibility(remoteInvitationBean.isMaster() ? View.VISIBLE : View.INVISIBLE);
        agoraCallingRightIc.setVisibility(remoteInvitationBean.isMaster() ? View.INVISIBLE : View.VISIBLE);
        agoraCallingStatusTv.setVisibility(remoteInvitationBean.isMaster() ? View.VISIBLE : View.INVISIBLE);
        // Holds either a non-empty URL string or, when the URL is null or empty, the default
        // avatar drawable; Glide accepts both as load models.
        Object avatarUrl;
        if (remoteInvitationBean.isMaster()) {
            avatarUrl = TextUtils.isEmpty(remoteInvitationBean.getCalledPortraitUrl()) ? ContextCompat.getDrawable(getContext(), R.drawable.default_avatar_icon) : remoteInvitationBean.getCalledPortraitUrl();
        } else {
            avatarUrl = TextUtils.isEmpty(remoteInvitationBean.getCallerPortraitUrl()) ? ContextCompat.getDrawable(getContext(), R.drawable.default_avatar_icon) : remoteInvitationBean.getCallerPortraitUrl();
        }
        // CenterCrop followed by CircleCrop gives a round avatar; the placeholder and error images
        // both fall back to the default icon.
        Glide.with(getContext()).load(avatarUrl)
                .placeholder(R.drawable.default_avatar_icon)
                .error(R.drawable.default_avatar_icon)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new CircleCrop())).into(agoraCallingAvatarImg);
    }
    /**
     * Matches the unit word in the duration text to isChinese(). Units are checked in the order
     * hours, minutes, seconds, and only the first one found is replaced, for example "30 seconds"
     * in a Chinese locale becomes "30 秒". Null or empty input gives "", and text containing none
     * of the words is returned unchanged.
     */
    private String getTimeUnit(String audioMinTimeStr) {
        if (TextUtils.isEmpty(audioMinTimeStr)) {
            return "";
        }
        if (isChinese()) {
            if (audioMinTimeStr.contains("hours")) {
                return audioMinTimeStr.replace("hours", "小时");
            } else if (audioMinTimeStr.contains("minutes")) {
                return audioMinTimeStr.replace("minutes", "分钟");
            } else if (audioMinTimeStr.contains("seconds")) {
                return audioMinTimeStr.replace("seconds", "秒");
            }
        } else {
            if (audioMinTimeStr.contains("小时")) {
                return audioMinTimeStr.replace("小时", "hours");
            } else if (audioMinTimeStr.contains("分钟")) {
                return audioMinTimeStr.replace("分钟", "minutes");
            } else if (audioMinTimeStr.contains("秒")) {
                return audioMinTimeStr.replace("秒", "seconds");
            }
        }
        return audioMinTimeStr;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //关闭后台保活服务
        stopKeepAppLifeService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keep-alive service starts only during an active call, so leaving the page while it
        // is ringing or after hang-up does not start it.
        if (getCallStatus() == CallStatus.CALLING) {
            //开启后台保活服务
            startKeepAppLifeService();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The "appResignActive" point is logged only if, after this stop, no activity of the app
        // is in the foreground according to ActivityManager.
        if (!ActivityManager.getInstance().isForeground()) {
            BuriedPointPlugin.onStop(this, new AppBuriedCpointSave()
                    .setAppUserId(getMKUserId())
                    .setEventField("appResignActive")
                    .setEventDesc("APP失去焦点(进入后台)")
                    .setProjectType(3)
                    .setProjectId(mRemoteInvitationBean.getProjectID())
                    .setBatchId(mRemoteInvitationBean.getBatchId())
                    .setPackageId(mRemoteInvitationBean.getPackageID())
            );
        }
    }

    /**
     * 被拨打加入成功
     */
    final void showCalledJoinedSuccess() {
        //被叫方 左右按钮显示，中间按钮隐藏；提示和计时器显示
        agoraCallingCenterIc.setVisibility(View.VISIBLE);
        // Switches the callee screen to the in-call layout: hints and the chronometer shown, left
        // button showing the speaker state, right button turned into hang-up. The center button is
        // made visible above and hidden again at the end, so it ends up invisible.
        agoraCallingHint1.setVisibility(View.VISIBLE);
        agoraCallingHint2.setVisibility(View.VISIBLE);
        agoraCallingCallTimer.setVisibility(View.VISIBLE);
        // Setting the base to now makes the chronometer show elapsed call time from 00:00.
        agoraCallingCallTimer.setBase(SystemClock.elapsedRealtime());
        agoraCallingCallTimer.start();

        agoraCallingLeftIc.setVisibility(View.VISIBLE);
        // The icon shows the speakerphone state at join time; onAudioRouteChanged keeps it current
        // afterwards.
        boolean speakerphoneEnabled = isSpeakerphoneEnabled();
        Timber.i("扬声器是否开启：%s", speakerphoneEnabled);
        agoraCallingLeftIc.setImageDrawable(ContextCompat.getDrawable(getContext(), speakerphoneEnabled ? R.drawable.phone_putout_ic : R.drawable.phone_not_putout_ic));
        
        agoraCallingRightIc.setVisibility(View.VISIBLE);
        agoraCallingRightIc.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.phone_refuse_ic));

        agoraCallingCenterIc.setVisibility(View.INVISIBLE);
    }
    /**
     * 主动方加入成功
     */
    final void showCallerJoinedSuccess() {
        //主动方 左右按钮显示，中间按钮隐藏；提示和计时器显示，状态隐藏
        agoraCallingHint1.setVisibility(View.VISIBLE);
        // Caller counterpart of showCalledJoinedSuccess. It also hides the status text and, like
        // the callee version, ends with the center button invisible.
        agoraCallingHint2.setVisibility(View.VISIBLE);
        agoraCallingStatusTv.setVisibility(View.INVISIBLE);
        agoraCallingCenterIc.setVisibility(View.VISIBLE);
        agoraCallingCallTimer.setVisibility(View.VISIBLE);
        agoraCallingCallTimer.setBase(SystemClock.elapsedRealtime());
        agoraCallingCallTimer.start();

        agoraCallingLeftIc.setVisibility(View.VISIBLE);
        boolean speakerphoneEnabled = isSpeakerphoneEnabled();
        Timber.i("扬声器是否开启：%s", speakerphoneEnabled);
        agoraCallingLeftIc.setImageDrawable(ContextCompat.getDrawable(getContext(), speakerphoneEnabled ? R.drawable.phone_putout_ic : R.drawable.phone_not_putout_ic));
        
        agoraCallingRightIc.setVisibility(View.VISIBLE);
        agoraCallingRightIc.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.phone_refuse_ic));

        agoraCallingCenterIc.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置通话状态
     */
    final void setCallStatus(int status) {
        this.mCallStatus = status;
    }

    public int getCallStatus() {
        return mCallStatus;
    }

    /**
     * 拨打状态
     */
    private int mCallStatus;

    /**
     * 返回键按中间按钮处理
     */
    @Override
    public void onBackPressed() {
        // Back never finishes the page on its own; it acts like the center button. For the caller
        // that cancels a ringing call or starts the end-call check. For a ringing callee the
        // center handler does nothing, so back is ignored.
        onClick(agoraCallingCenterIc);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Dispatch by role and call state. Caller: left toggles the speaker in a call, center
        // cancels or ends, right ends in a call. Callee: left refuses while ringing or toggles the
        // speaker in a call, center ends in a call, right accepts while ringing or ends in a call.
        // In HANG_UP no branch acts.
        if (view == agoraCallingLeftIc) {
            if (mRemoteInvitationBean.isMaster()) {
                if (getCallStatus() == CallStatus.CALLING) {
                    setEnableSpeakerphone(!isSpeakerphoneEnabled());
                }
            } else {
                if (getCallStatus() == CallStatus.TO_BE_ACCEPTED) {
                    calledRefusedAnswer();
                } else if (getCallStatus() == CallStatus.CALLING) {
                    setEnableSpeakerphone(!isSpeakerphoneEnabled());
                }
            }
        } else if (view == agoraCallingCenterIc) {
            // The center button is hidden once a call connects, so in a call this branch is
            // reached mainly through onBackPressed.
            if (mRemoteInvitationBean.isMaster()) {
                callerCenterCall();
            } else {
                calledCenterCall();
            }
        } else if (view == agoraCallingRightIc) {
            if (mRemoteInvitationBean.isMaster()) {
                if (getCallStatus() == CallStatus.CALLING) {
                    callerCenterCall();
                }
            } else {
                if (getCallStatus() == CallStatus.TO_BE_ACCEPTED) {
                    //权限检测
                    calledAccept();
                } else if (getCallStatus() == CallStatus.CALLING) {
                    calledCenterCall();
                }
            }
        }
    }

    /**
     * 主动方中间按钮点击
     */
    private void callerCenterCall() {
        // While ringing, the caller's tap withdraws the invitation; during a call, ending is
        // allowed only once the minimum recording time has passed.
        if (getCallStatus() == CallStatus.TO_BE_ACCEPTED) {
            //主动方取消呼叫
            callerCancelsCallInvitation();
        } else if (getCallStatus() == CallStatus.CALLING) {
            // Captured at tap time and passed to leaveChannel if the user confirms, so the logged
            // end time is the tap, not the confirmation.
            long currentTimeMillis = System.currentTimeMillis();
            //录制时间差
            long recordSeconds = (currentTimeMillis - recordStartDate) / 1000;
            Timber.e("时间差:%s", recordSeconds);
            //获取最小录制时间
            int audioMinSeconds = mRemoteInvitationBean.getAudioMinSeconds();
            Timber.e("获取最小时间:%s", audioMinSeconds);
            // recordSeconds is truncated to whole seconds. With recordStartDate at 10,000 ms and a
            // tap at 75,900 ms it is 65, so a 60-second minimum shows the end-call confirmation. A
            // 90-second minimum instead shows "still need to record 25 seconds".
            if (recordSeconds >= audioMinSeconds) {
                new MultiplayerPairDialog.Builder(getContext())
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setContent(getString(R.string.two_people_are_you_sure_to_end_this_call))
                        .setOnMultiplayerPairListener(new MultiplayerPairDialog.OnMultiplayerPairListener() {
                            @Override
                            public void onMultiplayerPairCallBack() {
                                XLog.tag(TAG).i("leaveChannel-callerCenterCall-您是否确定结束本次通话?");
                                leaveChannel(currentTimeMillis);
                            }
                        }).show();
            }else {
                // The remaining-time dialog has no cancel button and no listener, so it only
                // informs and the call goes on.
                if (isChinese()) {
                    new MultiplayerPairDialog.Builder(getContext())
                            .setButCancelVisibility(View.GONE)
                            .setContent(String.format("您还需录制 %s 秒，就可以完成任务啦！\n继续加油录制！（结束录制本次录制作废）", audioMinSeconds - recordSeconds)).show();
                } else {
                    new MultiplayerPairDialog.Builder(getContext())
                            .setButCancelVisibility(View.GONE)
                            .setContent(String.format("You still need to record %s seconds to complete the task!\nKeep on recording! (End the recording, it will be invalid)", audioMinSeconds - recordSeconds)).show();
                }
            }
        }
    }

    /**
     * 被叫方中间按钮点击
     */
    private void calledCenterCall() {
        // Callee counterpart of the CALLING branch in callerCenterCall, with the same minimum-time
        // check. It does nothing while ringing or after hang-up.
        if (getCallStatus() == CallStatus.CALLING) {
            long currentTimeMillis = System.currentTimeMillis();
            //录制时间差
            long recordSeconds = (currentTimeMillis - recordStartDate) / 1000;
            Timber.e("时间差:%s", recordSeconds);
            //获取最小录制时间
            int audioMinSeconds = mRemoteInvitationBean.getAudioMinSeconds();
            Timber.e("获取最小时间:%s", audioMinSeconds);
            if (recordSeconds >= audioMinSeconds) {
                new MultiplayerPairDialog.Builder(getContext())
                        .setContentGravity(Gravity.CENTER_HORIZONTAL)
                        .setContent(getString(R.string.two_people_are_you_sure_to_end_this_call))
                        .setOnMultiplayerPairListener(new MultiplayerPairDialog.OnMultiplayerPairListener() {
                            @Override
                            public void onMultiplayerPairCallBack() {
                                XLog.tag(TAG).i("leaveChannel-手动点击离开calledCenterCall");
                                leaveChannel(currentTimeMillis);
                            }
                        }).show();
            } else {
                if (isChinese()) {
                    new MultiplayerPairDialog.Builder(getContext())
                            .setButCancelVisibility(View.GONE)
                            .setContent(String.format("您还需录制 %s 秒，就可以完成任务啦！\n继续加油录制！（结束录制本次录制作废）", audioMinSeconds - recordSeconds)).show();
                } else {
                    new MultiplayerPairDialog.Builder(getContext())
                            .setButCancelVisibility(View.GONE)
                            .setContent(String.format("You still need to record %s seconds to complete the task!\nKeep on recording! (End the recording, it will be invalid)", audioMinSeconds - recordSeconds)).show();
                }
            }
        }
    }

    /**
     * 录制记录开始时间
     */
    long recordStartDate;

    /**
     * 播放器
     */
    MediaPlayer callingPlayer;

    /**
     * 被接方点击接听
     */
    private void calledAccept() {
        //请求音频焦点
        requestAppAudioFocus();
        // Audio focus is requested here as well as in initData. Granting RECORD_AUDIO goes on to
        // accept the invitation. Denying it refuses the invitation, which closes the page through
        // the countdown.
        XXPermissions.with(getContext()).permission(Permission.RECORD_AUDIO).request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                calledAcceptRemoteInvitation();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                super.onDenied(permissions, never);
                calledRefusedAnswer();
            }
        });
    }

    /**
     * 被接方点击接听
     */
    @CheckStorage
    private void calledAcceptRemoteInvitation() {
        // On success the ringing phase is torn down before joining: the countdown is disposed so
        // it cannot close the page, and the ringtone stops. The PCM channels are then opened so
        // they exist before onUserJoined registers the frame writers. On failure nothing changes,
        // so the countdown keeps running and closes the page at its end.
        acceptRemoteInvitation(getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                cancelCallTiming();
                //停止铃声
                playStop(callingPlayer);
                initAudioFile();
                String channelId = getRemoteInvitationBean(getRemoteInvitation().getContent()).getChannelId();
                // The channel id comes from the remote invitation's content and is joined at the
                // task's sample rate, the same rate later used for the frame params and the WAV
                // header.
                joinChannel(channelId, mRemoteInvitationBean.getSampleRate());
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * 被接方点击拒绝
     */
    private void calledRefusedAnswer() {
        // Success and failure of the refusal end the page the same way, through onComplete of a
        // still-live countdown; if the countdown is already disposed, nothing happens here.
        refuseRemoteInvitation(getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (timeoutObserver != null && !timeoutObserver.isDisposed()) {
                    timeoutObserver.onComplete();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (timeoutObserver != null && !timeoutObserver.isDisposed()) {
                    timeoutObserver.onComplete();
                }
            }
        });
    }

    /**
     * 主动方取消呼叫
     */
    private void callerCancelsCallInvitation() {
        // As in calledRefusedAnswer, the page closes through the countdown whether or not the
        // cancel request succeeds.
        cancelLocalInvitation(getLocalInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (timeoutObserver != null && !timeoutObserver.isDisposed()) {
                    timeoutObserver.onComplete();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (timeoutObserver != null && !timeoutObserver.isDisposed()) {
                    timeoutObserver.onComplete();
                }
            }
        });
    }

    /**
     * While this page is open, any further incoming invitation is refused at once, with no result
     * callback.
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        //拒绝
        refuseRemoteInvitation(remoteInvitation, null);
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String channelId) {
        // Caller side of acceptance, with the same teardown-then-join order as
        // calledAcceptRemoteInvitation.
        cancelCallTiming();
        //停止铃声
        playStop(callingPlayer);
        initAudioFile();
        // The channelId argument is replaced by the id parsed from the local invitation's content
        // before joining.
        channelId = getRemoteInvitationBean(localInvitation.getContent()).getChannelId();
        joinChannel(channelId, mRemoteInvitationBean.getSampleRate());
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        // The caller withdrew the invitation; a live countdown closes the page.
        if (timeoutObserver != null && !timeoutObserver.isDisposed()) {
            timeoutObserver.onComplete();
        }
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String channelId) {
        // The toast appears only while the countdown is still live, so a refusal that arrives
        // after timeout or cancel passes silently.
        if (timeoutObserver != null && !timeoutObserver.isDisposed()) {
            toast(getString(R.string.two_people_the_other_party_declined_the_call_invitation));
            timeoutObserver.onComplete();
        }
    }

    private void playLoop(MediaPlayer callingPlayer) {
        // Starts the ringtone looping unless it is already playing; a null player is skipped.
        if (callingPlayer != null && !callingPlayer.isPlaying()) {
            callingPlayer.setLooping(true);
            callingPlayer.start();
        }
    }

    final void playStop(MediaPlayer callingPlayer) {
        if (callingPlayer != null) {
            // After stop() a MediaPlayer cannot start until it is prepared again, so prepareAsync
            // moves it back toward the prepared state and playLoop could reuse it.
            callingPlayer.stop();
            callingPlayer.prepareAsync();
        }
    }

    private void playRelease(MediaPlayer callingPlayer) {
        if (callingPlayer != null) {
            // Frees the player's resources; onDestroy is the only caller.
            callingPlayer.release();
        }
    }
    
    /**
     * Created in initData with a null argument and cleared in onDestroy; saveWavFile inserts the
     * finished call's row through it.
     */
    CorpusRepository mCorpusRepository;
    
    @Override
    protected void onDestroy() {
        // Teardown order: audio focus released, ringtone freed, countdown disposed, repository
        // cleared and receiver unregistered. Leftover PCM files are then deleted and both channels
        // closed; each channel field is reset to null even when close throws. The engine is
        // destroyed last, after super.onDestroy and stopping the keep-alive service.
        XLog.tag(TAG).i("onDestroy");
        //释放音频焦点
        abandonAppAudioFocus();
        //释放呼叫提示音
        playRelease(callingPlayer);
        //停止呼叫计时
        cancelCallTiming();
        mCorpusRepository.clear();
        unregisterReceiver(mTelephonyReceive);

        delete(audioRecordFrameFile);
        delete(audioPlaybackFrameFile);

        if (audioRecordFrameFileChannel != null) {
            try {
                audioRecordFrameFileChannel.close();
            } catch (IOException ignored) {
            } finally {
                audioRecordFrameFileChannel = null;
            }
        }

        if (audioPlaybackFrameFileChannel != null) {
            try {
                audioPlaybackFrameFileChannel.close();
            } catch (IOException ignored) {
            } finally {
                audioPlaybackFrameFileChannel = null;
            }
        }

        super.onDestroy();
        stopKeepAppLifeService();
        RtcManager.destroy();
    }

    public void leaveChannel(long endTimestamp) {
        // Ends the call for either party: it leaves the RTC channel, stops the chronometer, marks
        // HANG_UP so no button acts any more, shows the dialog, and saves the files 500 ms later.
        // endTimestamp is only logged.
        XLog.tag(TAG).i("leaveChannel" + endTimestamp);
        //断开声网通讯
        leaveChannel();
        agoraCallingCallTimer.stop();
        setCallStatus(CallStatus.HANG_UP);
        showDialog();
        //保存录制的wav文件
        postDelayed(this::saveWavFile, 500);
    }
    /**
     * 保存wav文件
     */
    private void saveWavFile() {
        // Runs on a ThreadPoolManager thread. Conversion needs both PCM files; if either is
        // missing, the channels are closed, the PCM files deleted and the page finishes without a
        // database row.
        ThreadPoolManager.getInstance().execute(() -> {
            if (FileUtils.isFileExists(audioRecordFrameFile) && FileUtils.isFileExists(audioPlaybackFrameFile)) {
                final File recordFrameFile = new File(appAudio, audioRecordFrameFileName + ".wav");
                final File playbackFrameFile = new File(appAudio, audioPlaybackFrameFileName + ".wav");
                // Maps each PCM path to a WAV path in appAudio with the same base name, for
                // example name.pcm to name.wav.
                Map<String, String> pathMap = new HashMap<>(2);
                pathMap.put(audioRecordFrameFile.getAbsolutePath(), recordFrameFile.getAbsolutePath());
                pathMap.put(audioPlaybackFrameFile.getAbsolutePath(), playbackFrameFile.getAbsolutePath());
                // The PCM is described as the task's sample rate, one channel and 16 bits,
                // matching the mono frames requested in getRecordAudioParams and
                // getPlaybackAudioParams. At 16,000 Hz that is 32,000 bytes per second of audio.
                Pcm2WavUtil.convertPcmToWav(pathMap, mRemoteInvitationBean.getSampleRate(), 1, 16, new Pcm2WavUtil.OnPcmToWavListener() {
                    @Override
                    public void onCompleteCallBack(Set<String> keys) {
                        // On success the PCM files are deleted, a row is built from both WAV files
                        // plus the SDK's mixed WAV and inserted, and the channels are closed. The
                        // page then finishes 500 ms later, after hiding the dialog.
                        delete(audioRecordFrameFile);
                        delete(audioPlaybackFrameFile);
                        Timber.e("转换wav成功 奥利给 ");
                        final CorpusTable uploadCorpusTable = getUploadCorpusTable(recordFrameFile, playbackFrameFile, audioMixedFrameWavFile);
                        mCorpusRepository.insert(uploadCorpusTable);
                        try {
                            if (audioRecordFrameFileChannel != null) {
                                audioRecordFrameFileChannel.close();
                            }
                            if (audioPlaybackFrameFileChannel != null) {
                                audioPlaybackFrameFileChannel.close();
                            }
                            delete(audioRecordFrameFile);
                            delete(audioPlaybackFrameFile);
                        } catch (IOException e) {
                            Timber.e(e);
                        }
                        postDelayed(() -> {
                            hideDialog();
                            finish();
                        }, 500);
                    }

                    @Override
                    public void onFailureCallBack(Set<String> failureFilePathSet) {
                        // On conversion failure no row is stored, but the channels and PCM files
                        // are still cleaned up and the page still finishes.
                        Timber.e("pcm ------ > wav 失败");
                        try {
                            if (audioRecordFrameFileChannel != null) {
                                audioRecordFrameFileChannel.close();
                            }
                            if (audioPlaybackFrameFileChannel != null) {
                                audioPlaybackFrameFileChannel.close();
                            }
                            delete(audioRecordFrameFile);
                            delete(audioPlaybackFrameFile);
                        } catch (IOException e) {
                            Timber.e(e);
                        }
                        postDelayed(() -> {
                            hideDialog();
                            finish();
                        }, 500);
                    }
                });
            } else {
                // Both PCM files must exist; this branch is also reached when initAudioFile could
                // not open them.
                Timber.e("pcm  ------------   文件保存失败");
                try {
                    if (audioRecordFrameFileChannel != null) {
                        audioRecordFrameFileChannel.close();
                    }
                    if (audioPlaybackFrameFileChannel != null) {
                        audioPlaybackFrameFileChannel.close();
                    }
                    delete(audioRecordFrameFile);
                    delete(audioPlaybackFrameFile);
                } catch (IOException e) {
                    Timber.e("文件保存失败 关闭IO异常");
                }
                postDelayed(() -> {
                    hideDialog();
                    finish();
                }, 500);
            }
        });
    }
    /**
     * 生成数据库实体
     *
     * @param recordFrameFile   近讲
     * @param playbackFrameFile 远讲
     * @param audioMixedFrameWavFile    混合音频
     */
    final CorpusTable getUploadCorpusTable(File recordFrameFile, File playbackFrameFile, File audioMixedFrameWavFile) {
        // Builds the row for the finished call from invitation fields and the two WAV files. The
        // local file name and sizes start empty or zero, while the WAV names, durations and sizes
        // fill the Agora-specific columns, and the audio duration is taken from the near-end file.
        // The completion date is when this method runs, after conversion. The object key joins the
        // OSS bucket path, "data-collect", "appAudio" and the project, batch and package ids. A
        // null mixed file gives an empty name and zeros.
        return new CorpusTable()
                .setCorpusId(mRemoteInvitationBean.getCorpusId())
                .setCorpusPackageId(mRemoteInvitationBean.getPackageID())
                .setCorpusUserId(getMKUserId())
                .setCorpusProjectId(mRemoteInvitationBean.getProjectID())
                .setCorpusBatchId(mRemoteInvitationBean.getBatchId())
                .setCorpusNum(mRemoteInvitationBean.getCorpusNum())
                .setCorpusContent(mRemoteInvitationBean.getTheme())
                //磁盘储存目录
                .setLocalFilePath(String.format("%s%s", appAudio.getAbsolutePath(), File.separator))
                //磁盘储存文件名
                .setLocalFileName("")
                .setLocalFileSize(0)
                .setUploadState(0)
                //语料计数
                .setCorpusCount(mRemoteInvitationBean.getCorpusCount())
                .setBeginUploadTime(0)
                //录制开始时间
                .setRecordStartDate(recordStartDate)
                //录制结束时间
                .setRecordCompleteDate(System.currentTimeMillis())
                //语料类型，声网电话语料：2
                .setCorpusType("2")
                .setObjectKey(OssManager.createObjectKey(AppConfig.getOssBucketPath(), "data-collect", "appAudio", String.valueOf(mRemoteInvitationBean.getProjectID()), String.valueOf(mRemoteInvitationBean.getBatchId()), String.valueOf(mRemoteInvitationBean.getPackageID())))
                .setUploadMode(mRemoteInvitationBean.getUploadMode())
                .setTestNum(0)
                //音频时长
                .setAudioDuration(getAudioDuration(recordFrameFile))
                .setTotalSize(0)
                .setCurrentSize(0)
                .setPackageType(2)
                .setAgoraRecordFrameFileName(recordFrameFile.getName())
                .setAgoraRecordFrameDuration(getAudioDuration(recordFrameFile))
                .setAgoraRecordFrameFileSize(getFileSize(recordFrameFile))
                .setAgoraPlaybackFrameName(playbackFrameFile.getName())
                .setAgoraPlaybackFrameDuration(getAudioDuration(playbackFrameFile))
                .setAgoraPlaybackFrameFileSize(getFileSize(playbackFrameFile))
                .setAgoraMixedFrameFileName(audioMixedFrameWavFile != null ? audioMixedFrameWavFile.getName() : "")
                .setAgoraMixedFrameDuration(audioMixedFrameWavFile == null ? 0 : getAudioDuration(audioMixedFrameWavFile))
                .setAgoraMixedFrameFileSize(audioMixedFrameWavFile != null ? getFileSize(audioMixedFrameWavFile) : 0);
    }

    /**
     * 近讲文件名称
     */
    private String audioRecordFrameFileName;
    /**
     * 输出
     * 远讲文件名称
     */
    private String audioPlaybackFrameFileName;
    /**
     * 近讲录音文件操作
     */
    File audioRecordFrameFile;
    /**
     * 近讲：录音文件输出流
     */
    FileChannel audioRecordFrameFileChannel;
    
    /**
     * 远讲
     * 远讲录音文件操作
     */
    File audioPlaybackFrameFile;
    /**
     * 远讲：录音文件输出流
     */
    FileChannel audioPlaybackFrameFileChannel;

    /**
     * 应用私有录音目录
     */
    File appAudio;

    /**
     * Opens the two PCM outputs before the channel is joined. The folder is
     * AppAudio/<project>/<batch>/<package> under the app's external files dir.
     */
    final void initAudioFile() {
        //工单列表生成文件夹,用于保存该工单的所有录音平级文件夹（appAudio）
        String folderNameProject = String.valueOf(mRemoteInvitationBean.getProjectID());
        String folderNameBatch = String.valueOf(mRemoteInvitationBean.getBatchId());
        String folderNamePackage = String.valueOf(mRemoteInvitationBean.getPackageID());
        appAudio = createFileDirectory(getExternalFilesDir("AppAudio"), folderNameProject, folderNameBatch, folderNamePackage);
        //音频文件名
        long createdTimestamp = System.currentTimeMillis();
        // All three names share one timestamp and differ only in the fourth argument: "0" for the
        // near-end file, "1" for far-end and "all" for the mixed WAV.
        audioRecordFrameFileName = createAudioNameTime(mRemoteInvitationBean.getCorpusNum(), mRemoteInvitationBean.getGender(), "0", "0", getMKUserId(), false, createdTimestamp);
        audioPlaybackFrameFileName = createAudioNameTime(mRemoteInvitationBean.getCorpusNum(), mRemoteInvitationBean.getGender(), "0", "1", getMKUserId(), false, createdTimestamp);
        audioMixedFrameFileName = createAudioNameTime(mRemoteInvitationBean.getCorpusNum(), mRemoteInvitationBean.getGender(), "0", "all", getMKUserId(), false, createdTimestamp);
        //创建麦克风录音文件和远端录制文件
        if (audioRecordFrameFile == null) {
            // The File and channel fields are created only while still null, but the names are
            // recomputed on every call, so an existing File keeps the name it was given first.
            audioRecordFrameFile = new File(appAudio, audioRecordFrameFileName + ".pcm");
            Timber.e("近讲pcm路径:%s", audioRecordFrameFile.getAbsoluteFile());
        }
        if (audioPlaybackFrameFile == null) {
            audioPlaybackFrameFile = new File(appAudio, audioPlaybackFrameFileName + ".pcm");
            Timber.e("远讲pcm路径:%s", audioPlaybackFrameFile.getAbsoluteFile());
        }
        //创建一个文件输出流 用于写入 原始音频文件
        if (audioRecordFrameFileChannel == null) {
            try {
                // FileOutputStream creates the file or truncates an existing one. If opening
                // fails, the channel stays null, the write helpers skip every frame, and
                // saveWavFile takes its missing-file branch.
                audioRecordFrameFileChannel = new FileOutputStream(audioRecordFrameFile).getChannel();
            } catch (FileNotFoundException e) {
                Timber.e("初始化近讲 FileOutputStream 异常:%s", e.getMessage());
            }
        }
        if (audioPlaybackFrameFileChannel == null) {
            try {
                audioPlaybackFrameFileChannel = new FileOutputStream(audioPlaybackFrameFile).getChannel();
            } catch (FileNotFoundException e) {
                Timber.e("初始化近讲 FileOutputStream 异常:%s", e.getMessage());
            }
        }
    }

    /**
     * 混音音频文件名
     */
    String audioMixedFrameFileName;
    /**
     * 混音音频文件
     */
    File audioMixedFrameWavFile;

    //录音
    public void writeRecordAudioByte(FileChannel fileChannel, ByteBuffer buffer) {
        // Appends the buffer's remaining bytes at the channel position. A null channel or buffer
        // is skipped, and a write error is only logged, dropping that frame.
        try {
            if (fileChannel != null && buffer != null) {
                fileChannel.write(buffer);
            }
        } catch (IOException e) {
            Timber.e("写入时异常：%s", e.getMessage());
        }
    }

    //播放
    final void writePlaybackAudioByte(FileChannel fileChannel, ByteBuffer buffer) {
        // Far-end twin of writeRecordAudioByte, fed by onPlaybackAudioFrame.
        try {
            if (fileChannel != null && buffer != null) {
                fileChannel.write(buffer);
            }
        } catch (IOException e) {
            Timber.e("写入时异常：%s", e.getMessage());
        }
    }

    /**
     * Receives engine events for this call. Everything that touches views or call state is moved
     * to the main thread with runOnUiThread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        /**
         * 加入频道时发生回调。
         * @param channel  频道名称
         * @param uid  用户id
         * @param elapsed  耗时
         */
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Joining only logs; the call counts as started in onUserJoined, once the other party
            // is in the channel.
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Timber.e("🍌  加入频道成功 工单 uid:%s", uid);
            Timber.e("加入频道成功 工单 频道号:%s", channel);
            Timber.e("加入频道成功 工单 当前时间:%s", formatTimeMillisecondFormat(new Date(System.currentTimeMillis())));

        }

        @Override
        public void onError(int err) {
            // Errors are passed to super only and do not end the call.
            super.onError(err);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // The other party has joined the channel, on either side of the call.
            super.onUserJoined(uid, elapsed);
            Timber.e("🍌  用户加入%s", uid);
            Timber.e("被叫加入频道成功 工单 uid:%s", uid);
            Timber.e("被叫加入频道成功 工单 当前时间:%s", formatTimeMillisecondFormat(new Date(System.currentTimeMillis())));
            runOnUiThread(() -> {
                // CALLING and recordStartDate are set together, so the minimum-time check never
                // sees an unset start time during a call.
                setCallStatus(CallStatus.CALLING);
                recordStartDate = System.currentTimeMillis();
                if (mRemoteInvitationBean.isMaster()) {
                    showCallerJoinedSuccess();
                } else {
                    showCalledJoinedSuccess();
                }
                //混音文件
                audioMixedFrameWavFile = new File(appAudio, String.format("%s.wav", audioMixedFrameFileName));
                // The SDK writes the mixed WAV itself at this path, at the task's sample rate;
                // afterwards only its name, duration and size are read.
                Timber.e("混合音频地址：%s", audioMixedFrameWavFile.getAbsolutePath());
                //声网接口采集原始音频文件
                startAudioRecording(audioMixedFrameWavFile.getAbsolutePath(), mRemoteInvitationBean.getSampleRate());
                //订阅音频原始流
                //初始化一个音频回调 用户写入录音的文件
                registerAudioFrameObserver(new IAudioFrameObserver() {

                    @Override
                    public boolean onRecordAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
                        // Local microphone frames go to the near-end channel.
                        writeRecordAudioByte(audioRecordFrameFileChannel, buffer);
                        return false;
                    }

                    @Override
                    public boolean onPlaybackAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
                        // Remote playback frames go to the far-end channel.
                        writePlaybackAudioByte(audioPlaybackFrameFileChannel, buffer);
                        return false;
                    }

                    @Override
                    public boolean onMixedAudioFrame(String channelId, int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
                        // The mixed, before-mixing and ear-monitoring callbacks ignore their
                        // frames; mixed audio comes from startAudioRecording instead.
                        return false;
                    }

                    @Override
                    public boolean onPlaybackAudioFrameBeforeMixing(String channelId, int uid, int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
                        return false;
                    }

                    @Override
                    public boolean onEarMonitoringAudioFrame(int type, int samplesPerChannel, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int avsync_type) {
                        return false;
                    }

                    @Override
                    public int getObservedAudioFramePosition() {
                        //同时观测录音和播放
                        return IAudioFrameObserver.POSITION_RECORD | IAudioFrameObserver.POSITION_PLAYBACK;
                    }

                    @Override
                    public AudioParams getRecordAudioParams() {
                        // Mono, read-only frames at the task's sample rate with 1024 samples per
                        // callback; at 16,000 Hz and 16 bits that is 2,048 bytes, about 64 ms per
                        // frame.
                        return new AudioParams(mRemoteInvitationBean.getSampleRate(), 1, Constants.RAW_AUDIO_FRAME_OP_MODE_READ_ONLY, 1024);
                    }

                    @Override
                    public AudioParams getPlaybackAudioParams() {
                        return new AudioParams(mRemoteInvitationBean.getSampleRate(), 1, Constants.RAW_AUDIO_FRAME_OP_MODE_READ_ONLY, 1024);
                    }

                    @Override
                    public AudioParams getMixedAudioParams() {
                        // No params are returned for the two positions left out of the mask.
                        return null;
                    }

                    @Override
                    public AudioParams getEarMonitoringAudioParams() {
                        return null;
                    }
                });
            });
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // The remote party leaving, for any reason, ends the call as a confirmed hang-up does,
            // but without the minimum-time check, so a short call is still converted and saved.
            Timber.e("用户离线%s", uid);
            XLog.tag(TAG).i("leaveChannel-用户离线：" + uid + "==" + reason);
            // Like onUserJoined, the hang-up (timer, dialog, files) runs on the UI thread.
            runOnUiThread(() -> leaveChannel(System.currentTimeMillis()));
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // Passing null stops the raw-frame callbacks after leaving, so no more bytes reach the
            // channels that saveWavFile closes.
            super.onLeaveChannel(stats);
            XLog.tag(TAG).i("leaveChannel-" + "onLeaveChannel离开频道");
            Timber.e("离开频道");
            //取消订阅音频原始流
            registerAudioFrameObserver(null);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            super.onAudioRouteChanged(routing);
            // Keeps the speaker button icon in step with the real route, for example after a
            // headset is plugged in. The icon is set on the UI thread.
            runOnUiThread(() -> agoraCallingLeftIc.setImageDrawable(ContextCompat.getDrawable(getContext(), getAudioRouting(routing) ? R.drawable.phone_putout_ic : R.drawable.phone_not_putout_ic)));
        }

        /**
         * 当前音频路由是否为扬声器
         */
        private boolean getAudioRouting(int routing) {
            // Only 3, the built-in speaker according to its log, returns true; -1 falls back to
            // isSpeakerphoneEnabled. Every other code, unknown ones included, returns false, so
            // the icon shows speaker off.
            switch (routing) {
                case -1:
                    Timber.d("使用默认的音频路由");
                    return isSpeakerphoneEnabled();
                case 0:
                    Timber.d("音频路由为带麦克风的耳机");
                    return false;
                case 1:
                    Timber.d("音频路由为听筒");
                    return false;
                case 2:
                    Timber.d("音频路由为不带麦克风的耳机");
                    return false;
                case 3:
                    Timber.d("音频路由为设备自带的扬声器");
                    return true;
                case 4:
                    Timber.d("(暂不支持)音频路由为外接的扬声器");
                    return false;
                case 5:
                    Timber.d("音频路由为蓝牙耳机");
                    return false;
                default:
                    Timber.d("未知");
                    return false;
            }
        }
    };

}
