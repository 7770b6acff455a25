/*
 * Runs the sign-up screen, where a user registers with a phone number plus area code or, on the
 * second tab, with an email address. initView binds the views, wires the tab switch that swaps the
 * account hint and clears the inputs, and routes clicks to onClick. initData builds the tappable
 * agreement line. The code button checks that an account is filled in and calls sendVerifyCode,
 * which starts the countdown only when the server answers with code 0. The register button runs a
 * fixed chain of local checks and calls userRegister only if all of them pass; that request closes
 * the screen a second after a successful reply.
 */
package com.galbetia.magiccollection.ui.activity;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.widget.view.CountdownView;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.SendVerifyCode;
import com.galbetia.magiccollection.http.api.UserRegister;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.widget.HintEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class RegisterActivity extends AppActivity {
    private HintEditText registerAccountEdit;
    private HintEditText registerMsgCodeEdit;
    /**
     * Doubles as the send-code button; its countdown is started only after the server accepts a
     * code request.
     */
    CountdownView       registerCountdownView;
    private AppCompatTextView registerAccountAreaCode;
    private AppCompatTextView registerTvClause;
    private AppCompatTextView registerTvLogin;
    private CheckBox          registerCheckbox;
    private HintEditText      registerPasswordOne;
    private HintEditText      registerPasswordTwo;
    private AppCompatButton   registerButRegister;
    private TabLayout         registerTabs;
    /**
     * Row holding the area code picker, hidden while the email tab is selected.
     */
    private LinearLayout registerAreaCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    protected void initView() {
        registerAccountEdit = findViewById(R.id.register_account_edit);
        registerMsgCodeEdit = findViewById(R.id.register_msgCode_edit);
        registerCountdownView = findViewById(R.id.register_countdownView);
        registerAccountAreaCode = findViewById(R.id.register_account_area_code);
        registerTvClause = findViewById(R.id.register_tv_clause);
        registerTvLogin = findViewById(R.id.register_tv_login);
        registerCheckbox = findViewById(R.id.register_checkbox);
        registerPasswordOne = findViewById(R.id.register_password_one);
        registerPasswordTwo = findViewById(R.id.register_password_two);
        registerButRegister = findViewById(R.id.register_but_register);
        registerTabs = findViewById(R.id.register_tabs);
        registerAreaCodeView = findViewById(R.id.area_code_view);
        // The account field is shared by both tabs, so switching tabs changes only its hint and
        // the area code row's visibility.
        registerTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the email tab; every other position is treated as the mobile tab.
                if (tab.getPosition() == 1) {
                    registerAreaCodeView.setVisibility(View.GONE);
                    registerAccountEdit.setHintText(R.string.please_input_your_email);
                } else {
                    registerAreaCodeView.setVisibility(View.VISIBLE);
                    registerAccountEdit.setHintText(R.string.login_mobile_number);
                }
                // Clearing all four inputs on every switch keeps a value typed for one account
                // kind from being submitted under the other.
                registerAccountEdit.setEditViewText("");
                registerPasswordOne.setEditViewText("");
                registerPasswordTwo.setEditViewText("");
                registerMsgCodeEdit.setEditViewText("");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Clicks on these four views all arrive in onClick below, which tells them apart by
        // comparing view identity.
        setOnClickListener(registerAccountAreaCode, registerCountdownView, registerButRegister, registerTvLogin);
    }

    /**
     * Builds the clause text as the read-and-agree prefix, then the privacy, registration and
     * license agreements, each with its own click handler and clause color. The conjunction string
     * sits before the license agreement.
     */
    @Override
    protected void initData() {
        //协议文本初始化
        //我已阅读并同意隐私协议和注册协议，以及授权协议
        SpannableUtil.create().addSection(getString(R.string.login_i_have_read_and_agree))
                .setOnClickListener(getString(R.string.privacy_policy), new ClickableSpan() {
                    // Each agreement opens in BrowserActivity with its address from AppConfig, and
                    // the agreement name serves as the page title.
                    @Override
                    public void onClick(@NonNull View widget) {
                        //隐私政策
                        BrowserActivity.start(getContext(), AppConfig.getPrivacyPolicy(),
                                getString(R.string.privacy_policy));
                    }

                    // ClickableSpan underlines its text by default; turning that off leaves the
                    // clause color as the only link marker.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(ds.getColor());
                    }
                })
                .setForeColor(getString(R.string.privacy_policy),
                        ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                .setOnClickListener(getString(R.string.login_registration_agreement), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        //注册协议
                        BrowserActivity.start(getContext(), AppConfig.getLoginAgreement(),
                                getString(R.string.login_registration_agreement));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(ds.getColor());
                    }
                })
                .setForeColor(getString(R.string.login_registration_agreement),
                        ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                .addSection(getString(R.string.login_and))
                .setOnClickListener(getString(R.string.login_magic_license_agreement), new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        //授权协议
                        BrowserActivity.start(getContext(), AppConfig.getAuthorizationAgreement(),
                                getString(R.string.login_magic_license_agreement));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.setColor(ds.getColor());

                    }
                })
                .setForeColor(getString(R.string.login_magic_license_agreement),
                        ContextCompat.getColor(getContext(), R.color.login_tv_clause_color))
                .showIn(registerTvClause);
        // A transparent highlight stops the TextView from painting a background over a span while
        // it is pressed.
        registerTvClause.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * Handles the area code picker, the send-code countdown, the register button and the
     * back-to-login link.
     */
    @Override
    public void onClick(View view) {
        if (view == registerAccountAreaCode) {
            // The picked area code comes back through the callback and replaces the label text,
            // which is later sent with both requests.
            AreaCodeActivity.start(RegisterActivity.this, data -> registerAccountAreaCode.setText(data));
        } else if (view == registerCountdownView) {
            if (TextUtils.isEmpty(registerAccountEdit.getEditViewText())) {
                // The hint string for the current tab doubles as the prompt, so the email tab asks
                // for an email and the other tab asks for a mobile number.
                toast(registerTabs.getSelectedTabPosition() != 1 ? getString(R.string.login_mobile_number) :
                        getString(R.string.please_input_your_email));
                return;
            }
            sendVerifyCode();
        } else if (view == registerButRegister) {
            // Checks run in a fixed order and stop at the first failure, so the user sees one
            // message at a time. Empty fields are caught before the two passwords are compared,
            // the format is checked after that, and the agreement box is checked last.
            if (TextUtils.isEmpty(registerAccountEdit.getEditViewText())) {
                toast(registerTabs.getSelectedTabPosition() != 1 ? getString(R.string.login_mobile_number) :
                        getString(R.string.please_input_your_email));

                return;
            }
            if (TextUtils.isEmpty(registerPasswordOne.getEditViewText())) {
                toast(getString(R.string.common_password_input_error));
                return;
            }
            if (TextUtils.isEmpty(registerPasswordTwo.getEditViewText())) {
                toast(getString(R.string.login_please_confirm_the_password_again));
                return;
            }
            if (TextUtils.isEmpty(registerMsgCodeEdit.getEditViewText())) {
                toast(getString(R.string.common_code_input_hint));
                return;
            }
            // Compares the passwords only after both are known to be non-empty, so the message for
            // a mismatch never hides the one for a missing field.
            if (!registerPasswordTwo.getEditViewText().equals(registerPasswordOne.getEditViewText())) {
                toast(getString(R.string.common_password_input_unlike));
                return;
            }
            // Only the first password is format-checked; the second one already equals it at this
            // point.
            if (!checkPassword(registerPasswordOne.getEditViewText())) {
                toast(getString(R.string.common_password_format_error));
                return;
            }
            //验证码为6位
            if (registerMsgCodeEdit.getEditViewText().length() != 6) {
                // Any code that is not exactly six characters long is rejected here without a
                // server round trip, for example "12345".
                toast(getString(R.string.common_code_error_hint));
                return;
            }
            // The agreement box is checked after all field checks, so a filled-in form is still
            // blocked until it is ticked.
            if (!registerCheckbox.isChecked()) {
                toast(getString(R.string.two_people_please_check_the_agreement));
                return;
            }
            // The request reads every field again, so it sends exactly what was validated above.
            userRegister();
        } else if (view == registerTvLogin) {
            // Finishing this activity returns to whatever screen started it.
            finish();
        }
    }

    /**
     * 用户注册
     */
    @CheckNet
    private void userRegister() {
        // Sends the account, area code, message code and first password in one post. The area code
        // label is sent on both tabs.
        EasyHttp.post(RegisterActivity.this).api(new UserRegister().setAccount(registerAccountEdit.getEditViewText())
                .setAreaCode(registerAccountAreaCode.getText().toString())
                .setMsgCode(registerMsgCodeEdit.getEditViewText()).setPassword(registerPasswordOne.getEditViewText()))
                .request(new HttpCallback<HttpData<?>>(this) {
                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                        // The progress dialog stays up until one of the branches below hides it.
                        showDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<?> data) {
                        super.onSucceed(data);
                        if (data.getCode() == 0) {
                            // On code 0 the dialog is held for one second before the screen
                            // closes, so the user briefly sees the request complete.
                            postDelayed(() -> {
                                hideDialog();
                                finish();
                            }, 1000);

                        } else {
                            // Any nonzero code is treated as a rejection, and the server's message
                            // is shown as it stands.
                            hideDialog();
                            toast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        toast(e.getMessage());
                    }
                });
    }


    /**
     * 发送验证码
     */
    @CheckNet
    private void sendVerifyCode() {
        // Requests a code for the current account and area code. The fixed app and send-type
        // values are passed through unchanged, and no dialog is shown for this call.
        EasyHttp.post(this).api(
                new SendVerifyCode()
                        .setAreaCode(registerAccountAreaCode.getText().toString())
                        .setAccount(registerAccountEdit.getEditViewText())
                        .setAppOrPc(2)
                        .setSendType(1)
        )
                .request(new HttpCallback<HttpData<?>>(this) {

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onSucceed(HttpData<?> data) {
                        super.onSucceed(data);
                        if (data.getCode() == 0) {
                            // Starting the countdown only on code 0 means a rejected request
                            // leaves the button ready to be tapped again.
                            registerCountdownView.start();
                        } else {
                            toast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * 验证密码格式，密码须包含大写字母、小写字母和数字，长度6-18
     *
     * @return 密码格式是否符合要求
     */
    private boolean checkPassword(String password) {
        // The three lookaheads require at least one lowercase letter, one uppercase letter and one
        // digit anywhere in the string. The character class limits length to 6 through 18
        // characters drawn from letters, digits and the listed symbols. "Abc123" passes, "abc123"
        // fails for lack of an uppercase letter, and "Ab1" fails on length.
        String regex = "^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[A-Za-z0-9!@#$%^&*()<>]{6,18}$";

        // The pattern is compiled anew on every call; matches() tests the whole string, so the
        // anchors and the length bound apply to all of it.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
}
