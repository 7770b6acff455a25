/*
 * Lets the user apply to delete their account, or withdraw a pending application, for the user
 * bean passed in by start. initData reads that bean back from the intent, shows the account name
 * or email, and sets the consent button's label from accountDelStatus. A click on the consent
 * button opens a confirmation dialog chosen by that status. Confirming posts either the
 * UserDelApply or the CancelUserDelApply request. On success, the local status and the button
 * label are switched, so the next click offers the opposite action.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.CancelUserDelApply;
import com.galbetia.magiccollection.http.api.CurrentUserInfo;
import com.galbetia.magiccollection.http.api.UserDelApply;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.ui.dialog.MagicMessageDialog;

import timber.log.Timber;

public class CancelAccountActivity extends AppActivity {

    /**
     * Read by initData and onClick to choose the label and the dialog, and changed locally after
     * each successful request; it is never reloaded from the server here.
     */
    CurrentUserInfo.Bean mCurrentUserInfoBean;

    AppCompatButton mLogoutAccountConsentBut;
    private AppCompatTextView mLogoutAccountTv;

    /**
     * The intent key "accountDelStatus" must match the one initData passes to getParcelable, or
     * the bean comes back missing.
     */
    public static void start(Context context, CurrentUserInfo.Bean info) {
        Timber.e("CancelAccountActivity start ：%s", new Gson().toJson(info));
        Intent intent = new Intent(context, CancelAccountActivity.class);
        intent.putExtra("accountDelStatus", info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cancel_account_activity;
    }

    @Override
    protected void initView() {
        mLogoutAccountConsentBut = findViewById(R.id.logout_account_consent_but);
        mLogoutAccountTv = findViewById(R.id.logout_account_tv);

        setOnClickListener(R.id.logout_account_consent_but, R.id.logout_account_refuse_but);
    }

    @Override
    protected void initData() {
        mCurrentUserInfoBean = getParcelable("accountDelStatus");
        // Shows the account name if it is non-empty and otherwise falls back to the email; for
        // example, an empty account with a set email shows the email.
        mLogoutAccountTv.setText(TextUtils.isEmpty(mCurrentUserInfoBean.getAccount()) ? mCurrentUserInfoBean.getEmail() : mCurrentUserInfoBean.getAccount());
        // Only status 0 gets the apply label; every other value, not just 1, gets the cancellation
        // label.
        mLogoutAccountConsentBut.setText(getString(mCurrentUserInfoBean.getAccountDelStatus() == 0 ? R.string.cancel_account_but_apply_for_cancellation : R.string.cancel_account_but_cancellation));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.logout_account_consent_but) {
            // Only statuses 0 and 1 open a dialog; any other value makes this click do nothing.
            if (mCurrentUserInfoBean.getAccountDelStatus() == 0) {
                new MagicMessageDialog.Builder(this)
                        .setTitle(getString(R.string.cancel_account_title_1))
                        .setMessage(getString(R.string.cancel_account_content_1))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setAutoDismiss(true)
                        .setListener((dialog) -> {
                            // Runs only after the user confirms; the request is posted to run
                            // later instead of inside the dialog callback.
                            post(() -> applyForCancellationOfAccount());
                        }).show();

            } else if (mCurrentUserInfoBean.getAccountDelStatus() == 1) {
                new MagicMessageDialog.Builder(this)
                        .setTitle(getString(R.string.cancel_account_title_2))
                        .setMessage(getString(R.string.cancel_account_content_2))
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setAutoDismiss(true)
                        .setListener((dialog) -> {
                            post(() -> cancelLogoutAccount());
                        }).show();
            }

        } else if (view.getId() == R.id.logout_account_refuse_but) {
            // The refuse button just leaves the screen, sending no request.
            onBackPressed();
        }
    }

    //申请注销用户账号
    @CheckNet
    private void applyForCancellationOfAccount() {
        EasyHttp.post(this)
                .api(new UserDelApply())
                .request(new HttpCallback<HttpData<CurrentUserInfo.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<CurrentUserInfo.Bean> result) {
                        super.onSucceed(result);
                        // Only the success callback changes the status, setting 0 to 1 and
                        // relabelling the button, so the next click opens the withdrawal dialog;
                        // the returned data is not read.
                        post(() -> {
                            mCurrentUserInfoBean.setAccountDelStatus(1);
                            mLogoutAccountConsentBut.setText(getString(R.string.cancel_account_but_cancellation));

                        });
                    }
                });
    }

    //取消注销用户账号
    @CheckNet
    private void cancelLogoutAccount() {
        EasyHttp.post(this)
                .api(new CancelUserDelApply())
                .request(new HttpCallback<HttpData<CurrentUserInfo.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<CurrentUserInfo.Bean> result) {
                        super.onSucceed(result);
                        post(() -> {
                            // Sets the status back to 0, which restores the apply label and the
                            // apply dialog for the next click.
                            mCurrentUserInfoBean.setAccountDelStatus(0);
                            mLogoutAccountConsentBut.setText(getString(R.string.cancel_account_but_apply_for_cancellation));
                        });
                    }
                });
    }
}
