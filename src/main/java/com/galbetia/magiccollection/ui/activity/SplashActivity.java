/*
 * Entry screen that, after a short delay, either asks for privacy consent or routes to login or
 * home. On a first launch a non-cancelable consent dialog appears; consent stores the flag, runs
 * delayed SDK init and continues, while refusal shows a second dialog that either closes the
 * screen or reopens the consent dialog. Once consent is stored, a missing token leads to the phone
 * login screen, and a stored token sets request headers, starts a chat login and opens home.
 * initActivity closes a duplicate splash launched from the launcher.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hjq.http.EasyConfig;
import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.AndroidVersionAction;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.app.App;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.manager.SDKManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.ui.dialog.MagicMessageDialog;
import com.galbetia.magiccollection.ui.dialog.StartAppDialog;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 *  @Description: 启动页面
 */
public class SplashActivity extends AppActivity implements AndroidVersionAction, SimpleDateFormatAction {

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Waits 999 ms before deciding; the stored consent flag decides whether the dialog appears
        // at all.
        postDelayed(() -> {
            if (isMKAgreePrivacyAgreement()) {
                startHomeOrLogin();
            } else {
                showStartAppDialog();
            }
        }, 999);
    }

    /**
     *  @Description: 首次启动APP 展示用户隐私协议内容  用户参看同意后
     *  后续启动不在展示
     *  1、用户同意继续proceed
     *  2、用户不同意  弹框第二次proceed再启动或者是退出
     */
    private void showStartAppDialog() {
        StartAppDialog.Builder builder = new StartAppDialog.Builder(getActivity());
        // Not cancelable, so the consent and refuse callbacks are the only ways out.
        builder.setCancelable(false);
        builder.setOnStartAppClickListener(new StartAppDialog.OnStartAppClickListener() {
            @Override
            public void onUserAgreementCallBack(String title) {
                openAgreement(R.string.magic_agreement);
            }

            @Override
            public void onPrivacyPolicyCallBack(String title) {
                openAgreement(R.string.magic_privacyAgreement);
            }

            @Override
            public void onConsentCallBack(BaseDialog dialog) {
                // The flag is saved before SDK init, so later launches skip this dialog and go
                // straight to startHomeOrLogin.
                setMKAgreePrivacyAgreement(true);
                SDKManager.delayedInitSDK(App.getInstance());
                dialog.dismiss();
                startHomeOrLogin();
            }

            @Override
            public void onRefuseCallBack(BaseDialog dialog) {
                dialog.dismiss();
                showMagicMessageDialog();
            }
        }).show();
    }

    /**
     *  @Description: 通过浏览器打开协议
     */
    private void openAgreement(int stringId) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The page address is the host URL with "api/" removed followed by the string resource, so
        // a host ending in "/api/" ends in "/" before the path is appended.
        intent.setData(Uri.parse(String.format("%s%s", AppConfig.getHostUrl().replace("api/", ""), getString(stringId))));
        startActivity(intent);
    }

    /**
     *  @Description: 展示APP专属弹框 是否再思考一下
     */
    private void showMagicMessageDialog() {
        new MagicMessageDialog.Builder(this).setCancelable(false).setCanceledOnTouchOutside(false)
                .setAutoDismiss(true).setTitle(getString(R.string.app_dialog_title_1))
                .setMessage(getString(R.string.app_dialog_content_1))
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.think_again))
                .setListener(new MagicMessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Confirm closes the splash after 300 ms, while cancel reopens the consent
                        // dialog, so the two dialogs can alternate without limit.
                        postDelayed(()-> finish(),300);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        showStartAppDialog();
                    }
                }).show();
    }

    /**
     *  @Description: 跳转登录
     */
    private void startHomeOrLogin() {
        if (TextUtils.isEmpty(getMKUserToken())) {
            // Both branches navigate one second from now and finish the splash.
            postAtTime(() -> {
                startActivity(LoginPhoneActivity.class);
                finish();
            }, SystemClock.uptimeMillis() + 1000);
        } else {
            // Headers go into the shared HTTP config, so later requests carry the token source and
            // the language, zh_CN or en_US.
            EasyConfig.getInstance().addHeader("tokenSource", "2");
            EasyConfig.getInstance().addHeader("language", isChinese()? "zh_CN" : "en_US");

            // Home opens without waiting for this login; success sets chat state 3 and failure
            // sets 1 whenever the callback arrives.
            login(null, getMKUserId(), new ResultCallback<Void>() {

                // 登录成功
                @Override
                public void onSuccess(Void unused) {
                    setChatState(3);
                }

                // 登录失败
                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    setChatState(1);
                }
            });
            postAtTime(() -> {
                startActivity(HomeActivity.class);
                finish();
            }, SystemClock.uptimeMillis() + 1000);
        }
    }

    /**
     * 当启动页面已经打开后，用户动作再次点击图标进入后
     * 将不在从Splash页面进行再次跳转，这里直接关闭当前Splash页面即可
     */
    @Override
    protected void initActivity() {
        // A non-root splash opened by a launcher MAIN intent means the app is already running;
        // finishing before super.initActivity skips layout and data setup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        super.initActivity();
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    @Deprecated
    protected void onDestroy() {
        super.onDestroy();
    }
}
