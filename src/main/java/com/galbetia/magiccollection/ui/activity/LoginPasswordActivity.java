/*
 * Runs a password login screen. initView binds the views and sends button clicks to onClick, and
 * initData builds the tappable agreement and privacy text. onClick checks the inputs before
 * calling passwordLogin, which posts the account and password with EasyHttp. On a result code of 0
 * the returned login data is saved. After a delay, global request headers are set and the app
 * moves on to HomeActivity.
 */
package com.galbetia.magiccollection.ui.activity;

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
import com.kevin.base.ActivityManager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.PasswordLogin;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.LoginBean;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.SpannableUtil;
import com.galbetia.magiccollection.widget.HintEditText;

public class LoginPasswordActivity
	extends AppActivity {
	
	/**
	 * These views are assigned only in initView, and onClick and passwordLogin read them
	 * afterwards.
	 */
	private AppCompatTextView loginPwTvClause;
	private AppCompatButton loginPwButLogin;
	private CheckBox loginPwCheckbox;
	private HintEditText loginPwAccountNumberEdit;
	private HintEditText loginPwPasswordEdit;
	private AppCompatTextView loginPwButPhoneLogin;
	private AppCompatTextView loginPwButForgotPassword;
	
	@Override
	protected int getLayoutId() {
		return R.layout.login_password_activity;
	}
	
	@Override
	protected void initView() {
		loginPwTvClause = findViewById(R.id.login_pw_tv_clause);
		loginPwButLogin = findViewById(R.id.login_pw_but_login);
		loginPwCheckbox = findViewById(R.id.login_pw_checkbox);
		loginPwAccountNumberEdit = findViewById(R.id.login_pw_accountNumber_edit);
		loginPwPasswordEdit = findViewById(R.id.login_pw_password_edit);
		loginPwButPhoneLogin = findViewById(R.id.login_pw_but_phone_login);
		loginPwButForgotPassword = findViewById(R.id.login_pw_but_forgotPassword);
		setOnClickListener(loginPwButLogin,loginPwButPhoneLogin,loginPwButForgotPassword,loginPwButForgotPassword);
	}
	
	@Override
	protected void initData() {
		// The clause text is built from sections, and each clickable phrase is picked out by its
		// string-resource text, so the click span and the colour are attached to the same text.
		SpannableUtil.create()
		    .addSection(getString(R.string.login_i_have_read_and_agree))
			.setOnClickListener(
				getString(R.string.magic_agreement_tv),
				new ClickableSpan() {
					
					@Override
					public void onClick(@NonNull View view) {
						BrowserActivity.start(getContext(), AppConfig.getAgreement(), getString(R.string.magic_agreement_tv));
					}
					
					@Override
					public void updateDrawState(@NonNull TextPaint ds) {
						// Because this override does not call super, the default link colour is
						// never applied: the paint keeps its current colour and only the underline
						// is removed.
						ds.setUnderlineText(false);
						ds.setColor(ds.getColor());
					}
				}
			)
			.setForeColor(
				getString(R.string.magic_agreement_tv),
				ContextCompat.getColor(getContext(), R.color.login_tv_clause_color)
			)
			.addSection(getString(R.string.login_and))
			.setOnClickListener(
				getString(R.string.privacy_policy),
				new ClickableSpan() {
					
					@Override
					public void onClick(@NonNull View view) {
						BrowserActivity.start(getContext(), AppConfig.getPrivacyPolicy(), getString(R.string.privacy_policy));
					}
					
					@Override
					public void updateDrawState(@NonNull TextPaint ds) {
						ds.setUnderlineText(false);
						ds.setColor(ds.getColor());
					}
				}
			)
			.setForeColor(
				getString(R.string.privacy_policy),
				ContextCompat.getColor(getContext(), R.color.login_tv_clause_color)
			)
			.showIn(loginPwTvClause);
		// A transparent highlight stops a tapped phrase from flashing a background.
		loginPwTvClause.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
	}
	
	@Override
	@SingleClick
	public void onClick(View view) {
		// The checks run in order (account, password, agreement), and the first one that fails
		// shows its toast and returns. For example, leaving both fields empty shows only the
		// account message, so passwordLogin runs only with both fields filled and the box ticked.
		if (view.getId() == loginPwButLogin.getId()) {
			if (TextUtils.isEmpty(loginPwAccountNumberEdit.getEditViewText())) {
				toast(getString(R.string.please_enter_your_phone_number_or_email));
				return;
			}
			if (TextUtils.isEmpty(loginPwPasswordEdit.getEditViewText())) {
				toast(getString(R.string.common_password_input_error));
				return;
			}
			if (!loginPwCheckbox.isChecked()) {
				toast(getString(R.string.two_people_please_check_the_agreement));
				return;
			}
			passwordLogin();
			
		}
		else if (view == loginPwButPhoneLogin) {
			startActivity(LoginPhoneActivity.class);
			ActivityManager.getInstance().finishAllActivities(LoginPhoneActivity.class);
		}
		else if (view == loginPwButForgotPassword) {
			startActivity(ForgotPassWorkActivity.class);
		}
	}
	
	@CheckNet
	private void passwordLogin() {
		EasyHttp.post(this)
			.api(
				new PasswordLogin().setAccount(loginPwAccountNumberEdit.getEditViewText()).setPassword(loginPwPasswordEdit.getEditViewText())
			)
			.request(
				new HttpCallback<HttpData<LoginBean>>(this) {
					
					@Override
					public void onSucceed(HttpData<LoginBean> data) {
						super.onSucceed(data);
						// Only code 0 counts as success; any other code shows the server's message
						// and leaves the user on this screen.
						if (data.getCode() == 0) {
							// The login data is saved before the delayed task runs, because that
							// task reads the token and user id through getMKUserToken and
							// getMKUserId.
							AccountManager.saveLoginBean(data.getData());
							postAtTime(
								() -> {
									// 设置请求头，登录后进入首页
									EasyConfig.getInstance().addHeader("token", getMKUserToken());
									EasyConfig.getInstance().addHeader("tokenSource", "2");
									// The headers are added to the global EasyConfig first, so
									// requests made after login, including from HomeActivity,
									// carry the token.
									login(null, getMKUserId(), null);
									startActivity(HomeActivity.class);
									ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
								},
								222
							);
						}
						else {
							toast(data.getMessage());
						}
						
					}
					
					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						// Network or parsing failures end here and show only the exception's
						// message.
						toast(e.getMessage());
					}
				}
			);
	}
}
