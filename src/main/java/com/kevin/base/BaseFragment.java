/*
 * Fragment base. It keeps the host activity, cast to A, from attach to detach, and inflates the
 * layout given by getLayoutId. Once the view exists it runs initView and then initData. onResume
 * tells onFragmentResume whether this is the first resume since the view was made. mShown is reset
 * on onDestroyView, so a recreated view reports first again. Key events pass through visible child
 * BaseFragments before this fragment's own onKeyDown.
 */
package com.kevin.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kevin.base.action.BundleAction;
import com.kevin.base.action.ClickAction;
import com.kevin.base.action.HandlerAction;
import com.kevin.base.action.ResourcesAction;

/**
 * Fragment base: layout, views and data set up when the view is made, and a resume callback that
 * tells the first showing apart from later ones.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment
        implements ClickAction, HandlerAction, BundleAction, ResourcesAction {

    /** Activity 对象 */
    private A mActivity;

    /** 当前视图是否已经显示过 */
    private boolean mShown;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A erases to BaseActivity, so a host that is not a BaseActivity fails this cast with a
        // ClassCastException.
        mActivity = (A) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout ID of zero or less gives no view. onViewCreated then does not run, and neither
        // do initView or initData.
        return getLayoutId() > 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after the view is made passes true. A pause followed by a resume passes
        // false, and after onDestroyView the next resume passes true again.
        boolean first = !mShown;
        mShown = true;
        onFragmentResume(first);
    }

    /**
     * Called on every resume; first is true on the first one after the view was made.
     */
    protected void onFragmentResume(boolean first) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public A getAttachActivity() {
        return mActivity;
    }

    @Nullable
    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // requireView throws before the view is created or after it is destroyed.
        return requireView().findViewById(id);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /**
     * Hands a key event to the shown child fragments, then to {@link #onKeyDown}.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible()
                    && ((BaseFragment<?>) fragment).dispatchKeyEvent(event)) {
                return true;
            }
        }
        // Only ACTION_DOWN reaches onKeyDown; an up event returns false unless a child fragment
        // consumed it.
        return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(event.getKeyCode(), event);
    }

    /** 按键按下，返回 true 表示已处理 */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
