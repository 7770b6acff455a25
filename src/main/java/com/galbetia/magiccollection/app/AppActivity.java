/*
 * Base class for the app's activities. It wraps the context for the chosen app language, shows one
 * shared waiting dialog behind a request counter, handles audio focus, and sets up the title bar,
 * the immersive status bar and slide transitions. On each resume, except on the splash screen, it
 * logs in to Agora RTM with the stored user id and installs an invitation listener. It also
 * schedules a background clipboard check; clipboard text that carries the team marker phrase is
 * sent to the join-team request. The result appears in a reminder dialog and the clipboard is then
 * cleared. Incoming remote invitations are parsed from JSON and routed to the pairing screen or
 * the phone screen, and the HTTP start and end callbacks drive showDialog and hideDialog.
 */
package com.galbetia.magiccollection.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.language.MultiLanguages;
import com.kevin.base.ActivityManager;
import com.kevin.base.BaseActivity;
import com.kevin.base.BaseDialog;
import com.kevin.base.ThreadPoolManager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.AndroidVersionAction;
import com.galbetia.magiccollection.action.AudioManagerAction;
import com.galbetia.magiccollection.action.ClipBoarAction;
import com.galbetia.magiccollection.action.DimensionAction;
import com.galbetia.magiccollection.action.MmkvAction;
import com.galbetia.magiccollection.action.TitleBarAction;
import com.galbetia.magiccollection.action.ToastAction;
import com.galbetia.magiccollection.agora.reques.RemoteInvitationBean;
import com.galbetia.magiccollection.agora.reques.RtmConstant;
import com.galbetia.magiccollection.agora.rtm.ConnectionChangeReason;
import com.galbetia.magiccollection.agora.rtm.OnRtmClientCallBack;
import com.galbetia.magiccollection.agora.rtm.OnRtmClientListener;
import com.galbetia.magiccollection.agora.rtm.OnRtmInvitationCallBack;
import com.galbetia.magiccollection.agora.rtm.OnRtmInvitationListener;
import com.galbetia.magiccollection.agora.rtm.RtmInvitationAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.http.api.JoinTheCollectionTeam;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.other.ServiceUtil;
import com.galbetia.magiccollection.service.KeepAppLifeService;
import com.galbetia.magiccollection.ui.activity.AgoraPairCalledActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPairCallerActivity;
import com.galbetia.magiccollection.ui.activity.AgoraPhoneActivity;
import com.galbetia.magiccollection.ui.activity.CameraActivity;
import com.galbetia.magiccollection.ui.activity.CrashActivity;
import com.galbetia.magiccollection.ui.activity.ForgotPassWorkActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.ImagePreviewActivity;
import com.galbetia.magiccollection.ui.activity.ImageSelectActivity;
import com.galbetia.magiccollection.ui.activity.LoginPasswordActivity;
import com.galbetia.magiccollection.ui.activity.LoginPhoneActivity;
import com.galbetia.magiccollection.ui.activity.RegisterActivity;
import com.galbetia.magiccollection.ui.activity.RestartActivity;
import com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity;
import com.galbetia.magiccollection.ui.activity.SplashActivity;
import com.galbetia.magiccollection.ui.dialog.ReminderDialog;
import com.galbetia.magiccollection.ui.dialog.WaitDialog;
import com.zlw.main.recorderlib.utils.BuildUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

import java.util.Locale;

import okhttp3.Call;

import timber.log.Timber;

/**
 * Abstract, so screens subclass it. Helpers called here but not declared, such as login,
 * setChatState, getMKUserId, clipBoarPaste and postDelayed, reach this class through BaseActivity
 * or the implemented action interfaces.
 */
public abstract class AppActivity extends BaseActivity
        implements MmkvAction, AudioManagerAction, DimensionAction, RtmInvitationAction, AndroidVersionAction, ToastAction,
        AudioManager.OnAudioFocusChangeListener, TitleBarAction, ClipBoarAction, OnHttpListener<Object>, OnRtmInvitationListener, OnRtmClientListener {

    /** 沉浸式状体栏 */
    private ImmersionBar mImmersionBar;

    /** 顶部标题栏 */
    private TitleBar mTitleBar;

    /** Dialog 对话框 */
    private BaseDialog mDialog;

    /** Dialog 对话框总数 */
    private int mDialogTotal;

    /** 音频焦点 */
    private AudioFocusRequest mAudioFocusRequest;

    /** 当前界面是否在前台(是否已显示) */
    private boolean isShow;

    /** 声网回调 */
    private OnRtmClientCallBack onRtmClientCallBack;

    /**
     * Wrapping the base context here, before any resource is loaded, makes every string and layout
     * resolve in the language picked inside the app rather than the system one.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    /**
     * 当前是否显示等待框了
     */
    public boolean isShowDialog() {
        // A dialog that was created but later dismissed counts as not shown, so this reflects what
        // is on screen, not the request count.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 是否是中文
     */
    public boolean isChinese() {
        // Compares the language set inside the app, not the device locale, with Chinese.
        return MultiLanguages.equalsLanguage(MultiLanguages.getAppLanguage(this), Locale.CHINESE);
    }

    /**
     * 显示等待对话框
     */
    public void showDialog() {
        // mDialogTotal counts outstanding callers, and each showDialog must be matched by one
        // hideDialog. The dialog appears only after 300 ms and only if the count is still
        // positive, so quick requests never flash it. Example: showDialog at 0 ms makes the total
        // 1, hideDialog at 100 ms makes it 0, and the task at 300 ms sees 0 and returns.
        mDialogTotal++;
        postDelayed(() -> {
            // Also skipped for a finishing or destroyed activity, because a dialog cannot be
            // attached to a window that is going away.
            if (mDialogTotal <= 0 || isFinishing() || isDestroyed()) {
                return;
            }
            // Built lazily once and then reused. It is not cancelable, so the back key cannot
            // dismiss it while callers are still counted.
            if (mDialog == null) {
                mDialog = new WaitDialog.Builder(this)
                        .setCancelable(false)
                        .create();
            }
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }, 300);
    }

    /**
     * 隐藏等待对话框
     */
    public void hideDialog() {
        // The count stops at zero, so an unmatched hideDialog leaves it at 0. The dialog is
        // dismissed only when the last caller ends. Example: two requests give 2; the first end
        // gives 1 and the dialog stays; the second end gives 0 and it closes.
        if (mDialogTotal > 0) {
            mDialogTotal--;
        }
        if (mDialogTotal != 0 || mDialog == null || !mDialog.isShowing() || isFinishing()) {
            return;
        }
        mDialog.dismiss();
    }

    @Override
    public AudioManager getAudioManager() {
        // Looked up from the system service on every call; nothing is cached.
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * On Android 8 and later the request object is kept in mAudioFocusRequest, because the same
     * instance is needed to abandon focus later. Older versions pass this activity as the focus
     * listener instead.
     */
    public void requestAppAudioFocus() {
        if (isAndroid8()) {
            Timber.e("是8.0");
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build();
            requestAudioFocus(mAudioFocusRequest);
        } else {
            Timber.e("不是8.0");
            requestAudioFocus(this);
        }
    }

    /**
     * Mirrors the request path. On Android 8 and later nothing happens if focus was never
     * requested, since the stored request is still null.
     */
    public void abandonAppAudioFocus() {
        if (isAndroid8()) {
            if (mAudioFocusRequest != null) {
                abandonAudioFocusRequest(mAudioFocusRequest);
            }
        } else {
            abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Each focus change is only logged; playback is neither paused nor ducked here.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Timber.e("获得Audio Focus");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Timber.e("失去Audio Focus");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Timber.e("暂时失去Audio Focus，并会很快再次获得");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Timber.e("暂时失去AudioFocus，但是可以继续播放，不过要在降低音量。");
                break;
        }
    }

    /**
     * The title bar listener is registered so that onLeftClick receives back-arrow taps. The
     * status bar is initialised before ImmersionBar.setTitleBar so the title bar gets padding
     * below the status bar.
     */
    @Override
    protected void initLayout() {
        super.initLayout();

        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            // 初始化沉浸式状态栏
            getStatusBarConfig().init();
            // 有标题栏就自动设置状态栏的间距
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }

        // Only the two pairing call screens register an RTM client callback. The same instance is
        // unregistered in onDestroy.
        if (getActivity() instanceof AgoraPairCallerActivity || getActivity() instanceof AgoraPairCalledActivity) {
            // 注册声网监听
            onRtmClientCallBack = new OnRtmClientCallBack(this);
            registerListener(onRtmClientCallBack);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SplashActivity 不登录 RTM，也不检测剪切板信息
        if (getActivity() instanceof SplashActivity) {
            return;
        }

        // Runs on every resume. A session that is already logged in is treated as success in the
        // callback, so repeated resumes do not change the chat state to failed.
        loginRtm();

        //  检查剪切板消息
        checkCurrentActivityIsCheckClipboard();

        // 添加Activity显示标识
        setActivityShow(true);

        // A fresh OnRtmInvitationCallBack bound to this activity is set every time the screen
        // resumes.
        setEventListener(new OnRtmInvitationCallBack(this));
    }

    /**
     * 登录RTM
     */
    public void loginRtm() {
        // Login is skipped while no user id is stored. Chat state becomes 3 on success or on an
        // existing login, and 1 on any other error.
        if (!TextUtils.isEmpty(getMKUserId())) {
            login(null, getMKUserId(), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    Timber.i("登录成功");
                    setChatState(3);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // 错误码 8：已经是登录状态
                    if (errorInfo.getErrorCode() == 8) {
                        Timber.i("已经是登录状态");
                        setChatState(3);
                    } else {
                        // The whole ErrorInfo is serialised with Gson so the code and description
                        // both land in the log.
                        Timber.i("%s - %s", "登录失败:", new Gson().toJson(errorInfo));
                        setChatState(1);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isShow is true only between onResume and onPause. The splash screen never sets it,
        // because its onResume returns early.
        setActivityShow(false);
    }

    protected boolean isShow() {
        return isShow;
    }

    protected void setActivityShow(boolean show) {
        this.isShow = show;
    }

    @SingleClick
    @Override
    public void onLeftClick(View v) {
        // The title bar's left button acts like the system back key.
        onBackPressed();
    }

    @Override
    public void setTitle(int id) {
        // Resolves the resource and delegates to the CharSequence overload, so both overloads
        // update the window title and the title bar.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    public TitleBar getTitleBar() {
        // The title bar is searched in the content view and cached once found. If the layout has
        // none, it stays null and the search repeats on each call, which is why callers check for
        // null.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(getContentView());
        }
        return mTitleBar;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获取当前拥有焦点的控件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a press, if isHideInput decides the touch is away from the focused view, the
            // keyboard is hidden and focus cleared before the normal dispatch.
            View view = getCurrentFocus();
            if (isHideInput(view, ev)) {
                // 隐藏输入法并且控件失去焦点
                hideKeyboard(view);
                view.clearFocus();
            }
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Non-press events go straight to the window and fall back to onTouchEvent when no
            // view consumes them, matching Activity's default path for these events.
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Activity routes startActivity through this method, so every launched screen slides in
        // from the right.
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.right_in_activity, R.anim.right_out_activity);
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide plays on every finish, including the ones triggered by onBackPressed.
        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
    }

    @Override
    public void onStart(Call call) {
        // Requests that use this activity as their listener keep the dialog counter balanced: one
        // increment on start, one decrement on end. onSucceed and onFail are left empty for
        // subclasses.
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {}

    @Override
    public void onFail(Exception e) {}

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        // RTM peer messages are only logged here.
        Timber.e("onMessageReceived 被接收的消息message:%s", message.getText());
        Timber.e("onMessageReceived 消息发送者的用户:%s", peerId);
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        // The invitation is stored before parsing so later RTM actions can reach it. The content
        // must be JSON for RemoteInvitationBean, and its message type picks the screen.
        Timber.d("Rtm被叫 onRemoteInvitationReceived 远程邀请: %s", remoteInvitation.getContent());
        // 设置远程邀请
        setRemoteInvitation(remoteInvitation);
        // 被叫来电人信息
        RemoteInvitationBean bean = new Gson().fromJson(remoteInvitation.getContent(), RemoteInvitationBean.class);
        switch (bean.getMessageType()) {
            case RtmConstant.PAIRING_INVITATION:
                // 跳转一对一
                AgoraPairCalledActivity.start(this, remoteInvitation.getCallerId(), bean,
                        () -> ActivityManager.getInstance().finishAllActivities(HomeActivity.class));
                // finishAllActivities with HomeActivity is called right after starting the called
                // screen and again from the callback passed to start.
                ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                break;
            case RtmConstant.FORMAL_CALL:
                // 跳转来电
                // Type 5 opens the phone screen as the called party, so master is always false
                // here. Any other type is ignored.
                AgoraPhoneActivity.start(this, bean.setMaster(false), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        // Keeps the invitation the peer has received via setLocalInvitation and logs it as JSON.
        setLocalInvitation(localInvitation);
        Timber.i("被呼叫者信息:%s", new Gson().toJson(localInvitation));
    }

    @Override
    public void onConnectionStateChanged(int chatState, int reason) {
        // The state is stored before the switch, so every change is kept whatever the reason; the
        // switch only logs.
        setChatState(chatState);
        switch (reason) {
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN:
                Timber.i("RTM -> 正在登录 Agora RTM 系统");
                break;
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS:
                Timber.i("RTM -> 登录 Agora RTM 系统成功");
                break;
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_FAILURE:
                Timber.i("RTM -> 登录 Agora RTM 系统失败");
                break;
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_TIMEOUT:
                Timber.i("RTM -> 无法登录 Agora RTM 系统超过 6 秒，停止登录");
                break;
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_INTERRUPTED:
                Timber.i("RTM -> 与 Agora RTM 系统的连接被中断");
                break;
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT:
                Timber.i("RTM -> 用户已调用 logout() 方法登出 Agora RTM 系统");
                break;
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER:
                Timber.i("RTM -> 被服务器禁止登录 Agora RTM 系统");
                break;
            case ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN:
                Timber.i("RTM -> 另一个用户正以相同的用户 ID 登陆 Agora RTM 系统");
                break;
            default:
                break;
        }
    }

    /**
     * 被叫来电人信息
     */
    public RemoteInvitationBean getRemoteInvitationBean(final String content) {
        // Gson returns null for null content, so callers must handle a null bean.
        return new Gson().fromJson(content, RemoteInvitationBean.class);
    }

    /**
     * Starts the keep-alive service only when it is not already running. From Android 8
     * startForegroundService is needed, and the service must then call startForeground promptly.
     */
    protected void startKeepAppLifeService() {
        if (!ServiceUtil.isServiceWorked(this, KeepAppLifeService.class.getName())) {
            Intent serviceIntent = new Intent(this, KeepAppLifeService.class);
            if (BuildUtil.isAndroid8()) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }
    }

    protected void stopKeepAppLifeService() {
        // Stops the service only if it is running; otherwise nothing is sent.
        if (ServiceUtil.isServiceWorked(this, KeepAppLifeService.class.getName())) {
            Intent serviceIntent = new Intent(this, KeepAppLifeService.class);
            stopService(serviceIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the dialog reference and unregisters the RTM callback added in initLayout.
        // hideDialog still dismisses only when its count reaches zero.
        super.onDestroy();
        if (isShowDialog()) {
            hideDialog();
        }
        mDialog = null;
        if (onRtmClientCallBack != null) {
            unregisterListener(onRtmClientCallBack);
        }
    }

    /**
     * 当前页面不在排除列表中时，检索剪切板中的团队口令
     */
    protected void checkCurrentActivityIsCheckClipboard() {
        // The exclusion check runs on a pool thread. The clipboard is read one second later
        // through postDelayed. Excluded screens are login, registration, password reset, camera,
        // image selection and preview, crash, splash, recording and restart. Example: on
        // LoginPhoneActivity the check is false and nothing is read.
        ThreadPoolManager.getInstance().execute(() -> {
            if (isCheckClipBoar(LoginPhoneActivity.class, LoginPasswordActivity.class, CameraActivity.class, CrashActivity.class, ForgotPassWorkActivity.class, ImagePreviewActivity.class
                    , ImageSelectActivity.class, RegisterActivity.class, SplashActivity.class, SingleShortVoiceActivity.class, RestartActivity.class)) {

                Timber.i("团队口令 -> 该页面为 检索剪切板页面: %s", getActivity().getClass());
                // 延迟检索剪切板
                postDelayed(() -> checkClipBoardContent(clipBoarPaste(getActivity())), 1000);
            }
        });
    }

    public void checkClipBoardContent(final String content) {
        // Requires non-empty text that contains the fixed marker phrase. The whole clipboard text,
        // not just the phrase, is then sent as the invitation code. Any other text is only logged.
        if (!TextUtils.isEmpty(content) && content.contains("【我要去(语音采集任务)采集】,复制这条信息")) {
            Timber.i("团队口令 -> 符合团队口令: %s", content);
            // 被邀入队
            joinTheCollectionTeam(content);
        } else {
            Timber.e("团队口令 -> 不符合团队口令格式: %s", content);
        }
    }

    @SafeVarargs
    private final boolean isCheckClipBoar(Class<? extends Activity>... checkActivitys) {
        if (checkActivitys != null) {
            for (Class<? extends Activity> checkActivity : checkActivitys) {
                if (getActivity().getClass().equals(checkActivity)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 加入采集团队
     */
    @CheckNet
    public void joinTheCollectionTeam(final String content) {
        // A GET request with the clipboard text as invitation code. onStart and onEnd are
        // overridden without calling super and call showDialog and hideDialog directly, so each
        // request adds and removes exactly one count.
        EasyHttp.get(this)
                .api(new JoinTheCollectionTeam()
                        .setInvitationCode(content))
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        super.onSucceed(result);
                        // Code 0 means the team was joined and shows a green-titled dialog. Any
                        // other code in a successful response shows a red failure dialog; both use
                        // the server's message.
                        if (result.getCode() == 0) {
                            Timber.e("加入团队成功:%s", result.getData());
                            new ReminderDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.team_join_successfully))
                                    .setTitleColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_green_color))
                                    .setContent(result.getMessage())
                                    .show();
                        } else {
                            Timber.e("加入团队失败:%s", result.getCode());
                            new ReminderDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.team_failed_to_join))
                                    .setTitleColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color))
                                    .setContent(result.getMessage())
                                    .show();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Timber.e(e);
                        // Only a ResultException whose data is HttpData with code 500 gets the red
                        // dialog with the server message. Every other failure is a toast. Example:
                        // HttpData with code 401 gives a toast.
                        if (e instanceof ResultException) {
                            ResultException resultException = (ResultException) e;
                            if (resultException.getData() == null || !(resultException.getData() instanceof HttpData)) {
                                toast(e.getMessage());
                                return;
                            }
                            HttpData data = (HttpData) resultException.getData();
                            if (data.getCode() == 500) {
                                new ReminderDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.team_failed_to_join))
                                        .setTitleColor(ContextCompat.getColor(getContext(), R.color.reminder_dialog_title_red_color))
                                        .setContent(data.getMessage())
                                        .show();
                            } else {
                                toast(e.getMessage());
                            }
                        } else {
                            toast(e.getMessage());
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        // 清除剪切板
                        clipBoarClear(getApplicationContext());
                        // The clipboard is cleared in onEnd whatever the result, so the same text
                        // is not found and resent on the next resume; then the dialog count is
                        // released.
                        hideDialog();
                    }
                });
    }

    /**
     * 状态栏字体是否为深色
     */
    protected boolean isStatusBarDarkFont() {
        // Default is dark text; createStatusBarConfig reads it, so subclasses override it to
        // switch.
        return true;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        // Returning false skips both the status bar setup and the title bar padding in initLayout.
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    public ImmersionBar getStatusBarConfig() {
        // Created once and cached, so subclasses customise it by overriding createStatusBarConfig
        // rather than this getter.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        // Applies the dark-font flag from isStatusBarDarkFont, a white navigation bar, and
        // ImmersionBar's auto dark mode with 0.2 as its argument.
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(android.R.color.white)
                .autoDarkModeEnable(true, 0.2f);
    }
}
