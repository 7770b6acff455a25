/*
 * Runs a binding form in a dialog whose single layout is set up for a phone number or an e-mail
 * address from DialogType. onClick routes the area code, send, confirm and cancel clicks. A send
 * click checks the account, then posts SendVerifyCode through the bound activity and starts the
 * countdown on an accepted answer. A confirm click checks the account and the code, then posts
 * BindRelationshipApi with the current user id. Both requests read the account and area code from
 * the views at call time, so edits made after a code was sent go into the bind request as typed.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseDialog;
import com.kevin.widget.view.CountdownView;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.BindRelationshipApi;
import com.galbetia.magiccollection.http.api.SendVerifyCode;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.ui.activity.AreaCodeActivity;

/**
 * 绑定手机号 / 邮箱: the user enters the new phone number (with its area code) or e-mail address,
 * asks for a verification code to be sent there, enters it and confirms; the binding goes to
 * {@link BindRelationshipApi}.
 * Values sent: sendType 4 (binding; 1 register, 2 reset and 3 login are the other screens'),
 * bindPlatform 1 phone / 2 e-mail, bindType 1 (bind).
 */
public final class BindUserInfoDialog {

    /**
     * Chooses which account the dialog binds; any value other than BIND_PHONE, null included, is
     * treated as e-mail.
     */
    public enum DialogType {
        BIND_PHONE, BIND_EMAIL
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private static final int SEND_TYPE_BIND = 4;
        private static final int PLATFORM_PHONE = 1;
        private static final int PLATFORM_EMAIL = 2;
        private static final int BIND_TYPE_BIND = 1;

        /**
         * Set once from the DialogType; it decides the title, hint, keyboard, area code
         * visibility, request platform, and whether an area code is sent at all.
         */
        private final boolean isPhone;
        private final AppCompatTextView bindUserInfoAreaCode;
        private final AppCompatEditText bindUserInfoAccount;
        private final AppCompatEditText bindUserInfoCode;
        private final CountdownView bindUserInfoCountdown;
        private final AppCompatButton bindUserInfoCancel;
        private final AppCompatButton bindUserInfoConfirm;

        /**
         * Used by the area code click, both empty checks and both requests; the constructor leaves
         * it unset.
         */
        private AppActivity mActivity;
        private OnBindUserInfoListener mListener;

        public Builder(Context context, DialogType dialogType) {
            super(context);
            setContentView(R.layout.bind_user_info_dialog);
            AppCompatTextView bindUserInfoTitle = findViewById(R.id.bind_user_info_title);
            bindUserInfoAreaCode = findViewById(R.id.bind_user_info_area_code);
            bindUserInfoAccount = findViewById(R.id.bind_user_info_account);
            bindUserInfoCode = findViewById(R.id.bind_user_info_code);
            bindUserInfoCountdown = findViewById(R.id.bind_user_info_countdown);
            bindUserInfoCancel = findViewById(R.id.ui_dialog_cancel);
            bindUserInfoConfirm = findViewById(R.id.ui_dialog_confirm);

            // The area code only belongs to a phone number.
            isPhone = dialogType == DialogType.BIND_PHONE;
            bindUserInfoTitle.setText(isPhone ? R.string.ui_bind_user_info_phone_title : R.string.ui_bind_user_info_email_title);
            bindUserInfoAreaCode.setVisibility(isPhone ? View.VISIBLE : View.GONE);
            bindUserInfoAccount.setHint(isPhone ? R.string.login_mobile_number : R.string.please_input_your_email);
            bindUserInfoAccount.setInputType(isPhone ? InputType.TYPE_CLASS_PHONE
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            setOnClickListener(bindUserInfoAreaCode, bindUserInfoCountdown, bindUserInfoCancel, bindUserInfoConfirm);
        }

        /**
         * The screen that sends the requests, shows their progress and toasts, and opens the area
         * code list; it must be set before the dialog is used.
         */
        public Builder bindBaseActivity(AppActivity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setOnBindUserInfoListener(OnBindUserInfoListener listener) {
            mListener = listener;
            return this;
        }

        private String getAccount() {
            // Null text becomes "" and surrounding spaces are trimmed, so an account made only of
            // spaces counts as empty in the checks.
            return bindUserInfoAccount.getText() == null ? "" : bindUserInfoAccount.getText().toString().trim();
        }

        /**
         * The shown code, e.g. "+86", for a phone; none for an e-mail address.
         */
        private String getAreaCode() {
            // Reads the label as shown, so requests carry whatever AreaCodeActivity last put
            // there, or the text the view started with.
            return isPhone ? bindUserInfoAreaCode.getText().toString() : null;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == bindUserInfoAreaCode) {
                // The chosen code comes back through the callback and replaces the label, and
                // getAreaCode sends it with the next request.
                AreaCodeActivity.start(mActivity, areaCode -> bindUserInfoAreaCode.setText(areaCode));
            } else if (view == bindUserInfoCountdown) {
                if (TextUtils.isEmpty(getAccount())) {
                    // The hint doubles as the message, so it names the missing field: the phone
                    // hint or the e-mail hint.
                    mActivity.toast(bindUserInfoAccount.getHint());
                    return;
                }
                // No format check is done here; the server's answer decides, and only an accepted
                // send starts the countdown.
                sendVerifyCode();
            } else if (view == bindUserInfoConfirm) {
                String code = bindUserInfoCode.getText() == null ? "" : bindUserInfoCode.getText().toString().trim();
                if (TextUtils.isEmpty(getAccount())) {
                    mActivity.toast(bindUserInfoAccount.getHint());
                } else if (TextUtils.isEmpty(code)) {
                    mActivity.toast(R.string.common_code_input_hint);
                } else {
                    bindRelationship(code);
                }
            } else if (view == bindUserInfoCancel) {
                dismiss();
            }
        }

        /**
         * 发送验证码; the countdown starts only when the server accepts the send.
         */
        private void sendVerifyCode() {
            EasyHttp.post(mActivity)
                    .api(new SendVerifyCode()
                            .setAreaCode(getAreaCode())
                            .setAccount(getAccount())
                            .setAppOrPc(2)
                            .setSendType(SEND_TYPE_BIND))
                    .request(new HttpCallback<HttpData<?>>(mActivity) {
                        @Override
                        public void onSucceed(HttpData<?> data) {
                            super.onSucceed(data);
                            // A code of 0 means the send was accepted; any other code shows the
                            // server's message and leaves the countdown idle.
                            if (data.getCode() == 0) {
                                mActivity.toast(R.string.common_code_send_hint);
                                bindUserInfoCountdown.start();
                            } else {
                                mActivity.toast(data.getMessage());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            // A request failure shows the exception's message, and the countdown
                            // is not started.
                            mActivity.toast(e.getMessage());
                        }
                    });
        }

        /**
         * 绑定; on code 0 the dialog closes and the listener gets the answer, otherwise the
         * server's message is shown and the dialog stays.
         */
        private void bindRelationship(String code) {
            EasyHttp.post(mActivity)
                    .api(new BindRelationshipApi()
                            .setAreaCode(getAreaCode())
                            .setBindAccount(getAccount())
                            .setBindPlatform(isPhone ? PLATFORM_PHONE : PLATFORM_EMAIL)
                            .setBindType(BIND_TYPE_BIND)
                            .setMsgCode(code)
                            .setUserId(AccountManager.getMKUserId()))
                    .request(new HttpCallback<HttpData<?>>(mActivity) {
                        @Override
                        public void onSucceed(HttpData<?> data) {
                            super.onSucceed(data);
                            if (data.getCode() == 0) {
                                // The dialog closes before the callback, and the listener receives
                                // the whole response.
                                dismiss();
                                if (mListener != null) {
                                    mListener.onBindUserInfoCallBack(data);
                                }
                            } else {
                                mActivity.toast(data.getMessage());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            mActivity.toast(e.getMessage());
                        }
                    });
        }
    }

    public interface OnBindUserInfoListener {

        /**
         * 绑定成功时回调
         */
        void onBindUserInfoCallBack(HttpData<?> data);
    }
}
