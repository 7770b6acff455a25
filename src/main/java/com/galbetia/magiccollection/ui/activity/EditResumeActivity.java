/*
 * Edits the signed-in user's resume. It loads the resume from the server, fills the form, lets the
 * user change fields through picker and binding dialogs, and saves the result. Setup runs in
 * order: initView binds the views and click handlers, initData builds the option lists and starts
 * loadUserResume, and the load callback fills the form. Saving checks the required fields first.
 * If a new avatar was picked, it uploads the image to OSS (after a storage permission request when
 * isAndroid6() holds), puts a presigned URL in mAvatarOssUrl, and then posts the resume. Picking
 * an avatar goes camera or album, then cropImageFile, then updateImage, which sets the flags that
 * saving and onDestroy read.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kevin.base.action.AnimAction;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.AndroidVersionAction;
import com.galbetia.magiccollection.action.FileAction;
import com.galbetia.magiccollection.action.GenderAction;
import com.galbetia.magiccollection.action.OssAction;
import com.galbetia.magiccollection.action.SimpleDateFormatAction;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.action.TextViewAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.AuthenticationPassApi;
import com.galbetia.magiccollection.http.api.GetCollectResume;
import com.galbetia.magiccollection.http.api.SaveOrUpdateResume;
import com.galbetia.magiccollection.http.model.FileContentResolver;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.mmkv.AccountManager;
import com.galbetia.magiccollection.oss.OssManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.FileSizeUtil;
import com.galbetia.magiccollection.other.PermissionCallback;
import com.galbetia.magiccollection.ui.dialog.AddressDialog;
import com.galbetia.magiccollection.ui.dialog.BindUserInfoDialog;
import com.galbetia.magiccollection.ui.dialog.DateDialog;
import com.galbetia.magiccollection.ui.dialog.InvitationCodeDialog;
import com.galbetia.magiccollection.ui.dialog.LanguageDialog;
import com.galbetia.magiccollection.ui.dialog.MenuDialog;
import com.galbetia.magiccollection.ui.dialog.VerifyPassDialog;
import com.galbetia.magiccollection.widget.HeadImageView;
import com.galbetia.magiccollection.widget.StatusLayout;

import java.io.File;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * desc   : 编辑简历
 */
public class EditResumeActivity extends AppActivity implements
        OssAction,
        SimpleDateFormatAction,
        AndroidVersionAction,
        GenderAction,
        FileAction,
        StatusAction,
        TextViewAction {

    /**
     * Callback for the caller of start. It fires only when this screen finishes with RESULT_OK,
     * which happens only after a successful save.
     */
    public interface OnUpdateCollectResumeCompleteListener {
        void onUpdateCollectResumeComplete();
    }

    /**
     * Opens the editor through AppActivity's result-callback overload, so the caller gets no
     * onActivityResult. A null listener is allowed and simply skipped.
     */
    public static void start(AppActivity activity, OnUpdateCollectResumeCompleteListener listener) {
        activity.startActivityForResult(new Intent(activity, EditResumeActivity.class), (resultCode, data) -> {
            // RESULT_OK is set only in the delayed finish after a successful save, so backing out
            // or failing to save never notifies the listener.
            if (resultCode == RESULT_OK) {
                if (listener != null)
                    listener.onUpdateCollectResumeComplete();
            }
        });
    }

    /**
     * Returned by getStatusLayout, so the StatusAction calls showLoading, showError and
     * showComplete all draw into this layout.
     */
    private StatusLayout editResumeStatusLayout;

    /**
     * 头像
     */
    private HeadImageView editResumeHeadImageView;
    /**
     * 昵称
     */
    private AppCompatEditText nickNameItem;
    /**
     * 出生地
     */
    private AppCompatTextView birthplaceItem;
    /**
     * 现居地
     */
    private AppCompatTextView recentResidenceItem;
    /**
     * 擅长语种
     */
    private AppCompatTextView languageItem;
    /**
     * 性别
     */
    private AppCompatTextView genderItem;
    /**
     * 出生日期
     */
    private AppCompatTextView birthTimeItem;
    /**
     * 手机号码
     */
    private AppCompatTextView phoneItem;
    /**
     * 电子邮箱
     */
    private AppCompatTextView emailItem;
    /**
     * 职业
     */
    private AppCompatTextView professionItem;
    /**
     * 学历
     */
    private AppCompatTextView educationItem;
    /**
     * 保存信息
     */
    private AppCompatButton editResumeButSave;

    /**
     * Option lists built in initData from string resources. Each MenuDialog is given one of these
     * arrays, and its click position indexes back into the same array, so the two must stay the
     * same object.
     */
    private String[] educationalBackgroundArray;
    private String[] professionArray;
    private String[] sexArray;
    /**
     * Index 0 is the camera entry and index 1 the album entry; the avatar menu handler depends on
     * this order.
     */
    private String[] headArray;
    /**
     * Avatar URL returned by the last successful load. It is used only to display the current
     * avatar and is never sent back on save.
     */
    private String userAvatarOssUrl;

    /**
     * True only after a successful crop. onDestroy then deletes the crop output at mAvatarFileUri;
     * a source photo used without cropping stays false so it is kept.
     */
    private boolean isDeleteFile;
    /**
     * The image to upload. It is the crop output (a MediaStore content URI when isAndroid10()
     * holds, otherwise a file URI), or the original file URI when no crop activity exists.
     */
    private Uri mAvatarFileUri;
    /**
     * Set by updateImage and never cleared. While true, saving uploads the avatar before posting
     * the resume instead of posting at once.
     */
    private boolean isChangeAvatar;
    /**
     * Null until the first successful load. The phone and email handlers check it so taps before
     * loading do nothing.
     */
    private GetCollectResume.Bean resultData;
    /**
     * Presigned URL of the uploaded avatar, set in the upload success callback. It stays null when
     * no new avatar was uploaded, and that null is what the save request carries.
     */
    private String mAvatarOssUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.edit_resume_activity;
    }

    @Override
    protected void initView() {
        // Only the picker-style items get click handlers below; the nickname field is edited in
        // place and read directly when saving.
        editResumeStatusLayout = findViewById(R.id.edit_resume_status_layout);
        editResumeHeadImageView = findViewById(R.id.edit_resume_head_image_view);
        nickNameItem = findViewById(R.id.nick_name_item);
        birthplaceItem = findViewById(R.id.birthplace_item);
        recentResidenceItem = findViewById(R.id.recentResidence_item);
        languageItem = findViewById(R.id.language_item);
        genderItem = findViewById(R.id.gender_item);
        birthTimeItem = findViewById(R.id.birthTime_item);
        phoneItem = findViewById(R.id.phone_item);
        emailItem = findViewById(R.id.email_item);
        professionItem = findViewById(R.id.profession_item);
        educationItem = findViewById(R.id.education_item);
        editResumeButSave = findViewById(R.id.edit_resume_but_save);

        setOnClickListener(
                editResumeHeadImageView,
                birthplaceItem,
                recentResidenceItem,
                languageItem,
                genderItem,
                birthTimeItem,
                phoneItem,
                emailItem,
                professionItem,
                educationItem,
                editResumeButSave);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return editResumeStatusLayout;
    }

    @Override
    protected void initData() {
        // The default avatar and hint show until loadUserResume replaces the image with the server
        // avatar, or keeps the default when none is stored.
        editResumeHeadImageView.setImageView(ContextCompat.getDrawable(getContext(), R.drawable.default_avatar_icon));
        editResumeHeadImageView.setHint(getString(R.string.two_people_click_to_change_avatar));
        // Built at runtime, not as a field initializer, because getString needs the activity's
        // resources, which are ready by the time initData runs.
        educationalBackgroundArray = new String[]{
                getString(R.string.resume_education_primary_school),
                getString(R.string.resume_education_junior_high_school),
                getString(R.string.resume_education_senior_middle_school),
                getString(R.string.resume_education_specialist),
                getString(R.string.resume_education_regular_college_course),
                getString(R.string.resume_education_master),
                getString(R.string.resume_education_doctor)
        };
        professionArray = new String[]{
                getString(R.string.resume_profession_students),
                getString(R.string.resume_profession_media_practitioners),
                getString(R.string.resume_profession_workers),
                getString(R.string.resume_profession_financial_practitioners),
                getString(R.string.resume_profession_scientific_researchers),
                getString(R.string.resume_profession_company_employees),
                getString(R.string.resume_profession_faculty),
                getString(R.string.resume_profession_civil_servants),
                getString(R.string.resume_profession_medical_staff),
                getString(R.string.resume_profession_self_employed),
                getString(R.string.resume_profession_service_personnel),
                getString(R.string.resume_profession_others)
        };
        sexArray = new String[]{
                getString(R.string.resume_gender_male),
                getString(R.string.resume_gender_female)
        };
        headArray = new String[]{
                getString(R.string.two_people_camera),
                getString(R.string.two_people_photo_album)
        };

        // The load is asynchronous; the form stays as set above until the callback fills it or
        // shows the error status.
        loadUserResume();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's id with each bound item; only one branch runs
        // per click.
        if (v.getId() == editResumeHeadImageView.getId()) {
            new MenuDialog.Builder(this)
                    .setList(headArray)
                    .setListener((dialog, position, string) -> {
                        // Camera and album both end in cropImageFile, so either choice leads to
                        // the same crop and preview flow.
                        if (position == 0) {
                            // 打开相机
                            startCameraActivity();
                        } else {
                            // 打开相册
                            startImageSelectActivity();
                        }
                    })
                    .show();
        } else if (v.getId() == birthplaceItem.getId()) {
            // 出生地
            new AddressDialog.Builder(this)
                    .setListener((dialog, province, city, area) -> {
                        // Joins the picked parts with "-", skipping any part that is empty or the
                        // "--" placeholder. For example, province "A", city "B" and area "--" give
                        // "A-B". An empty province with city "B" gives "-B".
                        String birthplace = "";
                        birthplace = birthplace.concat(TextUtils.isEmpty(province) ? "" : province);
                        birthplace = birthplace.concat(TextUtils.isEmpty(city) || "--".equals(city) ? "" : ("-" + city));
                        birthplace = birthplace.concat(TextUtils.isEmpty(area) || "--".equals(area) ? "" : ("-" + area));
                        birthplaceItem.setText(birthplace);
                    })
                    .show();
        } else if (v.getId() == recentResidenceItem.getId()) {
            // 现居地
            new AddressDialog.Builder(this)
                    .setListener((dialog, province, city, area) -> {
                        // Same joining rule as the birthplace handler, written into the
                        // current-residence item.
                        String residence = "";
                        residence = residence.concat(TextUtils.isEmpty(province) ? "" : province);
                        residence = residence.concat(TextUtils.isEmpty(city) || "--".equals(city) ? "" : ("-" + city));
                        residence = residence.concat(TextUtils.isEmpty(area) || "--".equals(area) ? "" : ("-" + area));
                        recentResidenceItem.setText(residence);
                    })
                    .show();
        } else if (v.getId() == languageItem.getId()) {
            // 擅长语种
            new LanguageDialog.Builder(this)
                    .setListener((dialog, language) -> languageItem.setText(language))
                    .show();
        } else if (v.getId() == genderItem.getId()) {
            // 性别
            new MenuDialog.Builder(this)
                    .setList(sexArray)
                    .setListener((dialog, position, string) -> genderItem.setText(sexArray[position]))
                    .show();
        } else if (v.getId() == birthTimeItem.getId()) {
            // 出生日期
            new DateDialog.Builder(EditResumeActivity.this)
                    .setDate(System.currentTimeMillis())
                    .setAnimStyle(AnimAction.ANIM_BOTTOM)
                    .setListener((dialog, year, month, day) -> {
                        // Zero-pads month and day below 10: year 1990, month 3, day 7 gives
                        // "1990-03-07". This text is later passed to parse() when saving, so its
                        // shape must match what parse accepts.
                        String birthdayText = "";
                        birthdayText = birthdayText.concat(year + "");
                        birthdayText = birthdayText.concat("-" + (month < 10 ? "0" + month : String.valueOf(month)));
                        birthdayText = birthdayText.concat("-" + (day < 10 ? "0" + day : String.valueOf(day)));
                        birthTimeItem.setText(birthdayText);
                    })
                    .show();
        } else if (v.getId() == phoneItem.getId()) {
            // 手机号码：简历未加载时不处理
            if (resultData != null && !resultData.isBindPhone()) {
                // Runs only for a loaded resume whose phone is not yet bound; a bound number is
                // displayed but cannot be changed from here.
                Timber.d("手机绑定");
                // Binding first asks for the account password. An empty entry is ignored and the
                // dialog stays open; a non-empty one is checked by sendAuthenticationPassApi.
                new VerifyPassDialog.Builder(this)
                        .setOnInvitationCodeListener((password, dialog) -> {
                            if (!TextUtils.isEmpty(password))
                                sendAuthenticationPassApi(password, dialog, BindUserInfoDialog.DialogType.BIND_PHONE);
                        })
                        .show();
            }
        } else if (v.getId() == emailItem.getId()) {
            // 电子邮箱：简历未加载时不处理
            if (resultData != null && !resultData.isBindEmail()) {
                // Mirrors the phone branch, passing BIND_EMAIL so the later bind dialog asks for
                // an email address.
                Timber.d("邮箱绑定");
                new VerifyPassDialog.Builder(this)
                        .setOnInvitationCodeListener((password, dialog) -> {
                            if (!TextUtils.isEmpty(password))
                                sendAuthenticationPassApi(password, dialog, BindUserInfoDialog.DialogType.BIND_EMAIL);
                        })
                        .show();
            }
        } else if (v.getId() == professionItem.getId()) {
            // 职业
            new MenuDialog.Builder(this)
                    .setList(professionArray)
                    .setListener((dialog, position, string) -> professionItem.setText(professionArray[position]))
                    .show();
        } else if (v.getId() == educationItem.getId()) {
            // 教育背景
            new MenuDialog.Builder(this)
                    .setList(educationalBackgroundArray)
                    .setListener((dialog, position, string) -> educationItem.setText(educationalBackgroundArray[position]))
                    .show();
        } else if (v.getId() == editResumeButSave.getId()) {
            // Required fields are checked in this order, and the first empty one shows a "please
            // choose" toast and stops the save. Nickname, phone, email, profession and education
            // may be left empty.
            if (TextUtils.isEmpty(birthplaceItem.getText())) {
                toast(String.format("%s %s", getString(R.string.two_people_please_choose), getString(R.string.login_birthplace)));
                return;
            }
            if (TextUtils.isEmpty(recentResidenceItem.getText())) {
                toast(String.format("%s %s", getString(R.string.two_people_please_choose), getString(R.string.two_people_recent_residence)));
                return;
            }
            if (TextUtils.isEmpty(languageItem.getText())) {
                toast(String.format("%s %s", getString(R.string.two_people_please_choose), getString(R.string.login_good_at_language)));
                return;
            }
            if (TextUtils.isEmpty(genderItem.getText())) {
                toast(String.format("%s %s", getString(R.string.two_people_please_choose), getString(R.string.login_gender)));
                return;
            }
            if (TextUtils.isEmpty(birthTimeItem.getText())) {
                toast(String.format("%s %s", getString(R.string.two_people_please_choose), getString(R.string.login_date_of_birth)));
                return;
            }
            // A new avatar must be uploaded first so its URL can go into the request;
            // updateCollectResume is then called from the upload callback instead of here.
            if (isChangeAvatar) {
                Timber.i("更换了头像");
                // When isAndroid6() holds, the upload continues only from the onGranted callback,
                // so nothing is posted until that callback runs.
                if (isAndroid6()) {
                    Timber.i("Android 6 上");
                    XXPermissions
                            .with(getContext())
                            .permission(Permission.Group.STORAGE)
                            .request(new PermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean allGranted) {
                                    Timber.i("Android 6 上 -  获取权限");
                                    uploadAvatarToOss();
                                }
                            });
                } else {
                    Timber.i("Android 6 下");
                    uploadAvatarToOss();
                }
            } else {
                updateCollectResume();
            }
        }
    }

    /**
     * Verifies the password with the server. A code of 0 closes the password dialog and opens the
     * bind dialog of the given type. Any other code leaves the password dialog open, and a request
     * failure shows the exception message as a toast.
     */
    private void sendAuthenticationPassApi(String passStr, InvitationCodeDialog.Builder builder, BindUserInfoDialog.DialogType dialogType) {
        EasyHttp.post(this)
                .api(new AuthenticationPassApi().setPassword(passStr))
                .request(new HttpCallback<HttpData<AuthenticationPassApi.Bean>>(EditResumeActivity.this) {
                    @Override
                    public void onSucceed(HttpData<AuthenticationPassApi.Bean> data) {
                        super.onSucceed(data);
                        if (data.getCode() == 0) {
                            builder.dismiss();
                            showBindUserInfoDialog(dialogType);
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
     * After a successful bind it reloads the resume. The reload overwrites every form field with
     * server values, so text edited but not saved is replaced.
     */
    private void showBindUserInfoDialog(BindUserInfoDialog.DialogType dialogType) {
        new BindUserInfoDialog.Builder(this, dialogType)
                .bindBaseActivity(this)
                .setOnBindUserInfoListener(data -> {
                    toast(data.getMessage());
                    // 重新加载数据
                    loadUserResume();
                })
                .show();
    }

    /**
     * Fetches the resume. A code of 0 stores resultData, sets the avatar, fills the form and shows
     * the content. Any other code, or a request failure, shows the error status with a retry
     * action.
     */
    private void loadUserResume() {
        EasyHttp.get(this)
                .api(new GetCollectResume())
                .request(new HttpCallback<HttpData<GetCollectResume.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetCollectResume.Bean> data) {
                        super.onSucceed(data);
                        if (data.getCode() == 0) {
                            resultData = data.getData();

                            // An empty or null URL falls back to the default drawable; otherwise
                            // the view loads the image from the URL.
                            userAvatarOssUrl = resultData.getUserAvatarOssUrl();
                            if (TextUtils.isEmpty(userAvatarOssUrl)) {
                                editResumeHeadImageView.setImageView(ContextCompat.getDrawable(getContext(), R.drawable.default_avatar_icon));
                            } else {
                                editResumeHeadImageView.setImageView(userAvatarOssUrl);
                            }
                            showCollectResume(resultData);
                            showComplete();
                        } else {
                            showErrorStatus();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        showErrorStatus();
                    }
                });
    }

    /**
     * Copies the server resume into the form. Gender goes through showGender. A birth time of 0
     * means unset and shows empty text. Phone and email show only when bound, so an empty item is
     * the cue that tapping it starts binding.
     */
    private void showCollectResume(GetCollectResume.Bean dataInfo) {
        nickNameItem.setText(dataInfo.getNickname());
        birthplaceItem.setText(dataInfo.getBirthplace());
        recentResidenceItem.setText(dataInfo.getRecentResidence());
        languageItem.setText(dataInfo.getLanguage());
        genderItem.setText(showGender(EditResumeActivity.this, dataInfo.getGender()));
        birthTimeItem.setText(dataInfo.getBirthTime() == 0 ? "" : formatDate(new Date(dataInfo.getBirthTime())));
        // Phone text comes from the account field; on save the phone item's text is sent back as
        // the account, so an unbound phone sends empty text.
        phoneItem.setText(dataInfo.isBindPhone() ? dataInfo.getAccount() : "");
        emailItem.setText(dataInfo.isBindEmail() ? dataInfo.getMail() : "");
        professionItem.setText(dataInfo.getProfession());
        educationItem.setText(dataInfo.getEducation());
    }

    /**
     * The retry action shows loading and reloads after 555 milliseconds, so the loading view
     * appears before the new request starts.
     */
    private void showErrorStatus() {
        showError(view -> {
            showLoading();
            // 延迟加载
            postDelayed(this::loadUserResume, 555);
        });
    }

    @CheckNet
    private void updateCollectResume() {
        // Every value is read from the visible text at save time, not from resultData, so dialog
        // picks and inline edits are what gets sent. The birth time goes through parse(), so it
        // depends on the date text format produced by the date dialog or by formatDate.
        SaveOrUpdateResume saveOrUpdateResume = new SaveOrUpdateResume()
                .setAccount(getTextViewString(phoneItem))
                .setUserAvatarOssUrl(mAvatarOssUrl)
                .setNickname(getTextViewString(nickNameItem))
                .setBirthplace(getTextViewString(birthplaceItem))
                .setRecentResidence(getTextViewString(recentResidenceItem))
                .setLanguage(getTextViewString(languageItem))
                .setGender(getTextViewString(genderItem))
                .setBirthTime(parse(getTextViewString(birthTimeItem)))
                .setMail(getTextViewString(emailItem))
                .setProfession(getTextViewString(professionItem))
                .setEducation(getTextViewString(educationItem));

        // Logs the full request serialized with Gson before sending.
        Timber.d("保存或更新用户简历：%s", new Gson().toJson(saveOrUpdateResume));

        EasyHttp.post(this)
                .api(saveOrUpdateResume)
                .request(new HttpCallback<HttpData<SaveOrUpdateResume.Bean>>(EditResumeActivity.this) {
                    @Override
                    public void onSucceed(HttpData<SaveOrUpdateResume.Bean> data) {
                        super.onSucceed(data);
                        // On code 0 the returned resume is stored in local storage through
                        // AccountManager. Then, 999 milliseconds after the toast, RESULT_OK is set
                        // and the screen finishes, which triggers the start() listener. Any other
                        // code only shows the server message and keeps the screen open.
                        if (data.getCode() == 0) {
                            // 保存用户简历到MMKV中
                            AccountManager.saveResume(data.getData());

                            toast(data.getMessage());
                            // 延迟关闭页面
                            postDelayed(() -> {
                                setResult(RESULT_OK);
                                finish();
                            }, 999);
                        } else {
                            toast(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Timber.e(e);
                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Builds the object key from the bucket path, the fixed type, folder and key segments, and the
     * avatar's file name. It uploads asynchronously, presigns the stored object and then saves the
     * resume. Upload or presign errors only show a toast, and the resume is not posted.
     */
    final void uploadAvatarToOss() {
        // The display file name from the avatar URI becomes the last part of the object key, so
        // picking a file with the same name produces the same key.
        String fileNameStr = getFileName(EditResumeActivity.this, mAvatarFileUri);
        String type = "data-collect";
        String folder = "images";
        String key = "user_head_img";
        String imageDir = OssManager.createObjectKey(AppConfig.getOssBucketPath(), type, folder, key);
        PutObjectRequest put;
        // When isAndroid10() holds the request reads straight from the content URI. Otherwise the
        // URI is resolved to a filesystem path through FileSizeUtil and the upload reads that
        // file.
        if (isAndroid10()) {
            put = new PutObjectRequest(AppConfig.getOssBucketName(), imageDir + fileNameStr, mAvatarFileUri);
        } else {
            String path = FileSizeUtil.getPathFromUri(EditResumeActivity.this, mAvatarFileUri);
            File file = new File(path);
            put = new PutObjectRequest(AppConfig.getOssBucketName(), imageDir + fileNameStr, file.getAbsolutePath());
        }
        asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                try {
                    // The URL is signed for the key that was actually uploaded, taken from the
                    // request, and stored before saving, so the posted resume carries the new
                    // avatar's address.
                    mAvatarOssUrl = presignConstrainedObjectURL(
                            AppConfig.getOssBucketName(),
                            request.getObjectKey(),
                            315360000000L);
                    updateCollectResume();
                } catch (ClientException e) {
                    toast(e.getMessage());
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Shows the client-side error message when present, otherwise the service error
                // message.
                toast(clientException != null ? clientException.getMessage() : serviceException.getMessage());
            }
        });
    }

    private void startImageSelectActivity() {
        // 打开相册
        ImageSelectActivity.start(this, list -> cropImageFile(new File(list.get(0))));
    }

    private void startCameraActivity() {
        // 打开相机
        CameraActivity.start(EditResumeActivity.this, this::cropImageFile);
    }

    /**
     * 裁剪图片
     */
    private void cropImageFile(final File file) {
        // 常规图片裁剪
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // When isAndroid7() holds, the source is exposed through this app's FileProvider, whose
        // authority is the package name plus ".provider", and read and write grants are added so
        // the crop app can open it. Otherwise a plain file URI is passed.
        Uri fileUri;
        if (isAndroid7()) {
            // 通过 FileProvider 获取文件 Uri
            fileUri = FileProvider.getUriForFile(getContext(), AppConfig.getPackageName() + ".provider", file);
            // 给目标应用一个临时授权
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // input_path：输入的路径文件  mime_type：文件的多用途互联网邮件扩展类型，如“image/jpeg”、“image/png”
        cropIntent.setDataAndType(fileUri, "image/*");

        cropIntent.putExtra("crop", String.valueOf(true));

        // Different aspect extras are sent when the upper-cased manufacturer string contains the
        // token checked here; every other device gets a 1:1 ratio.
        if (Build.MANUFACTURER.toUpperCase().contains("HUAWEI")) {
            cropIntent.putExtra("aspectX", 9998);
            cropIntent.putExtra("aspectY", 9999);
        } else {
            // aspectX aspectY: 宽高的比例（输入框比例1:1）
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
        }

        // scale: True if we are allowed to scale the cropped image. Default value is false.
        cropIntent.putExtra("scale", true);

        // scaleUpIfNeeded: True if we are allowed to scale up the cropped image to match the
        // given minimum width/height. Default value is false.
        cropIntent.putExtra("scaleUpIfNeeded", true);

        // return-data: True if the cropped image should be returned in the data
        cropIntent.putExtra("return-data", false);

        // 取出文件名，后面要用
        String fileName = file.getName();

        File outFile;
        Uri mUriFile;
        // Crop output always goes under a "CropImage" folder inside the public DCIM directory,
        // using the source file's name.
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

        // When the folder is missing and isAndroid10() holds, a MediaStore image row is inserted
        // under DCIM/CropImage instead of calling mkdirs. A null insert, or a failed mkdirs on
        // older versions, throws IllegalStateException and ends the crop flow.
        File folder = new File(dcimPath, "CropImage");
        if (!folder.exists()) {
            if (isAndroid10()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "CropImage");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "CropImage");
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    // 创建虚拟的文件目录
                    folder = new File(uri.getPath());
                } else {
                    throw new IllegalStateException("Failed to create directory");
                }
            } else if (!folder.mkdirs()) {
                throw new IllegalStateException("Failed to create directory");
            }
        }

        // When isAndroid10() holds, an output row with the source file name is inserted under
        // DCIM/CropImage, and its content URI becomes the crop target.
        if (isAndroid10()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "CropImage");
            mUriFile = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // 指定裁剪后图片输出的路径
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUriFile);
        } else {
            // 图片输出的路径（文件夹 + 输出的文件名）
            outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "CropImage", fileName);

            // 如果输出文件已存在，需要先删除
            if (outFile.exists()) {
                outFile.delete();
            }

            mUriFile = Uri.fromFile(outFile);
            // 指定裁剪后图片输出的路径
            cropIntent.putExtra("output", mUriFile);
        }

        // outputFormat: 输出格式，这里用原图片的格式
        cropIntent.putExtra("outputFormat", getImageFormat(file).toString());
        // 跳转裁剪页面
        try {
            Uri finalMUriFile = mUriFile;
            // The callback receives the output URI chosen above, so the preview and later upload
            // use exactly the file the crop app wrote.
            startActivityForResult(cropIntent, (resultCode, data) -> {
                if (resultCode == RESULT_OK) {
                    // Only a successful crop marks the output for deletion in onDestroy; a
                    // cancelled crop leaves the avatar unchanged and, on Android 10 and above,
                    // drops the empty output row.
                    updateImage(finalMUriFile, true);
                } else if (isAndroid10()) {
                    new FileContentResolver(getContentResolver(), finalMUriFile).delete();
                }
            });
        } catch (ActivityNotFoundException exception) {
            // 没有发现对应的操作：不裁剪，直接用原图，并删掉未写入的输出行
            if (isAndroid10()) {
                new FileContentResolver(getContentResolver(), mUriFile).delete();
            }
            // With no crop app available, the original photo is used as is. Its isDeleteFile is
            // false, so onDestroy never deletes the user's source image.
            updateImage(Uri.fromFile(file), false);
        }
    }

    /**
     * 更新头像
     */
    private void updateImage(Uri fileUri, boolean isDeleteFile) {
        // Each new pick replaces the previous URI and flag, so only the latest image is uploaded
        // and, if flagged, deleted in onDestroy.
        isChangeAvatar = true;
        this.isDeleteFile = isDeleteFile;
        editResumeHeadImageView.setImageView(fileUri);
        mAvatarFileUri = fileUri;
    }

    /**
     * 比对类型
     */
    private Bitmap.CompressFormat getImageFormat(File file) {
        // Lower-cased so ".PNG" and ".png" match alike; any other name, including ".jpg" or no
        // extension, maps to JPEG.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (name.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    @Override
    protected void onDestroy() {
        // isDeleteFile is only true after updateImage has set mAvatarFileUri, so the URI is
        // non-null here. When isAndroid10() holds, the MediaStore row is removed through
        // FileContentResolver; otherwise the file at the URI's path is deleted.
        if (isDeleteFile) {
            if (isAndroid10()) {
                new FileContentResolver(getContentResolver(), mAvatarFileUri).delete();
            } else {
                File file = new File(mAvatarFileUri.getPath());
                file.delete();
            }
        }
        // The crop output is removed before the superclass teardown runs.
        super.onDestroy();
    }
}
