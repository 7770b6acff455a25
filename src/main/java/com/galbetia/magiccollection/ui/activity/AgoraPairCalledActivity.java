/*
 * Runs the invited side of a two-person pairing. It shows the incoming invitation with a ringing
 * 60-second countdown and accepts it over Agora RTM. It then has the user sign an agreement, whose
 * image is stored in Alibaba OSS, and finally handles an Agora RTC voice test call with a running
 * timer. RTM, RTC and OSS callbacks arrive off the UI thread and most of their view work is posted
 * back to it. The two timer observers also act as state flags, read by invitingToMatch() and
 * testCall(), and onLeftClick and onStop use them to decide how to leave.
 * needSendPairingFailureMessage decides whether leaving tells the caller with a PAIRING_FAILED
 * message.
 */
package com.galbetia.magiccollection.ui.activity;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.kevin.base.BaseActivity;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.RtcAction;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.agora.reques.RemoteInvitationBean;
import com.galbetia.magiccollection.agora.reques.RtmConstant;
import com.galbetia.magiccollection.agora.rtc.RtcManager;
import com.galbetia.magiccollection.aop.Permissions;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppFragmentActivity;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.OnAgoraPairCalledActivityCallback;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.ui.fragment.BrowserFragment;
import com.galbetia.magiccollection.ui.fragment.SignatureFragment;
import com.galbetia.magiccollection.widget.TaskCheckBox;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The activity is its own OSS upload callback, because asyncPutObject is handed this. It is also
 * the SignatureFragment listener that receives the signed image file, and it answers the RTM
 * callbacks for messages and remote invitations.
 */
public class AgoraPairCalledActivity extends AppFragmentActivity implements OssAction, RtcAction, FileAction, SimpleDateFormatAction, SignatureFragment.OnSignatureFilePathListener, OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    private static final String TAG = "AgoraPairCalledActivity";
    private AppCompatImageView agoraCalledPairCallerAvatar;
    private AppCompatTextView agoraCalledPairCalledName;
    private AppCompatImageView agoraCalledPairCalledAvatar;
    private AppCompatTextView agoraCalledPairHintTv;
    private AppCompatButton agoraCalledPairAcceptBut;
    AppCompatButton agoraCalledPairRefuseBut;
    private RelativeLayout agoraCalledPairCallerView;
    private RelativeLayout agoraCalledPairCallerCenterView;
    private AppCompatImageView agoraCalledPairCallerCenterAvatar;
    private AppCompatTextView agoraPairCallerCenterName;
    private AppCompatImageView agoraPairButAddView;
    private RelativeLayout agoraCalledPairCalledView;
    private RelativeLayout agoraCalledPairProtocolView;
    private TaskCheckBox agoraCalledPairCheckbox;
    private AppCompatTextView agoraCalledPairTvProtocol;
    private FrameLayout agoraCalledPairFrameLayout;
    private RelativeLayout agoraCalledPairTestCallView;
    /**
     * 测试通话拒绝按钮
     */
    private AppCompatImageView agoraCalledPairTestCallRefuseBut;
    /**
     * 测试通话接收按钮
     */
    private AppCompatImageView agoraCalledPairTestCallAnswerBut;
    /**
     * 测试通话计时
     */
    private AppCompatTextView agoraCalledPairTiming;
    private AppCompatTextView agoraPairCallerName;


    /**
     * Handed to RtcManager.initRtc only in acceptRtcInvitation, so none of these callbacks fire
     * before the user answers a test call.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        /**
         * 错误回调
         * @param err 错误码
         */
        @Override
        public void onError(int err) {
            super.onError(err);
            Timber.e("RTM 错误：%s", err);
        }

        /**
         * 多用户加入回调
         * @param uid 参会用户id
         */
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // The test-call timer starts only once the other side has joined the channel. The
            // engine calls back on its own thread, so the timer and views are set up on the UI
            // thread.
            post(() -> startTestCalling());
        }

        /**
         * 多用户离开回调
         * @param uid 用户id -> 主叫
         * @param reason -> 原因
         */
        @Override
        public void onUserOffline(int uid, int reason) {
            // Acts only while the test-call timer is live, on the UI thread like onUserJoined, so
            // both see the same timer. Order matters: onComplete posts its cleanup, and
            // cancelTestCallTiming then nulls the observer. By the time the posted block runs,
            // testCall() is false and it only hides the timer text.
            post(() -> {
                if (testCall()) {
                    XLog.tag(TAG).i("leaveChannel----onUserOffline");
                    leaveChannel();
                    callingTimeoutObserver.onComplete();
                    cancelTestCallTiming();
                }
            });
        }
    };

    /**
     * Read from the "caller_Content" extra in initData. It is then reused and mutated as the
     * template for every signed-agreement message sent to the caller.
     */
    private RemoteInvitationBean mRemoteInvitationBean;
    /**
     * Presigned URL of the uploaded signature image. It stays empty until an upload or existence
     * check succeeds, and the checkbox resend path does nothing while it is empty.
     */
    private String calledOssUrl;
    /**
     * Stays null until acceptRtcInvitation initialises the engine, so getRtcEngine returns null
     * during the invitation and signing stages.
     */
    private RtcEngine mRtcEngine;
    /**
     * Created lazily by whichever of callTiming or startTestCalling runs first, and shared by both
     * timers.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * 呼叫铃声播放器
     */
    MediaPlayer callingPlayer;
    /**
     * 呼叫计时
     */
    DisposableObserver<Long> timeoutObserver;
    /**
     * 测试计时
     */
    private DisposableObserver<Long> callingTimeoutObserver;
    /**
     * 呼叫响铃时长
     */
    private static final int CALL_ALERT_DURATION = 30;
    /**
     * 退出时是否解除邀请
     */
    boolean needSendPairingFailureMessage = true;

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == agoraCalledPairAcceptBut) {
            // The response is built from a fresh parse of the invitation content, not from
            // mRemoteInvitationBean. It adds the local avatar, user id and a PhoneInfo with the
            // app version, "brand model android-version" text, the fixed model "Android" and the
            // ANDROID_ID setting.
            RemoteInvitation remoteInvitation = getRemoteInvitation();
            RemoteInvitationBean remoteInvitationBean = getRemoteInvitationBean(remoteInvitation.getContent());
            remoteInvitationBean.setCalledPortraitUrl(getMKUserAvatarUrl())
                    .setCalledUserId(getMKUserId()).setPhoneInfo
                            (new RemoteInvitationBean.PhoneInfo().setCurrentVersion(AppConfig.getVersionName())
                                    .setPhoneInfo(String.format("%s %s %s", Build.BRAND, Build.MODEL, getAndroidVersion()))
                                    .setPhoneModel("Android")
                                    .setPhoneSn(String.format("%s", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID))));
            // The response travels back to the caller as JSON attached to the RTM invitation, so
            // the caller receives the callee's details in the same step as the acceptance.
            remoteInvitation.setResponse(new Gson().toJson(remoteInvitationBean));
            acceptRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    // The ring is stopped here, as the timer's onComplete would. The timer keeps
                    // running until cancelCallTiming disposes and clears it, which is what makes
                    // invitingToMatch() return false; a later tap finds it cleared. RTM calls
                    // back on its own thread, so this runs on the UI thread.
                    post(() -> {
                        playStop(callingPlayer);
                        cancelCallTiming();
                        showAcceptView();
                    });
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // On failure the ring and countdown are also stopped, but showAcceptView is
                    // not run, so the screen stays on the invitation view without a timer.
                    post(() -> {
                        playStop(callingPlayer);
                        cancelCallTiming();
                    });
                }
            });
        } else if (v == agoraCalledPairRefuseBut) {
            // Only finishes here. Any PAIRING_FAILED message or refusal of the invitation is sent
            // by onStop, which runs as the activity leaves the screen.
            finish();
        } else if (v == agoraCalledPairCheckbox) {
            // While the box reads unchecked, a tap opens the signature pad in the frame layout,
            // and the signed file comes back through onSignatureFilePathCallBack into
            // uploadAgreement. While it reads checked, the already signed agreement is re-sent.
            if (!agoraCalledPairCheckbox.isChecked()) {
                replaceFragment(agoraCalledPairFrameLayout.getId(), SignatureFragment.newInstance(getMKUserId(), mRemoteInvitationBean.getBatchId()));
            } else {
                // An empty URL means no signature has been stored yet, so there is nothing to
                // resend.
                if (TextUtils.isEmpty(calledOssUrl)) {
                    return;
                }
                RtmMessage rtmMessage = createMessage();
                rtmMessage.setText(new Gson().toJson(mRemoteInvitationBean.setMessageType(RtmConstant.PAIRING_CALLEE_SIGNS_AGREEMENT).setSignPicUrl(calledOssUrl)));
                sendMessageToPeer(mRemoteInvitationBean.getCallerUserId(), rtmMessage, new SendMessageOptions(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        post(() -> agoraCalledPairRefuseBut.setText(getString(R.string.two_people_please_wait_for_the_caller_to_call)));
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        toast(errorInfo.getErrorDescription());
                    }
                });
            }
        } else if (v == agoraCalledPairTestCallAnswerBut) {
            // Answering the test call initialises RTC and joins the channel. The timer starts
            // later, from onUserJoined, once the caller is present.
            acceptRtcInvitation();
        } else if (v == agoraCalledPairTestCallRefuseBut) {
            // Both outcomes clear needSendPairingFailureMessage before finishing. The refused
            // invitation already tells the caller, so onStop's fallback branch sends no extra
            // PAIRING_FAILED message.
            refuseRemoteInvitation(getRemoteInvitation(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    needSendPairingFailureMessage = false;
                    finish();
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    needSendPairingFailureMessage = false;
                    finish();
                }
            });
        }
    }

    /**
     * 接收测试通话
     */
    @Permissions(android.Manifest.permission.RECORD_AUDIO)
    private void acceptRtcInvitation() {
        // A failed engine init is rethrown as an unchecked IllegalStateException carrying the
        // original message, which ends the accept before the invitation is answered.
        try {
            mRtcEngine = RtcManager.initRtc(this, mRtcEventHandler);
        } catch (Exception e) {
            throw new IllegalStateException(String.format(Locale.getDefault(), "Rtc error %s", e.getMessage()));
        }
        acceptRemoteInvitation(getRemoteInvitation(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                playStop(callingPlayer);
                RemoteInvitationBean remoteInvitationBean = getRemoteInvitationBean(getRemoteInvitation().getContent());

                // The channel id comes from the stored test-call invitation's JSON content, so the
                // callee joins the channel the caller chose.
                joinChannel(remoteInvitationBean.getChannelId(), 32000);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                toast(errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * 显示加入视频界面
     */
    private void showJoinChannelView() {
        // Replaces the answer and refuse icons with the main button, which is reused as a waiting
        // label for the caller's confirmation.
        agoraCalledPairTestCallAnswerBut.setVisibility(View.INVISIBLE);
        agoraCalledPairTestCallRefuseBut.setVisibility(View.INVISIBLE);
        agoraCalledPairRefuseBut.setVisibility(View.VISIBLE);
        agoraCalledPairRefuseBut.setText(getString(R.string.two_people_please_wait_for_the_caller_to_confirm));
    }

    @Override
    public RtcEngine getRtcEngine() {
        // Returns null until acceptRtcInvitation has run.
        return mRtcEngine;
    }

    /**
     * Every early exit and every OSS exception unchecks the checkbox, so the box shows checked
     * only after the caller has been sent the signed-agreement message.
     */
    private void uploadAgreement(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            agoraCalledPairCheckbox.setChecked(false);
            return;
        }
        File file = new File(absolutePath);
        if (!file.exists()) {
            agoraCalledPairCheckbox.setChecked(false);
            return;
        }

        // The key is built from the configured bucket path, fixed folder segments, the project id
        // and the batch id. The signature file's name is then appended, so one batch keeps one
        // image per file name.
        String objectKey = OssManager.createObjectKey(AppConfig.getOssBucketPath(), "data-collect", "images", "sign_img", String.valueOf(mRemoteInvitationBean.getProjectID()), String.valueOf(mRemoteInvitationBean.getBatchId()));
        try {
            // If an image with this key already exists, the upload is skipped: a URL is presigned
            // for the existing object and the message is sent at once. Otherwise the upload runs
            // first and the message is sent from onSuccess.
            boolean isExist = doesObjectExist(AppConfig.getOssBucketName(), objectKey + file.getName());
            if (isExist) {
                // The expiry is now plus 10000*60*60*24 = 864,000,000 ms, which still fits in an
                // int, times 365L. That widens to long and gives 315,360,000,000 ms, about ten
                // years.
                Date expire = new Date(System.currentTimeMillis() + 10000 * 60 * 60 * 24 * 365L);
                calledOssUrl = presignConstrainedObjectURL(AppConfig.getOssBucketName(),
                        objectKey + file.getName(), expire.getTime());

                mRemoteInvitationBean.setMessageType(RtmConstant.PAIRING_CALLEE_SIGNS_AGREEMENT);
                mRemoteInvitationBean.setSignPicUrl(calledOssUrl);

                RtmMessage rtmMessage = createMessage();
                rtmMessage.setText(new Gson().toJson(mRemoteInvitationBean));

                sendMessageToPeer(mRemoteInvitationBean.getCallerUserId(), rtmMessage, new SendMessageOptions(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        post(() -> {
                            agoraCalledPairCheckbox.setChecked(true);
                            agoraCalledPairRefuseBut.setText(getString(R.string.two_people_please_wait_for_the_caller_to_call));
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        toast(errorInfo.getErrorCode());
                    }
                });

            } else {
                // Uploads the local file under the same key with a JPEG content type. The result
                // arrives asynchronously in this activity's onSuccess or onFailure.
                PutObjectRequest put = new PutObjectRequest(AppConfig.getOssBucketName(), objectKey + file.getName(), file.getAbsolutePath());
                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType("image/jpg");
                put.setMetadata(metadata);
                asyncPutObject(put, AgoraPairCalledActivity.this);
            }
        } catch (ClientException | ServiceException e) {
            // Reached when the existence check or the presigning throws. The box is unchecked so
            // the user can sign again.
            agoraCalledPairCheckbox.setChecked(false);
        }
    }

    /**
     * Runs on the OSS callback thread after a successful upload. The UI changes that follow the
     * RTM send are posted to the UI thread.
     */
    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        try {
            Date expire = new Date(System.currentTimeMillis() + 10000 * 60 * 60 * 24 * 365L);
            calledOssUrl = presignConstrainedObjectURL(AppConfig.getOssBucketName(),
                    request.getObjectKey(), expire.getTime());
            // The URL is already stored in calledOssUrl before this check. If no invitation bean
            // is held, no message is sent.
            if (mRemoteInvitationBean == null) {
                return;
            }

            mRemoteInvitationBean.setMessageType(RtmConstant.PAIRING_CALLEE_SIGNS_AGREEMENT);
            // Unlike the existing-object path in uploadAgreement, this message also carries a
            // fresh PhoneInfo built the same way as in the accept response.
            mRemoteInvitationBean.setSignPicUrl(calledOssUrl).setPhoneInfo(new RemoteInvitationBean.PhoneInfo().setCurrentVersion(AppConfig.getVersionName())
                    .setPhoneInfo(String.format("%s %s %s", Build.BRAND, Build.MODEL, getAndroidVersion()))
                    .setPhoneModel("Android")
                    .setPhoneSn(String.format("%s", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID))));
            RtmMessage rtmMessage = createMessage();
            rtmMessage.setText(new Gson().toJson(mRemoteInvitationBean));

            sendMessageToPeer(mRemoteInvitationBean.getCallerUserId(), rtmMessage, new SendMessageOptions(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    post(() -> {
                        agoraCalledPairCheckbox.setChecked(true);
                        agoraCalledPairRefuseBut.setText(getString(R.string.two_people_please_wait_for_the_caller_to_call));
                    });
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    toast(errorInfo.getErrorCode());
                }
            });
        } catch (ClientException e) {
            agoraCalledPairCheckbox.setChecked(false);
        }
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Any client or service failure of the upload just unchecks the box. No message is sent to
        // the caller.
        agoraCalledPairCheckbox.setChecked(false);
    }


    /**
     * 创建配对失败消息
     *
     * @param callerId 对方账号
     * @return Rtm消息
     */
    private RtmMessage createPairFailedMessage(String callerId) {
        // Wraps the failure bean as JSON text in a new RTM message for the given peer.
        RtmMessage rtmMessage = createMessage();
        rtmMessage.setText(new Gson().toJson(getRemoteInvitationJson(callerId)));
        return rtmMessage;
    }

    private RemoteInvitationBean getRemoteInvitationJson(String callerId) {
        // Builds a new bean instead of reusing mRemoteInvitationBean, so the message holds only
        // the failure type, both accounts, the local avatar, and the batch and project ids copied
        // from the current invitation.
        return new RemoteInvitationBean().setMessageType(RtmConstant.PAIRING_FAILED)
                .setCallerAccount(callerId)
                .setCalledAccount(getMKUserAccount())
                .setCalledPortraitUrl(getMKUserAvatarUrl())
                .setBatchId(mRemoteInvitationBean.getBatchId())
                .setProjectID(mRemoteInvitationBean.getProjectID());
    }

    @Override
    protected void initView() {
        // Keeps the screen on while this page is shown. Locking the screen leads to onStop, which
        // ends the invitation or the test call and finishes the page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        agoraCalledPairFrameLayout = findViewById(R.id.agora_called_pair_fl);
        agoraCalledPairCallerAvatar = findViewById(R.id.agora_called_pair_caller_avatar);
        agoraPairCallerName = findViewById(R.id.agora_pair_caller_name);
        agoraCalledPairCalledAvatar = findViewById(R.id.agora_called_pair_called_avatar);
        agoraCalledPairCalledName = findViewById(R.id.agora_called_pair_called_name);
        agoraCalledPairHintTv = findViewById(R.id.agora_called_pair_hint_tv);
        agoraCalledPairAcceptBut = findViewById(R.id.agora_called_pair_accept_but);
        agoraCalledPairRefuseBut = findViewById(R.id.agora_called_pair_refuse_but);
        agoraCalledPairCallerView = findViewById(R.id.agora_called_pair_caller_view);
        agoraCalledPairCallerCenterView = findViewById(R.id.agora_called_pair_caller_center_view);
        agoraCalledPairCallerCenterAvatar = findViewById(R.id.agora_called_pair_caller_center_avatar);
        agoraPairCallerCenterName = findViewById(R.id.agora_pair_caller_center_name);
        agoraPairButAddView = findViewById(R.id.agora_pair_but_add_view);
        agoraCalledPairCalledView = findViewById(R.id.agora_called_pair_called_view);
        agoraCalledPairProtocolView = findViewById(R.id.agora_called_pair_protocol_view);
        agoraCalledPairCheckbox = findViewById(R.id.agora_called_pair_checkbox);
        agoraCalledPairTvProtocol = findViewById(R.id.agora_called_pair_tv_protocol);
        agoraCalledPairTestCallView = findViewById(R.id.agora_called_pair_test_call_view);
        agoraCalledPairTestCallRefuseBut = findViewById(R.id.agora_called_pair_test_call_refuse_but);
        agoraCalledPairTestCallAnswerBut = findViewById(R.id.agora_called_pair_test_call_answer_but);
        agoraCalledPairTiming = findViewById(R.id.agora_called_pair_timing);
        // These five views route to onClick. The protocol text link is handled separately by its
        // own ClickableSpan.
        setOnClickListener(agoraCalledPairTestCallAnswerBut, agoraCalledPairTestCallRefuseBut, agoraCalledPairAcceptBut, agoraCalledPairRefuseBut, agoraCalledPairCheckbox);
    }

    @Override
    protected void initData() {
        // Assumes start() supplied the "caller_Content" extra. Later methods read this bean
        // without null checks, apart from onSuccess.
        mRemoteInvitationBean = getParcelable("caller_Content");
        // Only a PAIRING_INVITATION fills the centre caller view with the caller's avatar and
        // account.
        if (mRemoteInvitationBean.getMessageType() == RtmConstant.PAIRING_INVITATION) {
            Glide.with(getActivity()).load(mRemoteInvitationBean.getCallerPortraitUrl())
                    .placeholder(R.drawable.image_loading_bg)
                    .error(R.drawable.default_avatar_icon)
                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(agoraCalledPairCallerCenterAvatar);
            agoraPairCallerCenterName.setText(mRemoteInvitationBean.getCallerAccount());
        }
        // One player is created here and reused for every ring. playStop re-prepares it after
        // stopping, and onDestroy releases it.
        callingPlayer = MediaPlayer.create(getActivity(), R.raw.callring);
        // Subscribing the countdown also starts the ring, because the observer's onStart calls
        // playLoop.
        callTiming();
    }

    /**
     * 开始测试通话计时 -> 在主叫加入通话后 Callback中进行调用
     */
    private void startTestCalling() {

        // Hides the answer and refuse icons as soon as the caller joins. The status views appear
        // on the first tick.
        agoraCalledPairTestCallView.setVisibility(View.INVISIBLE);
        callingTimeoutObserver = new DisposableObserver<Long>() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onComplete() {
                post(() -> {
                    if (testCall()) {
                        XLog.tag(TAG).i("leaveChannel----startTestCalling");
                        leaveChannel();
                        cancelTestCallTiming();
                    }
                    agoraCalledPairTiming.setVisibility(View.INVISIBLE);
                });
            }

            @Override
            public void onNext(Long aLong) {
                Timber.i("当前计时%s", aLong);
                post(() -> {
                    // The hint's visibility serves as a one-time flag: the first tick makes the
                    // timer, hint and disabled waiting button visible, and later ticks only update
                    // the elapsed-time text.
                    if (agoraCalledPairHintTv.getVisibility() != View.VISIBLE) {
                        agoraCalledPairTiming.setVisibility(View.VISIBLE);
                        agoraCalledPairHintTv.setVisibility(View.VISIBLE);
                        agoraCalledPairRefuseBut.setVisibility(View.VISIBLE);
                        agoraCalledPairRefuseBut.setText(getString(R.string.two_people_please_wait_for_the_caller_to_confirm));
                        agoraCalledPairRefuseBut.setEnabled(false);
                        agoraCalledPairHintTv.setText(getString(R.string.two_people_please_stay_this_page_during_recording_switching_pages_or_locking_screen_will_block_call));
                    }
                    agoraCalledPairTiming.setText(secToTime(aLong.intValue()));
                });
            }

        };
        // Counts up 0, 1, 2, … each second starting at once. Integer.MAX_VALUE seconds is about 68
        // years, so in practice the timer ends only through dispose or the explicit onComplete
        // call from onUserOffline.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(Integer.MAX_VALUE)//循环次数
                .subscribeOn(Schedulers.io())//在IO线程中进行
                .observeOn(AndroidSchedulers.mainThread())//在主线程中执行
                .subscribe(callingTimeoutObserver);

        // The same container holds the invitation countdown, so both timers are disposed together
        // if the container is cleared.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(callingTimeoutObserver);
    }

    /**
     * The same three states as in onStop decide how the left button leaves the page: refuse the
     * invitation, end the test call, or fall back to the normal back handling.
     */
    @Override
    public void onLeftClick(View view) {
        if (invitingToMatch()) {
            Timber.e("等待邀请 退出");
            // Goes through the test-call refuse branch of onClick, which refuses the stored
            // invitation and finishes without a PAIRING_FAILED message.
            onClick(agoraCalledPairTestCallRefuseBut);
        } else if (testCall()) {
            Timber.e("测试通话 退出");
            showDialog();
            // The timer is cancelled before finish, so when onStop runs testCall() is false.
            // onStop then takes its last branch and sends PAIRING_FAILED only if the flag is still
            // set.
            cancelTestCallTiming();
            playStop(callingPlayer);
            XLog.tag(TAG).i("leaveChannel----测试通话 退出");
            leaveChannel();
            // finish runs 1000 ms after the channel is left, while the dialog is showing. The
            // dialog is hidden just before finishing.
            postDelayed(() -> {
                hideDialog();
                finish();
            }, 1000);
        } else {
            Timber.e("通过 onLeftClick -> onBackPressed");
            super.onLeftClick(view);
        }
    }

    /**
     * 接听方 测试通话计时
     *
     * @return true 计时中 false 没有计时
     */
    private boolean testCall() {
        // True only while the test-call timer exists and is not disposed. cancelTestCallTiming
        // nulls it, so after cancelling this reads false.
        return callingTimeoutObserver != null && !callingTimeoutObserver.isDisposed();
    }

    @Override
    public void onBackPressed() {
        // An open agreement page or signature pad is closed first, so back dismisses it instead of
        // leaving the pairing.
        Fragment fragment = getShowFragment(BrowserFragment.class, SignatureFragment.class);
        if (fragment != null) {
            getFragmentTransaction().remove(fragment).commit();
        } else {
            // The flag is cleared before sending so that onStop, which follows finishing, does not
            // send the message a second time. A failed send sets it back, and onStop then retries
            // the send.
            if (needSendPairingFailureMessage && !TextUtils.isEmpty(mRemoteInvitationBean.getCallerUserId())) {
                needSendPairingFailureMessage = false;
                sendMessageToPeer(mRemoteInvitationBean.getCallerUserId(), createPairFailedMessage(mRemoteInvitationBean.getCallerUserId()), new SendMessageOptions(), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        needSendPairingFailureMessage = false;
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        needSendPairingFailureMessage = true;
                    }
                });
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
        Timber.d("Rtm被叫 onMessageReceived 点对点: %s", rtmMessage.getText());
        // The peer's message text is parsed as a RemoteInvitationBean, and only two message types
        // are acted on. Anything else is logged and ignored.
        switch (getRemoteInvitationBean(rtmMessage.getText()).getMessageType()) {
            case RtmConstant.PAIRING_FAILED:
                toast(getString(R.string.pair_hint_caller_has_left));
                needSendPairingFailureMessage = false;
                // The caller has already left, so the flag is cleared and no PAIRING_FAILED is
                // echoed back. The page closes 200 ms later.
                postDelayed(this::finish, 200);
                break;
            case RtmConstant.PAIRING_CALLER_TO_RECEIVE_TASK:
                needSendPairingFailureMessage = false;
                postDelayed(() -> {
                    // The only place that sets RESULT_OK, so the callback passed to start() fires
                    // only when the caller hands the task over.
                    setResult(RESULT_OK);
                    finish();
                }, 200);
                break;
        }
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        Timber.d("Rtm被叫 onRemoteInvitationReceived 远程邀请 getContent: %s", remoteInvitation.getContent());
        Timber.e("Rtm被叫 onRemoteInvitationReceived 远程邀请 getResponse: %s", remoteInvitation.getResponse());
        RemoteInvitationBean remoteInvitationBean = getRemoteInvitationBean(remoteInvitation.getContent());
        // Only test-call invitations are handled here. Other invitation types go to the parent
        // class's handling.
        switch (remoteInvitationBean.getMessageType()) {
            case RtmConstant.PAIRING_TEST_CALL:
                Timber.e("Rtm被叫 onRemoteInvitationReceived 远程邀请 测试通话 getContent: %s", remoteInvitation.getContent());
                Timber.e("Rtm被叫 onRemoteInvitationReceived 远程邀请 测试通话 getCallerId: %s", remoteInvitation.getCallerId());
                Timber.e("Rtm被叫 onRemoteInvitationReceived 远程邀请 测试通话 getChannelId: %s", remoteInvitation.getChannelId());
                Timber.e("Rtm被叫 onRemoteInvitationReceived 远程邀请 测试通话 getResponse: %s", remoteInvitation.getResponse());
                Timber.e("Rtm被叫 onRemoteInvitationReceived 远程邀请 测试通话 getState: %s", remoteInvitation.getState());
                // Stored so that acceptRtcInvitation and the test-call refuse branch act on this
                // invitation. The ring restarts and the answer and refuse icons replace the main
                // buttons.
                setRemoteInvitation(remoteInvitation);
                post(() -> {
                    playLoop(callingPlayer);
                    agoraCalledPairTestCallView.setVisibility(View.VISIBLE);
                    agoraCalledPairAcceptBut.setVisibility(View.INVISIBLE);
                    agoraCalledPairRefuseBut.setVisibility(View.INVISIBLE);
                    agoraCalledPairProtocolView.setVisibility(View.INVISIBLE);
                });
                break;
            default:
                super.onRemoteInvitationReceived(remoteInvitation);
                break;
        }

    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        // A cancellation from the caller closes the page after 300 ms. The flag is left as it is,
        // so onStop may still send PAIRING_FAILED.
        Timber.e("主叫取消配对邀请");
        toast(getString(R.string.pair_hint_caller_canceled_the_invitation));
        postDelayed(this::finish, 300);
    }

    /***
     * 取消测试通话计时
     */
    private void cancelTestCallTiming() {
        // The observer is disposed and nulled only while still live. An already-disposed observer
        // stays in the field, and testCall() still reads false for it.
        if (callingTimeoutObserver == null) {
            return;
        }
        if (!callingTimeoutObserver.isDisposed()) {
            callingTimeoutObserver.dispose();
            callingTimeoutObserver = null;
        }

    }

    /***
     * 取消呼叫计时
     */
    final void cancelCallTiming() {
        // Same pattern as cancelTestCallTiming. Once cleared, invitingToMatch() reads false, which
        // moves onLeftClick and onStop onto their later branches.
        if (timeoutObserver == null) {
            return;
        }
        if (!timeoutObserver.isDisposed()) {
            timeoutObserver.dispose();
            timeoutObserver = null;
        }

    }

    /**
     * 拨打电话计时
     */
    private void callTiming() {
        // The observer rings on subscribe, warns halfway, and stops the ring at the last tick and
        // again on completion. playStop ignores a player that is not playing, so the repeated stop
        // does nothing.
        timeoutObserver = new DisposableObserver<Long>() {
            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }

            @Override
            public void onComplete() {
                playStop(callingPlayer);
            }

            @Override
            protected void onStart() {
                super.onStart();
                playLoop(callingPlayer);
            }

            @Override
            public void onNext(Long aLong) {
                Timber.i("当前计时%s", aLong);
                // Values count down, so 30 arrives 30 seconds after the start. At that point the
                // user is told the other party may not be at their phone.
                if (aLong == CALL_ALERT_DURATION) {
                    toast(getString(R.string.two_people_the_other_party_s_mobile_phone_may_not_be_around));
                } else if (aLong == 1) {
                    playStop(callingPlayer);
                }
            }
        };
        // take(60) with map(60 - n) turns the ticks 0..59 into 60, 59, …, 1. The first value is
        // emitted immediately and the sequence completes after one minute.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)//循环次数
                .map(aLong -> 60 - aLong)
                .subscribeOn(Schedulers.io())//在IO线程中进行
                .observeOn(AndroidSchedulers.mainThread())//在主线程中执行
                .subscribe(timeoutObserver);

        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(timeoutObserver);
    }


    /**
     * Static launcher for this page. The result callback is wrapped so it runs only when the page
     * ends with RESULT_OK.
     */
    public static void start(BaseActivity baseActivity, String callerId, RemoteInvitationBean remoteInvitation, OnAgoraPairCalledActivityCallback callback) {
        // Nothing is launched when there is no invitation or no caller id. The caller id is passed
        // on as the "caller_Id" extra, but only "caller_Content" is read back in initData.
        if (remoteInvitation == null || TextUtils.isEmpty(callerId)) {
            return;
        }
        Timber.i("remoteInvitationBean = %s", new Gson().toJson(remoteInvitation));
        Intent intent = new Intent(baseActivity, AgoraPairCalledActivity.class);
        intent.putExtra("caller_Id", callerId);
        intent.putExtra("caller_Content", remoteInvitation);
        baseActivity.startActivityForResult(intent, (resultCode, data) -> {
            if (callback != null && resultCode == RESULT_OK) {
                callback.onAgoraPairCalledActivityResult();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.agora_pair_called_activity;
    }

    /**
     * 播放循环多次
     *
     * @param player 播放器
     */
    private void playLoop(MediaPlayer player) {
        // Starting an already playing player is skipped, so a second ring request does not restart
        // the sound.
        if (player == null || player.isPlaying()) {
            return;
        }
        player.setLooping(true);
        player.start();
    }

    /**
     * 停止播放
     * 播放器重新准备
     *
     * @param player 播放器
     */
    final void playStop(MediaPlayer player) {
        if (player != null && player.isPlaying()) {
            // A stopped MediaPlayer must be prepared again before start(). prepareAsync lets
            // playLoop reuse the same player. A player that is not playing (already stopped and
            // still preparing) is left alone, so a second stop does not put it in its error state.
            player.stop();
            player.prepareAsync();
        }

    }

    /**
     * 释放播放器
     *
     * @param player 播放器
     */
    private void playRelease(MediaPlayer player) {
        // Called from onDestroy. After release the player cannot be used again, so playLoop and
        // playStop must not run after it.
        if (player != null) {
            player.release();
        }

    }

    /**
     * Turns the invitation screen into the signing screen. The single centre avatar is swapped for
     * the two-avatar row, the accept button is removed, the main button becomes a disabled "please
     * sign" label, and the agreement row is shown.
     */
    final void showAcceptView() {
        agoraCalledPairCallerCenterView.setVisibility(View.INVISIBLE);
        agoraPairButAddView.setVisibility(View.VISIBLE);
        agoraCalledPairCallerView.setVisibility(View.VISIBLE);
        agoraCalledPairCalledView.setVisibility(View.VISIBLE);
        // agoraCalledPairCalledAvatar and agoraCalledPairCalledName receive the inviting caller's
        // portrait and account. agoraCalledPairCallerAvatar and agoraPairCallerName receive the
        // local user's. An empty URL loads the default avatar.
        Glide.with(getActivity())
                .load(TextUtils.isEmpty(mRemoteInvitationBean.getCallerPortraitUrl()) ? R.drawable.default_avatar_icon : mRemoteInvitationBean.getCallerPortraitUrl())
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.default_avatar_icon)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(agoraCalledPairCalledAvatar);

        // Falls back to the user's email when the local account name is empty.
        agoraPairCallerName.setText(TextUtils.isEmpty(getMKUserAccount()) ? getMKUserEmail() : getMKUserAccount());
        Glide.with(getActivity())
                .load(TextUtils.isEmpty(getMKUserAvatarUrl()) ? R.drawable.default_avatar_icon : getMKUserAvatarUrl())
                .placeholder(R.drawable.image_loading_bg)
                .error(R.drawable.default_avatar_icon)
                .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(agoraCalledPairCallerAvatar);
        Timber.d("主叫账号：%s", mRemoteInvitationBean.getCallerAccount());
        agoraCalledPairCalledName.setText(mRemoteInvitationBean.getCallerAccount());
        agoraCalledPairAcceptBut.setVisibility(View.GONE);
        // The button stays disabled after the agreement is signed. Only its text changes once the
        // caller has received the signature.
        agoraCalledPairRefuseBut.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.button_round_selector));
        agoraCalledPairRefuseBut.setEnabled(false);
        agoraCalledPairRefuseBut.setText(getString(R.string.task_details_please_sign_the_user_agreement));
        agoraCalledPairProtocolView.setVisibility(View.VISIBLE);

        SpannableUtil.create().addSection(getString(R.string.login_i_have_read_and_agree))
                .setOnClickListener(getString(R.string.task_details_project_participation_consent_form_of_magic_data), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Tapping the consent-form phrase opens it in a BrowserFragment in the
                        // same frame. Back closes that fragment first, as handled in
                        // onBackPressed.
                        replaceFragment(agoraCalledPairFrameLayout.getId(), BrowserFragment.newInstance(getString(R.string.magic_part_Agreement), getString(R.string.task_details_project_participation_consent_form_of_magic_data)));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Removes the link underline. The span keeps the paint's existing color,
                        // so the foreground color set for the same phrase decides how it looks.
                        ds.setUnderlineText(false);
                        ds.setColor(ds.getColor());
                    }
                })
                .setForeColor(getString(R.string.task_details_project_participation_consent_form_of_magic_data), ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                .showIn(agoraCalledPairTvProtocol);
        // A transparent highlight stops the text view from flashing a selection color when the
        // link is tapped.
        agoraCalledPairTvProtocol.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
        agoraCalledPairHintTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSignatureFilePathCallBack(File file) {
        // Entry point from the signature pad. The signed image's path goes straight into the
        // upload flow.
        uploadAgreement(file.getAbsolutePath());
    }

    @Override
    protected void onStop() {
        // Leaving the foreground always ends this page with finish() at the end. The branch only
        // chooses what the caller is told first.
        super.onStop();
        Timber.e("onStop");
        // While the countdown runs, the invitation is refused with no result callback and no
        // PAIRING_FAILED message is sent.
        if (invitingToMatch()) {
            Timber.e("onStop -> 邀请配对时");
            cancelCallTiming();
            refuseRemoteInvitation(getRemoteInvitation(), null);
        } else if (testCall()) {
            Timber.e("onStop -> 测试通话时");
            cancelTestCallTiming();
            XLog.tag(TAG).i("leaveChannel----onStop -> 测试通话时");
            leaveChannel();
            if (!TextUtils.isEmpty(mRemoteInvitationBean.getCallerUserId())) {
                Timber.e("onStop 被叫发送 测试通话时 配对失败消息");
                sendMessageToPeer(mRemoteInvitationBean.getCallerUserId(),
                        createPairFailedMessage(mRemoteInvitationBean.getCallerUserId()),
                        new SendMessageOptions(), null);
            }
        } else {
            // Otherwise PAIRING_FAILED is sent only if no earlier path has cleared the flag, such
            // as a refused test call, a message from the caller, or a successful send from
            // onBackPressed.
            if (needSendPairingFailureMessage && !TextUtils.isEmpty(mRemoteInvitationBean.getCallerUserId())) {
                Timber.e("onStop 被叫发送 配对失败消息");
                sendMessageToPeer(mRemoteInvitationBean.getCallerUserId(),
                        createPairFailedMessage(mRemoteInvitationBean.getCallerUserId()),
                        new SendMessageOptions(), null);
            }
        }

        finish();
    }

    /**
     * 接听方 呼叫计时
     *
     * @return true 呼叫计时中(包括响铃阶段) false 没有计时
     */
    private boolean invitingToMatch() {
        // True only during the 60-second invitation countdown, until accepting or onStop clears
        // the observer through cancelCallTiming.
        return timeoutObserver != null && !timeoutObserver.isDisposed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ring player is released here. The RTC engine is destroyed even when no test call
        // took place, because this uses the static destroy on RtcEngine rather than the mRtcEngine
        // field.
        playRelease(callingPlayer);
        cancelCallTiming();
        XLog.tag(TAG).i("RtcEngine.destroy();");
        RtcEngine.destroy();
    }
}
