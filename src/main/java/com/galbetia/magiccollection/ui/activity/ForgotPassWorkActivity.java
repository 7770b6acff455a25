/*
 * Lets a user reset a forgotten password. initView binds the account, two password and code fields
 * plus the countdown and confirm views, and routes clicks on both of those views into onClick.
 * Tapping the countdown view posts a verification-code request for the entered account, and the
 * countdown starts only when the server answers with code 0. Tapping confirm runs a chain of local
 * checks and, if they all pass, posts the account, code and new password; on success the screen
 * closes after a one-second delay. Both requests read the field text at the moment they are built,
 * so nothing is cached between the two steps.
 */
package com.galbetia.magiccollection.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.widget.view.CountdownView;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.ResetPassword;
import com.galbetia.magiccollection.http.api.SendVerifyCode;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.widget.HintEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * desc   :忘记密码
 */
public class ForgotPassWorkActivity extends AppActivity {
    private HintEditText forgotPwAccountEdit;
    private HintEditText forgotPwPasswordOne;
    private HintEditText forgotPwPasswordTwo;
    private HintEditText forgotPwMsgCodeEdit;
    /**
     * Serves as the send-code button; tapping it only sends the request, and the countdown starts
     * from the success callback.
     */
    CountdownView forgotPwCountdownView;
    private AppCompatButton forgotPwButConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.forgotpasswork_activity;
    }

    @Override
    protected void initView() {
        forgotPwAccountEdit = findViewById(R.id.forgot_pw_account_edit);
        forgotPwPasswordOne = findViewById(R.id.forgot_pw_password_one);
        forgotPwPasswordTwo = findViewById(R.id.forgot_pw_password_two);
        forgotPwMsgCodeEdit = findViewById(R.id.forgot_pw_msgCode_edit);

        forgotPwCountdownView = findViewById(R.id.forgot_pw_countdownView);
        forgotPwButConfirm = findViewById(R.id.forgot_pw_but_confirm);

        // Both views share this activity's onClick, which tells them apart by reference, so
        // initView must run before either can be tapped.
        setOnClickListener(forgotPwCountdownView, forgotPwButConfirm);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == forgotPwCountdownView) {
            // Only the account is needed to request a code; the password fields are not checked on
            // this path.
            if (TextUtils.isEmpty(forgotPwAccountEdit.getEditViewText())) {
                toast(getString(R.string.please_enter_your_phone_number_or_email));
                return;
            }
            sendVerifyCode();
        } else if (view == forgotPwButConfirm) {
            if (TextUtils.isEmpty(forgotPwAccountEdit.getEditViewText())) {
                toast(getString(R.string.please_enter_your_phone_number_or_email));
                return;
            }
            if (TextUtils.isEmpty(forgotPwPasswordOne.getEditViewText())) {
                toast(getString(R.string.login_please_enter_a_new_password));
                return;
            }
            if (TextUtils.isEmpty(forgotPwPasswordTwo.getEditViewText())) {
                toast(getString(R.string.login_please_confirm_the_password_again));
                return;
            }

            if (TextUtils.isEmpty(forgotPwMsgCodeEdit.getEditViewText())) {
                toast(getString(R.string.common_code_input_hint));
                return;
            }
            // Checks run in order and stop at the first failure, so only one toast appears at a
            // time; because the equality test comes before the format test, two differing inputs
            // are reported as a mismatch even if both are malformed.
            if (!forgotPwPasswordTwo.getEditViewText().equals(forgotPwPasswordOne.getEditViewText())) {
                toast(getString(R.string.two_people_please_confirm_that_the_password_is_the_same_twice));
                return;
            }
            if (!checkPassword(forgotPwPasswordOne.getEditViewText())) {
                toast(getString(R.string.common_password_format_error));
                return;
            }
            // The code must be exactly six characters: "12345" or "1234567" is rejected here,
            // before any request is sent.
            if (forgotPwMsgCodeEdit.getEditViewText().length() != 6) {
                toast(getString(R.string.common_code_error_hint));
                return;
            }
            resetPassword();
        }

    }

    @CheckNet
    private void resetPassword() {
        EasyHttp.post(this)
                .api(new ResetPassword()
                        .setAccount(forgotPwAccountEdit.getEditViewText())
                        .setMsgCode(forgotPwMsgCodeEdit.getEditViewText())
                        .setPassword(forgotPwPasswordOne.getEditViewText()))
                .request(new HttpCallback<HttpData<?>>(this) {

                    @Override
                    public void onStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<?> result) {
                        super.onSucceed(result);
                        // Code 0 means accepted: the dialog opened in onStart stays up for 1000
                        // ms, then it is hidden and the activity finishes; any other code hides
                        // the dialog at once and shows the server's message.
                        if (result.getCode() == 0) {
                            postDelayed(() -> {
                                hideDialog();
                                finish();
                            }, 1000);
                        } else {
                            hideDialog();
                            toast(result.getMessage());
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Hides the dialog opened in onStart so that a failed request does not
                        // leave it on screen.
                        hideDialog();
                        toast(e.getMessage());
                    }

                });
    }

    /**
     * Requires 6 to 18 characters drawn from letters, digits and !@#$%^&*()<>, with at least one
     * lowercase letter, one uppercase letter and one digit. For example, "Abc123" passes, "abc123"
     * fails for lack of an uppercase letter, "Abc12" is too short, and "Abc 123" fails because a
     * space is not in the allowed set.
     */
    private boolean checkPassword(String password) {
        Pattern pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[A-Za-z0-9!@#$%^&*()<>]{6,18}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 发送验证码
     */
    @CheckNet
    private void sendVerifyCode() {
        // Unlike resetPassword, this callback does not override onStart to call showDialog, and it
        // leaves the countdown idle on a rejected request so the user can tap again.
        EasyHttp.post(this)
                .api(new SendVerifyCode()
                        .setAccount(forgotPwAccountEdit.getEditViewText())
                        .setAppOrPc(2)
                        .setSendType(2)
                )
                .request(new HttpCallback<HttpData<?>>(this) {
                    @Override
                    public void onSucceed(HttpData<?> result) {
                        super.onSucceed(result);
                        if (result.getCode() == 0) {
                            toast(getString(R.string.common_code_send_hint));
                            // Starting the countdown only after code 0 ties the visible timer to a
                            // code that was actually sent.
                            forgotPwCountdownView.start();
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
}
