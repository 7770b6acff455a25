/*
 * Gives a fragment the title bar found in its own view and makes this fragment the bar's click
 * listener. When a subclass enables the immersive status bar, the ImmersionBar settings are built
 * once, lazily. They are applied in onViewCreated and again on each onResume, so they are restored
 * whenever the fragment returns to the front.
 */
package com.galbetia.magiccollection.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galbetia.magiccollection.action.TitleBarAction;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/**
 * Fragment with a title bar in its layout: the bar's clicks come here, and with
 * {@link #isStatusBarEnabled()} the status bar is made immersive above the bar.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> implements TitleBarAction {

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar is looked up in the fragment's view, so this must run after the view exists. A
        // layout without a bar gives null, and both steps below skip it.
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (titleBar != null) {
                // setTitleBar pads the bar by the status bar height, so the bar's content is not
                // drawn under the status bar.
                ImmersionBar.setTitleBar(this, titleBar);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        return false;
    }

    protected ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            // Dark status bar text follows the attached activity's setting, so the first call
            // needs an attached activity.
            mImmersionBar = ImmersionBar.with(this)
                    .statusBarDarkFont(getAttachActivity().isStatusBarDarkFont())
                    .navigationBarColor(android.R.color.white)
                    .autoDarkModeEnable(true, 0.2f);
        }
        return mImmersionBar;
    }

    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }
}
