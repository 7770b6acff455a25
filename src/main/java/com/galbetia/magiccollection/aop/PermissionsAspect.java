/*
 * Wraps methods marked Permissions in an XXPermissions request on the top activity. The method
 * body is deferred into the grant callback, so it runs after the user answers, not inside the
 * original call.
 */
package com.galbetia.magiccollection.aop;

import android.app.Activity;

import com.galbetia.magiccollection.other.PermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kevin.base.ActivityManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import java.util.List;

import timber.log.Timber;

/**
 * {@link Permissions}: asks for the permissions on the top activity and runs the method once all
 * are granted; a denial is handled by PermissionCallback.
 */
@Aspect
public class PermissionsAspect {

    /**
     * The single instance that aspectOf returns.
     */
    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.galbetia.magiccollection.aop.Permissions * *(..)) && com.galbetia.magiccollection.aop.SingleClickAspect.notHandWoven()")
    public void method() {}

    @Around("method() && @annotation(permissions)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        // With no foreground activity, no request can be shown, so the call is logged and dropped.
        Activity activity = ActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            Timber.e("权限申请 没有可用的 Activity");
            return;
        }
        XXPermissions.with(activity)
                .permission(permissions.value())
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // A partial grant (all is false) skips the method. It runs only when every
                        // requested permission is granted.
                        if (!all) {
                            return;
                        }
                        try {
                            // proceed runs after the advice has already returned, so any return
                            // value is lost. Exceptions are logged here instead of reaching the
                            // caller.
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            Timber.e(throwable);
                        }
                    }
                });
    }
}
