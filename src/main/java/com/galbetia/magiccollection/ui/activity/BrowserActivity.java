/*
 * Opens a URL in a BrowserView and mirrors page state onto the progress bar and the status layout.
 * The view client shows the bar at page start and hides it with the status page at finish, and the
 * chrome client feeds it progress numbers. A load error swaps in an error page whose retry
 * reloads. Title and URL arrive as intent extras written by start.
 */
package com.galbetia.magiccollection.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.StatusAction;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.widget.BrowserView;
import com.galbetia.magiccollection.widget.StatusLayout;

/**
 * Shows a web page (full URL) with its title in the title bar, a load progress bar and an error
 * page with retry. Back walks the page history before it closes the screen.
 */
public class BrowserActivity extends AppActivity implements StatusAction {

    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";

    /**
     * From a non-Activity context, such as the application, NEW_TASK is required or startActivity
     * throws.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        // 把书名号去掉
        intent.putExtra(INTENT_KEY_TITLE, title == null ? null : title.replace("《", "").replace("》", ""));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ProgressBar browserProgress;
    private StatusLayout browserHint;
    private BrowserView browserView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        browserProgress = findViewById(R.id.browser_progress);
        browserHint = findViewById(R.id.browser_hint);
        browserView = findViewById(R.id.browser_view);
        // Passes this screen as the lifecycle owner so the BrowserView can follow its lifecycle.
        browserView.setLifecycleOwner(this);
    }

    @Override
    protected void initData() {
        setTitle(getString(INTENT_KEY_TITLE));
        // 显示加载中
        showLoading();
        // Both clients are set before loadUrl so that the first page's callbacks reach them.
        browserView.setBrowserViewClient(new AppBrowserViewClient());
        browserView.setBrowserChromeClient(new AppBrowserChromeClient(browserView));
        browserView.loadUrl(getString(INTENT_KEY_URL));
    }

    @Override
    public StatusLayout getStatusLayout() {
        return browserHint;
    }

    @Override
    public void onBackPressed() {
        // 如果有上一个网页的话，就返回到上一个网页
        if (browserView.canGoBack()) {
            // goBack consumes the press; the screen closes only when no history is left.
            browserView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @CheckNet
    private void reload() {
        // The loading page replaces the error page while the reload runs.
        showLoading();
        browserView.reload();
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs at every page start, including links followed inside the page and history
            // steps.
            browserProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Posted so that it lands after onPageFinished, which hides the status page.
            post(() -> showError(listener -> reload()));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            browserProgress.setVisibility(View.GONE);
            // Hides the status page after every load, including a failed one.
            showComplete();
        }
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, so the bar's scale has to match that range.
            browserProgress.setProgress(newProgress);
        }
    }
}
