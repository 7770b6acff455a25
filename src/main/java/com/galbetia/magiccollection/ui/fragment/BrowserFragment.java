/*
 * Shows a web page in a fragment with a title bar, a progress bar, a status layout and
 * pull-to-refresh. newInstance strips the book-title marks from the title, builds the full URL
 * from the server host and a relative path, and stores both as arguments. initView binds the views
 * and the refresh listener, and initData then shows the loading state, installs the two inner
 * clients and loads the URL. The view client switches between loading, error and complete and
 * shows or hides the progress bar, while the chrome client feeds it the load percentage. The back
 * key walks the page history first, and the title bar's left button removes the fragment.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hjq.bar.TitleBar;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.app.TitleBarFragment;
import com.galbetia.magiccollection.other.AppConfig;
import com.galbetia.magiccollection.widget.BrowserView;
import com.galbetia.magiccollection.widget.StatusLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import timber.log.Timber;

/**
 *    desc   : 网页加载 Fragment
 */
public class BrowserFragment extends TitleBarFragment<AppActivity> implements StatusAction, OnRefreshListener {

    public static BrowserFragment newInstance(String url, String title) {
        BrowserFragment browserFragment = new BrowserFragment();
        Bundle bundle = new Bundle();
        // 把书名号去掉
        title = title.replace("《", "").replace("》", "");
        Timber.e("加载的URL: %s %s", AppConfig.getHostUrl().replace("api/", ""), url);
        Timber.e("加载的网页标题:%s",title);
        bundle.putString("url", String.format("%s%s", AppConfig.getHostUrl().replace("api/", ""), url));
        bundle.putString("title", title);
        browserFragment.setArguments(bundle);
        return browserFragment;
    }

    private TitleBar browserFragmentTitleBar;
    private ProgressBar browserFragmentProgress;
    private StatusLayout browserFragmentHint;
    private SmartRefreshLayout browserFragmentRefresh;
    private BrowserView browserFragmentView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_fragment;
    }

    @Override
    protected void initView() {
        browserFragmentTitleBar = findViewById(R.id.browser_fragment_title_bar);
        browserFragmentProgress = findViewById(R.id.browser_fragment_progress);
        browserFragmentHint = findViewById(R.id.browser_fragment_hint);
        browserFragmentRefresh = findViewById(R.id.browser_fragment_refresh);
        browserFragmentView = findViewById(R.id.browser_fragment_view);
        browserFragmentView.setLifecycleOwner(this);
        browserFragmentRefresh.setOnRefreshListener(this);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return browserFragmentHint;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void initData() {
        // Both keys match the ones newInstance writes, so the fragment should be created through
        // newInstance.
        setTitle(getString("title"));
        // 显示加载中
        showLoading();
        // The clients are installed before loadUrl so that the start, error and finish events of
        // the first load already reach them.
        browserFragmentView.setBrowserViewClient(new AppBrowserViewClient());
        browserFragmentView.setBrowserChromeClient(new AppBrowserChromeClient(browserFragmentView));
        browserFragmentView.loadUrl(getString("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here, and only while the web view has history; otherwise
        // the parent class decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (browserFragmentView.canGoBack()) {
                // 如果有上一个网页的话，就返回到上一个网页
                browserFragmentView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reload();
    }

    @Override
    public void onLeftClick(View v) {
        back();
    }

    /**
     * The fragment removes itself from the activity rather than finishing it; commit() must run
     * before the activity saves its state.
     */
    private void back(){
        getAttachActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown at every page start, including reloads and in-page navigation, and
            // hidden again in onPageFinished.
            browserFragmentProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view's retry button goes through the same reload as pull-to-refresh.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            browserFragmentProgress.setVisibility(View.GONE);
            // This ends the pull-to-refresh animation when a reload was started by pulling, and
            // clears the loading or error state.
            browserFragmentRefresh.finishRefresh();
            showComplete();
        }
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress is WebView's 0–100 value.
            browserFragmentProgress.setProgress(newProgress);
        }

        /**
         * Left empty, so a page icon changes nothing here.
         */
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

        }

        /**
         * Left empty, so the title bar keeps the title from the arguments rather than the page's
         * own title.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    }

    /**
     * Shared by pull-to-refresh and the error view's retry button.
     */
    @CheckNet
    private void reload() {
        browserFragmentView.reload();
    }
}
