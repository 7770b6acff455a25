/*
 * Base for activities. onCreate runs initLayout, initView and initData in that order, so
 * subclasses find their views after the layout is set. startActivityForResult pairs each launch
 * with a callback under a request code that is not in use. onActivityResult removes that callback
 * and calls it, or passes the result to the framework when no callback matches. Key events are
 * offered first to visible BaseFragments, and work posted through HandlerAction is removed on
 * destroy.
 */
package com.kevin.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.kevin.base.action.BundleAction;
import com.kevin.base.action.ClickAction;
import com.kevin.base.action.HandlerAction;

import java.util.Random;

/**
 * Activity base: layout, views and data set up in order, result callbacks, click and key helpers.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements ClickAction, HandlerAction, BundleAction {

    /** Activity 回调集合 */
    private SparseArray<OnActivityCallback> mActivityCallbacks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the window and the restored state exist before the views
        // are set up.
        initActivity();
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected void initLayout() {
        // A layout ID of zero or less skips setContentView, and the subclass must then set its
        // content itself.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    /** 布局 ID */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** 内容布局 */
    public ViewGroup getContentView() {
        // The window's content frame, which is the parent of the layout set by initLayout.
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getActivity() {
        return this;
    }

    @Nullable
    @Override
    public Bundle getBundle() {
        // Null when the intent carries no extras; the BundleAction getters then return their
        // defaults.
        return getIntent().getExtras();
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Starts an activity and hands its result to the callback.
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        // The callback map is created on the first launch that uses a callback.
        if (mActivityCallbacks == null) {
            mActivityCallbacks = new SparseArray<>(1);
        }
        // 请求码只能用低 16 位
        int requestCode;
        do {
            // 1 << 16 is 65536, so codes lie in 0..65535. The loop draws again while a code is
            // taken, so two pending launches never share one.
            requestCode = new Random().nextInt(1 << 16);
        } while (mActivityCallbacks.get(requestCode) != null);
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Codes with no stored callback, such as those from the framework's own
        // startActivityForResult overloads, go to super.
        OnActivityCallback callback = mActivityCallbacks == null ? null : mActivityCallbacks.get(requestCode);
        if (callback != null) {
            // The entry is removed before the callback runs, so each callback fires at most once
            // and its code becomes free again.
            mActivityCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 隐藏软键盘 */
    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the focused view is an input box and the touch lands outside it.
     */
    public boolean isHideInput(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            // Only an EditText can trigger hiding; any other focused view returns false.
            return false;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = event.getX();
        float y = event.getY();
        // The box is the view's window position plus its size, and points on the edge count as
        // inside. For example, a view at (100, 200) sized 300×80 has y 280 inside and y 290
        // outside.
        return x < location[0] || x > location[0] + view.getWidth() || y < location[1] || y > location[1] + view.getHeight();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 按键事件先交给显示中的 Fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The first visible BaseFragment that handles the event ends the dispatch; later
            // fragments and the activity do not see it.
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment<?>) fragment).dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every runnable this activity posted through HandlerAction, so none of them runs
        // after destruction.
        removeCallbacks();
    }

    public interface OnActivityCallback {

        /**
         * @param resultCode 结果码
         * @param data       数据
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
