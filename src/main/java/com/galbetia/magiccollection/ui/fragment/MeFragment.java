/*
 * Shows the signed-in user's profile page: avatar, display name, a four-row menu, an edit-profile
 * button and a log-out link. initView binds the views and shows a default avatar. initData starts
 * the profile request, builds the menu rows and installs the edit button's touch handling. Profile
 * data always comes from loadUserInfo, which pull-to-refresh and the return callbacks of the edit
 * and notification screens all re-run; its onEnd stops the refresh spinner. Menu rows are routed
 * by their ids, and logging out posts to the server, then clears local session state and returns
 * to the login screen.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.ActivityManager;
import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.agora.rtm.RtmInvitationAction;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.TitleBarFragment;
import com.galbetia.magiccollection.http.api.CurrentUserInfo;
import com.galbetia.magiccollection.http.api.GetAppUserInfo;
import com.galbetia.magiccollection.http.api.UserLogout;
import com.galbetia.magiccollection.http.glide.GlideApp;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.mmkv.MmkvManager;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.ui.activity.AboutActivity;
import com.galbetia.magiccollection.ui.activity.AppNotificationsActivity;
import com.galbetia.magiccollection.ui.activity.BrowserActivity;
import com.galbetia.magiccollection.ui.activity.CancelAccountActivity;
import com.galbetia.magiccollection.ui.activity.EditResumeActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.activity.LoginPhoneActivity;
import com.galbetia.magiccollection.ui.adapter.MeItemAdapter;
import com.galbetia.magiccollection.ui.dialog.MessageDialog;
import com.galbetia.magiccollection.widget.BorderButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mmkv.MMKV;

import okhttp3.Call;

import timber.log.Timber;

/**
 * desc   : 我
 */
public class MeFragment extends TitleBarFragment<HomeActivity>
        implements BaseAdapter.OnItemClickListener, OnRefreshListener, RtmInvitationAction{

    private AppCompatImageView meFgImg;
    private AppCompatTextView meFgName;
    private RecyclerView meFgRcv;
    private BorderButton meFgButEditInformation;
    private AppCompatTextView meFgButQuit;

    /**
     * Holds the menu rows; position 1 must hold the row with id 2, because loadUserInfo replaces
     * that position to switch the message badge.
     */
    private MeItemAdapter meItemAdapter;

    private MMKV mmkv;

    private SmartRefreshLayout meFgRefreshLayout;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    /**
     * Inverts whatever TitleBarFragment would return, so this page's immersive layout handles the
     * status bar the opposite way.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 决定沉浸式标题栏需不需要占用状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void initView() {
        meFgRefreshLayout = findViewById(R.id.me_fg_refresh_layout);
        meFgImg = findViewById(R.id.me_fg_img);
        meFgName = findViewById(R.id.me_fg_name);
        meFgRcv = findViewById(R.id.me_fg_rcv);
        meFgButEditInformation = findViewById(R.id.me_fg_but_edit_information);
        meFgButQuit = findViewById(R.id.me_fg_but_quit);
        // Each pull calls this fragment's onRefresh, which re-runs loadUserInfo.
        meFgRefreshLayout.setOnRefreshListener(this);
        setOnClickListener(meFgButEditInformation,meFgButQuit);

        // The default avatar stays if the profile response carries no avatar URL.
        GlideApp.with(this)
                .load(R.drawable.default_avatar_icon)
                .into(meFgImg);
    }

    @Override
    protected void initData() {
        // The request is asynchronous, so the rows added below are normally in place by the time
        // its success callback rewrites row 1.
        loadUserInfo();

        meItemAdapter = new MeItemAdapter(getAttachActivity());
        meItemAdapter.setOnItemClickListener(this);
        meFgRcv.setAdapter(meItemAdapter);

        // Ids 1 to 4 are what onItemClick switches on; insertion order sets positions, so the
        // message row (id 2) lands at position 1.
        meItemAdapter.addItem(new MeItemAdapter.MeItemData(1,
                getString(R.string.login_about_us),false));
        meItemAdapter.addItem(new MeItemAdapter.MeItemData(2,
                getString(R.string.login_my_message),false));
        meItemAdapter.addItem(new MeItemAdapter.MeItemData(3,
                getString(R.string.login_team_resource_registration_application),false));
        meItemAdapter.addItem(new MeItemAdapter.MeItemData(4,
                getString(R.string.login_my_cancel_the_account),false));
        // While a finger is on the edit button, pull-to-refresh is disabled so a downward drag
        // over the button is not taken as a refresh; ACTION_UP (or ACTION_CANCEL) enables it again.
        // Returning false lets the button keep its own touch handling.
        meFgButEditInformation.setOnTouchListener((view, event) -> {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // 触摸屏幕，不允许下拉刷新
                    meFgRefreshLayout.setEnableRefresh(false);
                    // 按钮按下时，设置按钮文字颜色、按钮背景边框
                    meFgButEditInformation.setTextColor(ContextCompat.getColor(getAttachActivity(),R.color.common_accent_color));
                    meFgButEditInformation.setBackground(ContextCompat.getDrawable(getAttachActivity(),R.drawable.border_button_selected_shape));
                    break;
                case MotionEvent.ACTION_UP:
                    // 允许下拉刷新
                    meFgRefreshLayout.setEnableRefresh(true);
                    meFgButEditInformation.setTextColor(ContextCompat.getColor(getAttachActivity(),R.color.border_button_default_color));
                    meFgButEditInformation.setBackground(ContextCompat.getDrawable(getAttachActivity(),R.drawable.border_button_default_shape));
                    // Released inside the button, performClick delivers the click to onClick;
                    // released outside, returning true consumes the up event so the button's own
                    // handling never sees it.
                    if (meFgButEditInformation.atPresentView(event)){
                        meFgButEditInformation.performClick();
                    }else {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled touch gets no ACTION_UP; it restores the same, with no click.
                    meFgRefreshLayout.setEnableRefresh(true);
                    meFgButEditInformation.setTextColor(ContextCompat.getColor(getAttachActivity(),R.color.border_button_default_color));
                    meFgButEditInformation.setBackground(ContextCompat.getDrawable(getAttachActivity(),R.drawable.border_button_default_shape));
                    break;
                // While dragging, the pressed look tracks whether the finger is still over the
                // button, matching the test ACTION_UP uses to decide on a click.
                case MotionEvent.ACTION_MOVE:
                    if (meFgButEditInformation.atPresentView(event)){
                        meFgButEditInformation.setTextColor(ContextCompat.getColor(getAttachActivity(),R.color.common_accent_color));
                        meFgButEditInformation.setBackground(ContextCompat.getDrawable(getAttachActivity(),R.drawable.border_button_selected_shape));
                    }else {
                        meFgButEditInformation.setTextColor(ContextCompat.getColor(getAttachActivity(),R.color.border_button_default_color));
                        meFgButEditInformation.setBackground(ContextCompat.getDrawable(getAttachActivity(),R.drawable.border_button_default_shape));
                    }
                    break;
            }
            return false;
        });
    }

    /**
     * Fetches the current user's profile and fills the name, avatar and message badge. On failure
     * the error text is shown as a toast, and in every case onEnd closes any pull-to-refresh in
     * progress.
     */
    private void loadUserInfo(){
        EasyHttp.get(this)
                .api(new GetAppUserInfo())
                .request(new HttpCallback<HttpData<GetAppUserInfo.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetAppUserInfo.Bean> result) {
                        super.onSucceed(result);

                        // Falls back to the account when the nickname is null or empty; for
                        // example, nickname "" with account "abc" shows "abc".
                        meFgName.setText(TextUtils.isEmpty(result.getData().getNickname()) ? result.getData().getAccount() : result.getData().getNickname());

                        // With an empty URL the image view keeps whatever it already shows.
                        if (!TextUtils.isEmpty(result.getData().getUserAvatarOssUrl())){
                            // 圆形、Glide占位图、Glide加载失败提示图
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 缓存所有版本
                                    .override(Target.SIZE_ORIGINAL) // 指定原始宽高
                                    .format(DecodeFormat.PREFER_ARGB_8888) // 使用 ARGB_8888 解码
                                    .placeholder(R.drawable.default_avatar_icon)
                                    .error(R.drawable.default_avatar_icon)
                                    .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()));

                            // The options become the defaults of this activity's request manager;
                            // CenterCrop first fills a square, then CircleCrop clips it to a
                            // circle, with the default avatar used while loading and on error.
                            Glide.with(getAttachActivity())
                                    .setDefaultRequestOptions(options)
                                    .load(result.getData().getUserAvatarOssUrl())
                                    .into(meFgImg);
                        }

                        // The badge is shown only when the flag is exactly "1"; null, empty, "0"
                        // or any other value clears it.
                        if (!TextUtils.isEmpty(result.getData().getNewMessageNotification()) &&
                                "1".equals(result.getData().getNewMessageNotification())){
                            // The replacement row keeps id 2 and the same title, so onItemClick
                            // still routes it to the notifications screen.
                            meItemAdapter.setItem(1,
                                    new MeItemAdapter.MeItemData(2,
                                            getString(R.string.login_my_message),true));
                        }else {
                            meItemAdapter.setItem(1,
                                    new MeItemAdapter.MeItemData(2,
                                            getString(R.string.login_my_message),false));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(@NonNull Call call) {
                        super.onEnd(call);

                        // Loads started by initData or by a screen callback have no spinner
                        // running, so finishRefresh is called only for a pull in progress.
                        if (meFgRefreshLayout.isRefreshing()){
                            meFgRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * The edit button opens the resume editor with a callback that reloads the profile; the quit
     * link asks for confirmation, and only confirming the dialog starts the logout request.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == meFgButEditInformation){
            EditResumeActivity.start(getAttachActivity(), () -> {
                onRefresh(meFgRefreshLayout);
            });
        }else if (view == meFgButQuit){
            new MessageDialog.Builder(getAttachActivity())
                    .setMessage(isChinese() ? "您确定要退出当前账号吗？" : "Are you sure you want to log out of the current account?")
                    .setListener(dialog -> {
                        loadUserLogout();
                    })
                    .show();

        }
    }

    /**
     * The layout argument is ignored; every refresh path ends in the same profile request.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadUserInfo();
    }

    /**
     * Rows are dispatched by their stored id rather than by position, so reordering rows does not
     * change where each one leads.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        MeItemAdapter.MeItemData itemData = meItemAdapter.getItem(position);
        if (itemData.getId() == 1){
            startActivity(AboutActivity.class);
        }else if (itemData.getId() == 2){
            // Coming back from notifications reloads the profile, which refreshes the badge on the
            // message row.
            AppNotificationsActivity.start(getAttachActivity(), () -> onRefresh(meFgRefreshLayout));
        }else if (itemData.getId() == 3){
            // Opens the team agreement page with the row's own title as the page title.
            BrowserActivity.start(getContext(), AppConfig.getTeamAgreement(),itemData.getTitle());
        }else if (itemData.getId() == 4){
            startLogoutAccountActivity();
        }
    }

    /**
     * Fetches the current user's details first and opens the account-cancellation screen only on
     * success, passing those details in; no failure handler is added here.
     */
    private void startLogoutAccountActivity(){
        EasyHttp.get(this)
                .api(new CurrentUserInfo())
                .request(new HttpCallback<HttpData<CurrentUserInfo.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<CurrentUserInfo.Bean> result) {
                        super.onSucceed(result);

                        Timber.d("成功：%s",result.getData());

                        CancelAccountActivity.start(getAttachActivity(),result.getData());
                    }
                });
    }

    /**
     * Posts the logout request; all local cleanup sits in onEnd rather than onSucceed, so it runs
     * once the request finishes whether it succeeded or failed.
     */
    private void loadUserLogout(){
        EasyHttp.post(this)
                .api(new UserLogout())
                .request(new HttpCallback<HttpData<?>>(this) {

                    @Override
                    public void onEnd(@NonNull Call call) {
                        super.onEnd(call);
                        MeFragment.this.logout(null);

                        // Clearing stored values and blanking the token headers means later
                        // requests made through EasyHttp carry no session.
                        MmkvManager.clearAll();
                        EasyConfig.getInstance().addHeader("token","");
                        EasyConfig.getInstance().addHeader("tokenSource","");

                        // The login screen is started before the other activities are finished, so
                        // the task is never left empty and back navigation cannot return to this
                        // page.
                        startActivity(LoginPhoneActivity.class);

                        ActivityManager.getInstance().finishAllActivities(LoginPhoneActivity.class);
                    }
                });
    }

}
