/*
 * Shows the installed version name and three tappable rows. Two rows open web pages in
 * BrowserActivity, each titled with that row's own text, and the third asks the server whether a
 * newer version exists. initView finds the rows and registers this activity as their click
 * listener, so onClick can match the clicked view against the stored fields. If the reply says an
 * update is needed, AppVersionDialog opens with the latest version and its log; otherwise a toast
 * says no new version was found.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.AppVersion;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.ui.dialog.AppVersionDialog;

public class AboutActivity extends AppActivity {

    private AppCompatTextView aboutCurrentVersion;
    private AppCompatTextView aboutUserAgreement;
    private AppCompatTextView aboutPrivacyPolicy;
    private AppCompatTextView aboutCheckForUpdates;

    @Override
    protected void initView() {
        aboutCurrentVersion = findViewById(R.id.about_current_version);
        aboutUserAgreement = findViewById(R.id.about_user_agreement);
        aboutPrivacyPolicy = findViewById(R.id.about_privacy_policy);
        aboutCheckForUpdates = findViewById(R.id.about_check_for_updates);
        setOnClickListener(aboutCheckForUpdates, aboutUserAgreement, aboutPrivacyPolicy);
    }

    @Override
    protected void initData() {
        // The label and the version name are joined with no separator, so any spacing has to come
        // from the string resource.
        aboutCurrentVersion.setText(String.format("%s%s", getString(R.string.resume_current_version), AppConfig.getVersionName()));
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference, so a click from any view other than the three
        // registered rows does nothing.
        if (view == aboutUserAgreement) {
            BrowserActivity.start(getContext(), AppConfig.getAgreement(), aboutUserAgreement.getText().toString());
        } else if (view == aboutPrivacyPolicy) {
            BrowserActivity.start(getContext(), AppConfig.getPrivacyPolicy(), aboutPrivacyPolicy.getText().toString());
        } else if (view == aboutCheckForUpdates) {
            httpGetAppVersion();
        }
    }

    private void httpGetAppVersion() {
        // The request sends app type 1 with the current version name, and the callback is tied to
        // this activity.
        EasyHttp.get(this)
                .api(new AppVersion()
                        .setAppType(1)
                        .setCurrentVersion(AppConfig.getVersionName()))
                .request(new HttpCallback<HttpData<AppVersion.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AppVersion.Bean> data) {
                        super.onSucceed(data);
                        // hideDialog runs before either outcome is shown.
                        hideDialog();
                        // The reply must carry a data body, and its needUpdate flag alone decides
                        // between the dialog and the toast.
                        if (data.getData().getNeedUpdate()) {
                            new AppVersionDialog.Builder(getContext())
                                    .setVersionName(data.getData().getLatestVersion())
                                    .setForceUpdate(data.getData().getIsForceUpdate() == 0)
                                    .setUpdateLog(data.getData().getRemark())
                                    .show();
                        } else {
                            toast(R.string.no_new_version_found);
                        }
                    }
                });
    }


    /**
     * 跳转到当前应用的商店详情页
     *
     * @param packageName 应用包名
     * @param marketPkg   应用商店包名（如果为空，则弹出手机上所有的应用商店）
     */
    public void launchAppDetail(String packageName, String marketPkg) {
        try {
            // A null or empty package name returns before any intent is built.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                // 如果不设置了此项，系统会弹出手机上所有的应用商店
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception, such as no installed app being able to handle the market link, is
            // reported with a toast instead of escaping.
            toast(R.string.app_market_not_detected);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

}
