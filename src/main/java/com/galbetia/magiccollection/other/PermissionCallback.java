package com.galbetia.magiccollection.other;

import android.content.Context;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.App;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.kevin.base.ActivityManager;

import java.util.List;

/**
 * Permission callback whose denial tells the user; a permanent denial also opens the app's
 * permission settings. Subclasses implement onGranted.
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // A permanent denial can only be undone in the system settings, so that case opens them.
        if (never) {
            ToastUtils.show(R.string.other_permission_never_granted);
            Context context = ActivityManager.getInstance().getTopActivity();
            // The top activity is preferred; with none open, the application context is used
            // instead.
            XXPermissions.startPermissionActivity(context != null ? context : App.getInstance());
        } else {
            ToastUtils.show(R.string.other_permission_denied);
        }
    }
}
