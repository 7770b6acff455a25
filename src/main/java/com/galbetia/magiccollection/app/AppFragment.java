/*
 * Base fragment that is its own HTTP listener. onStart shows the attached activity's wait dialog
 * and onEnd hides it, so subclasses override only onSucceed and onFail. The dialog calls do
 * nothing while the fragment has no activity, for example after it is detached during a request.
 */
package com.galbetia.magiccollection.app;

import com.galbetia.magiccollection.action.ToastAction;
import com.hjq.http.listener.OnHttpListener;
import com.kevin.base.BaseFragment;

import okhttp3.Call;

/**
 * Fragment of an AppActivity. Its requests show the activity's wait dialog while they run.
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements ToastAction, OnHttpListener<Object> {

    public void showDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.showDialog();
        }
    }

    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.hideDialog();
        }
    }

    /**
     * 是否是中文
     */
    public boolean isChinese() {
        // Unlike the dialog methods, this reads the activity without a null check, so call it only
        // while attached.
        return getAttachActivity().isChinese();
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {}

    @Override
    public void onFail(Exception e) {}

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}
