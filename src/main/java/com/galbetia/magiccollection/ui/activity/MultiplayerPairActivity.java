/*
 * Lets the user pair with one other user for a group recording task, then returns the chosen theme
 * and the package info to the caller. Callers open the screen through start, which packs the
 * corpus list, task and package into the Intent and waits for the result; initData unpacks them to
 * fill the header. Picking a user in UserSelectorDialog stores mUserBean and shows the next
 * button. The button checks the typed theme, asks for confirmation, and then confirmAddGroup posts
 * the pairing. A successful reply sets RESULT_OK with the theme and the package carrying the
 * returned group code, which start hands to its OnCompleteListener.
 */
package com.galbetia.magiccollection.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.BaseActivity;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.ConfirmAddGroup;
import com.galbetia.magiccollection.http.api.FindCorpus;
import com.galbetia.magiccollection.http.api.FindUser;
import com.galbetia.magiccollection.http.api.PkgInfo;
import com.galbetia.magiccollection.http.glide.GlideApp;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.http.reques.TaskListBean;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.room.table.TaskTable;
import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;
import com.galbetia.magiccollection.ui.dialog.UserSelectorDialog;

import java.util.ArrayList;

/**
 * desc   : 多人配对界面
 */
public class MultiplayerPairActivity extends AppActivity {
    /**
     * 语料列表
     */
    private ArrayList<FindCorpus.Bean> mCorpusList;
    /**
     * 任务信息
     */
    private TaskListBean mTaskListBean;
    /**
     * 包信息
     */
    PkgInfo.Bean mPkgInfoBean;
    /**
     * 用户信息
     */
    private FindUser.Bean mUserBean;

    private AppCompatTextView taskItemTitle;

    private AppCompatTextView taskItemDate;

    private AppCompatImageView multiplayerPairTaskItemImg;

    private AppCompatImageView multiplayerPairAddImg;

    /**
     * Kept invisible until a user is picked, and hidden again when the pick is removed, so the
     * confirm flow only starts with a partner shown; INVISIBLE keeps its layout space.
     */
    private AppCompatButton multiplayerPairBut;

    private AppCompatTextView multiplayerPairTheme;

    private AppCompatEditText multiplayerPairThemeEdit;

    /**
     * Holds the picked user's avatar, name and remove icon, and is shown only after a partner has
     * been picked.
     */
    private RelativeLayout multiplayerPairUserView;

    private AppCompatImageView multiplayerPairHeadImg;

    private AppCompatImageView multiplayerPairHeadRemove;

    private AppCompatTextView multiplayerPairHeadName;

    private AppCompatTextView multiplayerPairUserHint;

    @Override
    protected int getLayoutId() {
        return R.layout.multiplayer_pair_activity;
    }

    /**
     * Binds the views and sets their fixed look. The next button starts INVISIBLE so nothing can
     * be confirmed before a user is chosen. Clicks on the button, the add image and the remove
     * icon are all routed to onClick.
     */
    @Override
    protected void initView() {
        //  初始化控件
        taskItemTitle = findViewById(R.id.task_item_title);
        taskItemDate = findViewById(R.id.task_item_date);
        multiplayerPairTaskItemImg = findViewById(R.id.task_item_img);
        multiplayerPairAddImg = findViewById(R.id.multiplayer_pair_add_img);
        multiplayerPairBut = findViewById(R.id.multiplayer_pair_but);
        multiplayerPairTheme = findViewById(R.id.multiplayer_pair_theme);
        multiplayerPairThemeEdit = findViewById(R.id.multiplayer_pair_theme_edit);

        multiplayerPairUserView = findViewById(R.id.multiplayer_pair_user_view);
        multiplayerPairHeadImg = findViewById(R.id.multiplayer_pair_head_img);
        multiplayerPairHeadRemove = findViewById(R.id.multiplayer_pair_head_remove);
        multiplayerPairHeadName = findViewById(R.id.multiplayer_pair_head_name);
        multiplayerPairUserHint = findViewById(R.id.multiplayer_pair_user_hint);

        //  设置剩余任务数颜色
        taskItemDate.setTextColor(ContextCompat.getColor(getContext(), R.color.task_details_remaining_content_color));

        //  隐藏下一步按钮
        multiplayerPairBut.setVisibility(View.INVISIBLE);

        //  设置任务图标
        multiplayerPairTaskItemImg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.task_multiplayer_item_icon));

        //  设置控件监听
        setOnClickListener(multiplayerPairBut, multiplayerPairAddImg, multiplayerPairHeadRemove);
    }

    /**
     * Reads the extras that start writes, under the same keys. The first corpus entry is read
     * without a size check, so this screen requires a non-empty list under CORPUS_MESSAGE; start
     * returns early without one.
     */
    @Override
    protected void initData() {
        //  初始化数据
        mCorpusList = getParcelableArrayListExtra("CORPUS_MESSAGE");
        mTaskListBean = getParcelable("TASK_MESSAGE");
        mPkgInfoBean = getParcelable("PACKAGE_MESSAGE");

        //  设置语料文本
        multiplayerPairTheme.setText(mCorpusList.get(0).getCorpusContent());
        //  设置标题
        taskItemTitle.setText(mTaskListBean.getName());
        // The remaining count is turned into a string by concatenation and placed into the
        // resource format; for example, a count of 3 fills the placeholder with "3".
        taskItemDate.setText(String.format(getString(R.string.recieve_task_remaining_task), "" + mPkgInfoBean.getRemainTaskCount()));
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == multiplayerPairAddImg) {
            //  选择用户
            selectConversationMembers();
        } else if (view == multiplayerPairHeadRemove) {
            // Clearing the partner hides the user block, the hint and the button, which puts the
            // screen back in the state initView leaves it in.
            mUserBean = null;
            multiplayerPairUserView.setVisibility(View.GONE);
            multiplayerPairUserHint.setVisibility(View.GONE);
            multiplayerPairBut.setVisibility(View.INVISIBLE);
        } else if (view == multiplayerPairBut) {
            // Only plain spaces are stripped before the check, so " a b " becomes "ab", and a
            // theme made only of spaces counts as empty.
            String theme = multiplayerPairThemeEdit.getText().toString().replace(" ", "");
            if (TextUtils.isEmpty(theme)) {
                toast(getString(R.string.two_people_please_enter_subject));
                return;
            }
            // Returns silently when no partner is set; in that case the button is normally hidden
            // anyway.
            if (mUserBean == null)
                return;
            //  弹出提示框
            if (isChinese()) {
                // The dialog text is chosen by isChinese. Either way the partner is named by
                // nickname, falling back to account when the nickname is empty. The theme captured
                // at this click, not any later edit, is what confirmAddGroup sends.
                new MultiplayerPairDialog.Builder(getActivity())
                        .setContent(String.format("您确定与 %s 组成小组录音吗？确定后不可更改！", TextUtils.isEmpty(mUserBean.getNickname()) ? mUserBean.getAccount() : mUserBean.getNickname()))
                        .setOnMultiplayerPairListener(() -> confirmAddGroup(theme))
                        .show();
            } else {
                new MultiplayerPairDialog.Builder(getActivity())
                        .setContent(String.format("Are you sure to be a group recording with %s ? Cannot be changed after confirmation!", TextUtils.isEmpty(mUserBean.getNickname()) ? mUserBean.getAccount() : mUserBean.getNickname()))
                        .setOnMultiplayerPairListener(() -> confirmAddGroup(theme))
                        .show();
            }
        }
    }

    /**
     * Opens the pairing screen only when package data and a non-empty corpus list are given;
     * otherwise it returns and the listener is never called. The callback receives the theme and
     * updated package on RESULT_OK with data, and "" with null in every other case, such as when
     * the screen is closed without confirming.
     */
    public static void start(BaseActivity activity, TaskTable taskTable, TaskListBean taskListBean, PkgInfo.Bean pkgData, ArrayList<FindCorpus.Bean> list, OnCompleteListener listener) {
        if (pkgData == null || list == null || list.size() == 0)
            return;

        Intent intent = new Intent(activity, MultiplayerPairActivity.class);
        intent.putParcelableArrayListExtra("CORPUS_MESSAGE", list);
        intent.putExtra("TASK_TABLE", taskTable);
        intent.putExtra("PACKAGE_MESSAGE", pkgData);
        intent.putExtra("TASK_MESSAGE", taskListBean);
        activity.startActivityForResult(intent, (resultCode, data) -> {

            if (resultCode == Activity.RESULT_OK && data != null && listener != null) {
                String theme = data.getStringExtra("theme");
                PkgInfo.Bean pkgInfoBean = data.getParcelableExtra("PACKAGE_MESSAGE");
                listener.onCompleteCallBack(theme, pkgInfoBean);
            } else if (listener != null) {
                listener.onCompleteCallBack("", null);
            }
        });
    }

    /**
     * Receives the outcome of start; an empty theme with a null package means no group was formed.
     */
    public interface OnCompleteListener {

        /**
         * 完成结束回调
         *
         * @param theme    语料标签
         * @param pkgInfoBean 包的信息
         */
        void onCompleteCallBack(String theme, PkgInfo.Bean pkgInfoBean);
    }

    /**
     * 选择用户
     */
    @CheckNet
    private void selectConversationMembers() {
        // The selector is limited to the task's batch id, and the chosen user comes back through
        // the listener below.
        new UserSelectorDialog.Builder(getContext())
                .setBatchId(String.valueOf(mTaskListBean.getBatchId()))
                .setOnUserSelectorBeanListener(userBean -> {
                    //  设置用户信息
                    mUserBean = userBean;

                    // An empty image URL loads the bundled default avatar instead; both branches
                    // crop the image to a circle.
                    if (TextUtils.isEmpty(userBean.getOssImageUrl()))
                        GlideApp.with(getContext()).load(ContextCompat.getDrawable(getContext(), R.drawable.default_avatar_icon))
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(multiplayerPairHeadImg);
                    else
                        GlideApp.with(getContext()).load(userBean.getOssImageUrl())
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(multiplayerPairHeadImg);

                    // Uses the same nickname-then-account fallback as the confirmation dialog.
                    multiplayerPairHeadName.setText(TextUtils.isEmpty(userBean.getNickname()) ? userBean.getAccount() : userBean.getNickname());
                    multiplayerPairUserHint.setVisibility(View.VISIBLE);
                    multiplayerPairUserView.setVisibility(View.VISIBLE);

                    // Making the button visible is what unlocks the confirm step in onClick.
                    multiplayerPairBut.setVisibility(View.VISIBLE);
                })
                .show();
    }

    /**
     * 确认加入小组
     */
    @CheckNet
    private void confirmAddGroup(String theme) {

        //  发送数据
        EasyHttp.post(this)
                .api(new ConfirmAddGroup()
                        .setPkgId(mCorpusList.get(0).getPackageId())
                        .setTheme(theme)
                        .setUserId(mUserBean.getId())
                        .setPhoneInfo(new ConfirmAddGroup.PhoneInfo()
                                .setCurrentVersion(AppConfig.getVersionName())
                                .setPhoneInfo(String.format("%s %s %s", Build.BRAND, Build.MODEL, getAndroidVersion()))
                                .setPhoneModel("Android")
                                .setPhoneSn(String.format("%s", Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID)))))
                .request(new HttpCallback<HttpData<ConfirmAddGroup.Bean>>(this) {

                    // The request carries the package id of the first corpus entry, the theme, the
                    // partner's id and device details. Those details are a brand, model and
                    // Android version string plus the ANDROID_ID setting, which String.format
                    // turns into the text "null" if the setting is missing.
                    @Override
                    public void onSucceed(HttpData<ConfirmAddGroup.Bean> result) {
                        super.onSucceed(result);
                        // Only code 0 counts as success. The group code from the reply is set on
                        // mPkgInfoBean, and the value setGroupCode returns is sent back with the
                        // theme before the screen finishes. Any other code shows the server
                        // message and leaves the screen open.
                        if (result.getCode() == 0) {
                            setResult(RESULT_OK,
                                    new Intent()
                                            .putExtra("theme", theme)
                                            .putExtra("PACKAGE_MESSAGE", mPkgInfoBean.setGroupCode(result.getData().getGroupCode())));
                            finish();
                        } else
                            toast(result.getMessage());
                    }

                    // A failed request only shows the exception message; no result is set, so the
                    // screen stays open.
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }
}
