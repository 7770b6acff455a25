/*
 * Hosts the main screen: a pager that cannot be swiped, holding two fragments, kept in step with a
 * two-item navigation list. initView must run before initData, which builds the pager adapter,
 * switches to any fragment named in the launching intent, and then asks the server whether an
 * update is needed. Page changes come from navigation taps, new intents and restored state, and
 * each of them is limited to indices 0 and 1. It also exposes an on-demand request whose count
 * goes to a single registered listener, and a back press that needs a double click before it moves
 * the task back and closes every activity.
 */
package com.galbetia.magiccollection.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.kevin.base.ActivityManager;
import com.kevin.base.FragmentPagerAdapter;
import com.kevin.widget.layout.NoScrollViewPager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.http.api.AppVersion;
import com.galbetia.magiccollection.http.api.GetInProgressCount;
import com.galbetia.magiccollection.http.model.HttpData;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.other.DoubleClickHelper;
import com.galbetia.magiccollection.ui.adapter.NavigationAdapter;
import com.galbetia.magiccollection.ui.dialog.AppVersionDialog;
import com.galbetia.magiccollection.ui.fragment.HomeFragment;
import com.galbetia.magiccollection.ui.fragment.MeFragment;

import okhttp3.Call;

import timber.log.Timber;

/**
 * desc   : 主页界面
 */
public class HomeActivity extends AppActivity implements NavigationAdapter.OnNavigationListener {

    /**
     * Holds one listener only; each call to setOnInProgressCountListener replaces the previous
     * one, and counts that arrive while it is null are dropped.
     */
    private OnInProgressCountListener countListener;

    private NoScrollViewPager homePager;

    private NavigationAdapter navigationAdapter;

    private FragmentPagerAdapter<Fragment> pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        homePager = findViewById(R.id.home_pager);
        // Navigation is a RecyclerView fed by NavigationAdapter rather than a tab widget, so
        // selection is synced by hand through setSelectedPosition.
        RecyclerView navigationView = findViewById(R.id.tv_home_navigation);

        // 限制页面数量
        homePager.setOffscreenPageLimit(4);

        // Item order here must match the fragment order in initData, because positions 0 and 1
        // serve as page indices for both.
        navigationAdapter = new NavigationAdapter(this);
        navigationAdapter.addItem(new NavigationAdapter.MenuItem(R.drawable.home_navigation_home_selector));
        navigationAdapter.addItem(new NavigationAdapter.MenuItem(R.drawable.home_navigation_me_selector));
        navigationAdapter.setOnNavigationListener(this);
        navigationView.setAdapter(navigationAdapter);
    }

    @Override
    protected void initData() {
        pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.setLazyMode(true);
        pagerAdapter.addFragment(HomeFragment.newInstance());
        pagerAdapter.addFragment(MeFragment.newInstance());
        homePager.setAdapter(pagerAdapter);
        // Runs after setAdapter because onNewIntent looks up the index through pagerAdapter;
        // calling it before that point would use a null adapter.
        onNewIntent(getIntent());
        EasyHttp.get(this)
                .api(new AppVersion()
                        .setAppType(1)
                        .setCurrentVersion(AppConfig.getVersionName()))
                .request(new HttpCallback<HttpData<AppVersion.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AppVersion.Bean> result) {
                        super.onSucceed(result);
                        hideDialog();
                        // The update dialog appears only if the app is in the foreground, this
                        // activity is on top and the server reports that an update is needed, so a
                        // late response does not open it over another screen.
                        if (ActivityManager.getInstance().isForeground()
                                && ActivityManager.getInstance().getTopActivity() instanceof HomeActivity
                                && result
                                .getData()
                                .getNeedUpdate()) {
                            // The force-update flag is passed as true when getIsForceUpdate()
                            // returns 0.
                            new AppVersionDialog.Builder(getContext())
                                    .setVersionName(result.getData().getLatestVersion())
                                    .setForceUpdate(result.getData().getIsForceUpdate() == 0)
                                    .setUpdateLog(result.getData().getRemark())
                                    .show();
                        }
                    }
                });
    }

    public void setOnInProgressCountListener(OnInProgressCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Called by other code on demand; the result reaches the caller only through countListener,
     * never as a return value.
     */
    public void getInProgressCount() {
        EasyHttp.get(this)
                .api(new GetInProgressCount())
                .request(new HttpCallback<HttpData<GetInProgressCount.Bean>>(this) {
                    // onStart and onEnd are overridden with empty bodies and no super call, so the
                    // base callback's start and end handling is skipped for this request.
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<GetInProgressCount.Bean> result) {
                        super.onSucceed(result);
                        // Forwards the count only when the code is 0, data is present and a
                        // listener is registered; any other response is dropped without notice.
                        if (result.getCode() == 0 && result.getData() != null) {
                            if (result.getData() != null && countListener != null) {
                                countListener.onInProgressCountCallBack(result.getData().getModifyNum());
                            }
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }


    /**
     * InProgress 个数回调
     */
    public interface OnInProgressCountListener {

        void onInProgressCountCallBack(int count);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 切换到 Intent 中指定的 Fragment
        Class fragmentClass = getSerializable("Fragment");
        // Whatever getFragmentIndex returns is passed on unchanged; switchFragment ignores -1 and
        // any value other than 0 or 1.
        switchFragment(pagerAdapter.getFragmentIndex(fragmentClass));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存当前Fragment索引位置
        outState.putInt("index", homePager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复当前Fragment
        switchFragment(savedInstanceState.getInt("index"));
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(int index) {
        // An index of -1 leaves the current page and the navigation selection untouched.
        if (index == -1) {
            return;
        }
        // Both the pager page and the navigation highlight are set so the two stay in step; for
        // example, a restored index of 1 shows the second fragment and selects the second
        // navigation item.
        switch (index) {
            case 0:
            case 1:
                homePager.setCurrentItem(index);
                navigationAdapter.setSelectedPosition(index);
                break;
        }
    }

    /**
     * {@link AppActivity}
     */
    public void restart() {
        // Starts the splash screen with a fade transition and finishes this activity, so the app
        // comes back in through its startup screen.
        startActivity(new Intent(this, SplashActivity.class));
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
        finish();
    }

    /**
     * {@link NavigationAdapter.OnNavigationListener}
     *
     * @param position 点击位置
     * @return 是否拦截
     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        // Returning true for 0 and 1 tells the navigation adapter the tap was handled; other
        // positions return false and leave the pager where it is.
        switch (position) {
            case 0:
            case 1:
                homePager.setCurrentItem(position);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A single press returns here without acting; the exit path runs only when isOnDoubleClick
        // reports true.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            return;
        }

        // 将任务栈移到后台
        moveTaskToBack(false);

        // Closing every activity is delayed by 300 ms so that it happens after the task has been
        // moved to the back.
        postDelayed(() -> {
            // 销毁掉所有的界面
            ActivityManager.getInstance().finishAllActivities();
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pager's adapter during teardown so the pager no longer references the
        // fragment adapter.
        homePager.setAdapter(null);
    }

    /**
     * Only writes a debug log; it neither switches pages nor changes the navigation selection.
     */
    public void onHomeNavigationClick(View view) {
        Timber.d("点击拦截");
    }
}
