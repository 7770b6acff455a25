/*
 * Drives the sign-in screen where a user logs in with a phone number or email plus a texted
 * verification code. initView binds the views and routes their clicks to onClick. initData fills
 * in the agreement and privacy links. onClick checks the inputs and then calls either
 * sendVerifyCode or verifyCodeLogin, which post requests through EasyHttp. A successful login
 * stores the account, adds auth headers to the shared EasyConfig and replaces the task with
 * HomeActivity, while onLeftClick switches the app language and restarts from SplashActivity.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.language.MultiLanguages;
import com.kevin.base.ActivityManager;
import com.kevin.widget.view.CountdownView;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.App;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.SendVerifyCode;
import com.galbetia.magiccollection.http.api.VerifyCodeLogin;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.FontUtils;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.ui.dialog.MessageDialog;
import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;
import com.galbetia.magiccollection.widget.HintEditText;

import java.util.Locale;

public class LoginPhoneActivity extends AppActivity {

    private HintEditText loginPhoneAccountEditText;
    private HintEditText loginPhoneMsgCodeEdit;
    private AppCompatButton loginPhoneButLogIn;
    private AppCompatTextView loginPhoneButRegister;
    private AppCompatTextView loginPhoneButToPasswordLogin;
    private AppCompatTextView loginPhoneTvClause;
    private CheckBox loginPhoneCheckbox;
    /**
     * Doubles as the send-code button and only starts counting after the server confirms the code
     * was sent, so a failed send leaves it clickable for a retry.
     */
    CountdownView loginPhoneCountdownView;
    /**
     * Read from the "token" key in initData and cleared the first time onResume sees it true, so
     * the another-device notice appears once rather than on every resume.
     */
    private boolean isToken;

    @Override
    protected int getLayoutId() {
        return R.layout.login_phone_activity;
    }

    @Override
    protected void initView() {

        loginPhoneCountdownView = findViewById(R.id.login_phone_countdownView);
        loginPhoneAccountEditText = findViewById(R.id.login_phone_account_edit);
        loginPhoneTvClause = findViewById(R.id.login_phone_tv_clause);
        loginPhoneButToPasswordLogin = findViewById(R.id.login_phone_but_to_password_login);
        loginPhoneCheckbox = findViewById(R.id.login_phone_checkbox);
        loginPhoneButRegister = findViewById(R.id.login_phone_but_register);
        loginPhoneButLogIn = findViewById(R.id.login_phone_but_logIn);
        loginPhoneMsgCodeEdit = findViewById(R.id.login_phone_msgCode_edit);

        // The countdown view, the two navigation links and the login button all share this
        // activity's onClick.
        setOnClickListener(loginPhoneCountdownView
                ,loginPhoneButToPasswordLogin
                ,loginPhoneButRegister
                ,loginPhoneButLogIn);
    }

    @Override
    protected void initData() {
        // Read in initData so the flag is ready before the first onResume.
        isToken = getBoolean("token",false);
        // Accepts one to six digits: a leading digit followed by zero to five more, so letters and
        // a seventh digit are refused while typing.
        loginPhoneMsgCodeEdit.setInputRegex("[0-9]\\d{0,5}");

        // Builds the clause text as the read-and-agree prefix, the agreement link, the joining
        // word and the privacy link. Each link opens BrowserActivity with its URL from AppConfig
        // and its own label as the title, and is tinted with login_tv_clause_color.
        SpannableUtil.create()
                .addSection(getString(R.string.login_i_have_read_and_agree))
                .setOnClickListener(getString(R.string.magic_agreement_tv), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        BrowserActivity.start(getContext(), AppConfig.getAgreement(),getString(R.string.magic_agreement_tv));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Turns off the default link underline; the colour comes from the
                        // setForeColor call on the same section.
                        ds.setUnderlineText(false);
                        ds.setColor(ds.getColor());
                    }
                }).setForeColor(getString(R.string.magic_agreement_tv),ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                .addSection(getString(R.string.login_and))
                .setOnClickListener(getString(R.string.privacy_policy), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        BrowserActivity.start(getContext(), AppConfig.getPrivacyPolicy(),getString(R.string.privacy_policy));
                    }
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(ds.getColor());
                    }
                }).setForeColor(getString(R.string.privacy_policy), ContextCompat.getColor(getContext(), R.color.login_tv_clause_color)).showIn(loginPhoneTvClause);
        // A transparent highlight stops the TextView painting a coloured block over a link while
        // it is pressed.
        loginPhoneTvClause.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isToken) {
            isToken = false;
            // Only the confirm button is left visible, since the cancel button is hidden with
            // GONE.
            new MultiplayerPairDialog.Builder(getContext()).setContent(getString(R.string.login_another_device_login)).setButCancelVisibility(View.GONE).show();
        }
    }

    @Override
    @SingleClick
    public void onLeftClick(View view) {
        // The message adds the name of the other language to the prompt: English when isChinese()
        // is true, Chinese otherwise. Confirming asks MultiLanguages for that same opposite
        // locale.
        new MessageDialog.Builder(LoginPhoneActivity.this)
                .setTitle(getString(R.string.two_people_switch_language))
                .setMessage(String.format("%s%s", getString(R.string.language_dialog_msg), isChinese() ? getString(R.string.language_dialog_en) : getString(R.string.language_dialog_zh)))
                .setConfirm(R.string.common_confirm)
                .setCancel(R.string.common_cancel)
                .setListener(dialog -> {
                    if (MultiLanguages.setAppLanguage(LoginPhoneActivity.this, isChinese() ? Locale.ENGLISH : Locale.CHINESE)) {
                        // isChinese() is evaluated again here, after setAppLanguage has returned
                        // true. When it reports Chinese the system default font is restored;
                        // otherwise Montserrat is loaded from the app assets.
                        if (isChinese()) {
                            FontUtils.getInstance().replaceSystemDefaultFont(FontUtils.DEFAULT);
                        } else {
                            FontUtils.getInstance().replaceSystemDefaultFontFromAsset(App.getInstance(), "fonts/Montserrat.ttf");
                        }
                        // Restarting from SplashActivity and finishing this screen rebuilds the UI
                        // under the new locale and font; nothing happens if setAppLanguage returns
                        // false.
                        startActivity(new Intent(LoginPhoneActivity.this, SplashActivity.class));
                        overridePendingTransition(R.anim.left_in_activity, R.anim.left_out_activity);
                        finish();
                    }
                }).show();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == loginPhoneCountdownView) {
            // A code can only be requested once an account is entered; an empty field shows a
            // toast and sends nothing.
            if (TextUtils.isEmpty(loginPhoneAccountEditText.getEditViewText())){ toast(getString(R.string.please_enter_your_phone_number_or_email));return; }
            sendVerifyCode();

        } else if (v == loginPhoneButToPasswordLogin) {
            startActivity(LoginPasswordActivity.class);
        } else if (v == loginPhoneButRegister) {
            startActivity(RegisterActivity.class);
        } else if (v == loginPhoneButLogIn) {
            // Checks run in order: account, then code, then the agreement checkbox. The first one
            // that fails shows its toast and stops, so at most one message appears per tap.
            if (TextUtils.isEmpty(loginPhoneAccountEditText.getEditViewText())){ toast(getString(R.string.please_enter_your_phone_number_or_email));return; }
            if (TextUtils.isEmpty(loginPhoneMsgCodeEdit.getEditViewText())){ toast(getString(R.string.common_code_input_hint));return; }
            if (!loginPhoneCheckbox.isChecked()){toast(getString(R.string.two_people_please_check_the_agreement));return;}
            verifyCodeLogin();
        }
    }


    /**
     * 发送验证码
     */
    @CheckNet
    private void sendVerifyCode(){
        // Posts the typed account with fixed appOrPc and sendType values. A response code of 0
        // counts as success; any other code shows the server's message and leaves the countdown
        // idle.
        EasyHttp.post(this).api(new SendVerifyCode()
                .setAccount(loginPhoneAccountEditText.getEditViewText())
                .setAppOrPc(2).setSendType(3))
                .request(new HttpCallback<HttpData<?>>(this) {
                    @Override
                    public void onSucceed(HttpData<?> result) {
                        super.onSucceed(result);
                        if (result.getCode() == 0){
                            toast(R.string.common_code_send_hint);
                            loginPhoneCountdownView.start();
                        }else {
                            toast(result.getMessage());
                        }
                    }
                });

    }


    @CheckNet
    private void  verifyCodeLogin(){
       // The account and code are read from the fields when the request is built, so they match
       // what onClick just checked.
       EasyHttp.post(this)
                .api(new VerifyCodeLogin().setAccount(loginPhoneAccountEditText.getEditViewText())
                        .setMsgCode(loginPhoneMsgCodeEdit.getEditViewText()))
                .request(new HttpCallback<HttpData<LoginBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<LoginBean> result) {
                        super.onSucceed(result);
                        // On code 0 the returned LoginBean is stored through AccountManager before
                        // the delayed block reads the token and user id with getMKUserToken and
                        // getMKUserId.
                        if (result.getCode() == 0){
                            AccountManager.saveLoginBean(result.getData());
                            postAtTime(()->{
                                // Adding the token and tokenSource headers to the global
                                // EasyConfig makes every later EasyHttp request carry them, not
                                // just requests from this screen.
                                EasyConfig.getInstance().addHeader("token",getMKUserToken());
                                EasyConfig.getInstance().addHeader("tokenSource","2");
                                login(null, getMKUserId(), null);
                                startActivity(HomeActivity.class);
                                // Passing HomeActivity.class clears the other open activities,
                                // this login screen included, so Back from home does not return to
                                // login.
                                ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
                            },222);
                        }else {
                            toast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Transport or parsing failures show the exception message as a toast;
                        // server-side rejections are handled by the non-zero branch of onSucceed
                        // instead.
                        toast(e.getMessage());
                    }
                });
    }

}
