/*
 * Home screen fragment that pairs a tab strip (a RecyclerView) with a pager of four status pages
 * and keeps them in step both ways: swiping the pager moves the tab highlight, and tapping a tab
 * moves the pager. It also registers with the host activity for an in-progress count shown as a
 * badge on the third tab. Its title bar buttons open a language switch dialog and an invitation
 * code dialog. initData uses the tab view looked up in initView, so it relies on that order.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.language.LocaleContract;
import com.hjq.language.MultiLanguages;
import com.kevin.base.FragmentPagerAdapter;
import com.kevin.widget.layout.NestedViewPager;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.SingleClick;
import com.galbetia.magiccollection.app.App;
import com.galbetia.magiccollection.app.TitleBarFragment;
import com.galbetia.magiccollection.other.FontUtils;
import com.galbetia.magiccollection.ui.activity.HomeActivity;
import com.galbetia.magiccollection.ui.adapter.TabSubscriptAdapter;
import com.galbetia.magiccollection.ui.dialog.InvitationCodeDialog;
import com.galbetia.magiccollection.ui.dialog.MessageDialog;

public class HomeFragment extends TitleBarFragment<HomeActivity> implements ViewPager.OnPageChangeListener,
        TabSubscriptAdapter.OnTabListener, HomeActivity.OnInProgressCountListener {
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private RecyclerView homeFgTab;
    private NestedViewPager homeFgViewpager;
    private FragmentPagerAdapter<Fragment> pagerAdapter;
    private TabSubscriptAdapter tabAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    /**
     * Inverts whatever the base fragment reports rather than returning a fixed value.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void initView() {
        homeFgTab = findViewById(R.id.home_fg_tab);
        homeFgViewpager = findViewById(R.id.home_fg_viewpager);
        // Page order here must match the tab order in initData, since tab position and page index
        // are used interchangeably.
        pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(NotStartedFragment.newInstance());
        pagerAdapter.addFragment(ProcessingFragment.newInstance());
        pagerAdapter.addFragment(ModifiedFragment.newInstance());
        pagerAdapter.addFragment(CompletedFragment.newInstance());
        homeFgViewpager.setAdapter(pagerAdapter);
        homeFgViewpager.addOnPageChangeListener(this);
        // Lazy mode is turned off, so the adapter does not wait for each page to be shown before
        // loading it.
        pagerAdapter.setLazyMode(false);
    }

    @Override
    protected void initData() {
        tabAdapter = new TabSubscriptAdapter(getAttachActivity());
        tabAdapter.addItem(new TabBean().setTabName(getString(R.string.home_available)));
        tabAdapter.addItem(new TabBean().setTabName(getString(R.string.home_processing)));
        tabAdapter.addItem(new TabBean().setTabName(getString(R.string.home_modified)));
        tabAdapter.addItem(new TabBean().setTabName(getString(R.string.home_completed)));
        tabAdapter.setOnTabListener(this);
        homeFgTab.setAdapter(tabAdapter);

        // The listener is registered before the count is requested so that the callback has a
        // receiver when it arrives.
        getAttachActivity().setOnInProgressCountListener(this);
        getAttachActivity().getInProgressCount();
    }

    @SingleClick
    @Override
    public void onLeftClick(View view) {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.two_people_switch_language))
                .setMessage(String.format("%s%s", getString(R.string.language_dialog_msg),
                        getString(getAttachActivity().isChinese() ? R.string.language_dialog_en : R.string.language_dialog_zh)))
                .setConfirm(R.string.common_confirm)
                .setCancel(R.string.common_cancel)
                .setListener(dialog -> {
                    // Toggles between the two supported locales: English if the app is currently
                    // Chinese, Simplified Chinese otherwise.
                    boolean isChanged = MultiLanguages.setAppLanguage(getAttachActivity(), getAttachActivity().isChinese() ?
                            LocaleContract.getEnglishLocale() : LocaleContract.getSimplifiedChineseLocale());
                    // isChinese is read again after setAppLanguage. The system default font is
                    // used on this branch and the bundled Montserrat asset on the other.
                    if (getAttachActivity().isChinese()) {
                        FontUtils.getInstance().replaceSystemDefaultFont(FontUtils.DEFAULT);
                    } else {
                        FontUtils.getInstance().replaceSystemDefaultFontFromAsset(App.getInstance(), "fonts/Montserrat.ttf");
                    }
                    // 重启APP
                    if (isChanged) {
                        getAttachActivity().restart();
                    }
                }).show();
    }

    @Override
    public void onInProgressCountCallBack(int progressCount) {
        // Index 2 is the modified tab, matching ModifiedFragment's page position. The whole bean
        // is replaced, so the name is rebuilt alongside the count; for example, a count of 3 gives
        // the modified label with a badge of 3.
        tabAdapter.setItem(2, new TabBean().setTabName(getString(R.string.home_modified)).setTabProgressCount(progressCount));
    }

    @SingleClick
    @Override
    public void onRightClick(View view) {
        new InvitationCodeDialog.Builder(getActivity())
                .setOnInvitationCodeListener((code, dialog) -> getAttachActivity().joinTheCollectionTeam(code)).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page events can arrive before initData has created the tab adapter, so the highlight
        // update is skipped until it exists.
        if (tabAdapter != null) {
            tabAdapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTabSelected(RecyclerView recyclerView, int position) {
        // Changing the page also fires onPageSelected, which moves the tab highlight to match.
        homeFgViewpager.setCurrentItem(position);
        return true;
    }

    /**
     * Data for one tab: a label and a progress count that stays 0 unless set. Setters return this
     * so they can be chained.
     */
    public static class TabBean {
        private String tabName;
        private int tabProgressCount;

        public String getTabName() {
            return tabName;
        }

        public int getTabProgressCount() {
            return tabProgressCount;
        }

        public TabBean setTabName(String tabName) {
            this.tabName = tabName;
            return this;
        }

        public TabBean setTabProgressCount(int tabProgressCount) {
            this.tabProgressCount = tabProgressCount;
            return this;
        }
    }
}
