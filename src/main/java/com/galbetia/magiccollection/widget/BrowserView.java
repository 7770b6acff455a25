/*
 * Configures a WebView with JavaScript and DOM storage and ties it to an AndroidX lifecycle. Once
 * setLifecycleOwner registers the view as an observer, onStateChanged pauses and resumes the page
 * and its timers along with the owner. When the owner is destroyed, the view unregisters itself,
 * stops loading, leaves its parent and then destroys itself. The two setters accept only the app's
 * own client subclasses.
 */
package com.galbetia.magiccollection.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The app's web view: JavaScript on, and paused, resumed and destroyed with its lifecycle owner.
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(@NonNull Context context) {
        this(context, null);
    }

    public BrowserView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /** Follows the owner's lifecycle: pause, resume and, when the owner is destroyed, destroy. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // Lifecycle handling starts only after this call; until then nothing here pauses or
        // destroys the view.
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                // resumeTimers and pauseTimers are global WebView calls, so they affect every
                // WebView in the process, not only this one.
                resumeTimers();
                break;
            case ON_PAUSE:
                onPause();
                pauseTimers();
                break;
            case ON_DESTROY:
                // Unregistering first means no further events reach the view after it is
                // destroyed.
                source.getLifecycle().removeObserver(this);
                stopLoading();
                // The view is removed from its parent before destroy(), since a WebView is meant
                // to be destroyed only after it leaves the view hierarchy.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                removeAllViews();
                destroy();
                break;
            default:
                break;
        }
    }

    public void setBrowserViewClient(BrowserViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(BrowserChromeClient client) {
        setWebChromeClient(client);
    }

    /** Page load events; pages open inside this view. */
    public static class BrowserViewClient extends WebViewClient {
    }

    /** Page progress, title and icon events of one browser view. */
    public static class BrowserChromeClient extends WebChromeClient {

        public BrowserChromeClient(BrowserView view) {
        }
    }
}
