/*
 * Gates methods marked CheckNet on connectivity at call time. The advice gets ConnectivityManager
 * through the application held by ActivityManager, and it shows the network toast instead of
 * running the method only when the active network is missing or not connected.
 */
package com.galbetia.magiccollection.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.galbetia.magiccollection.R;
import com.hjq.toast.ToastUtils;
import com.kevin.base.ActivityManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * {@link CheckNet}: without a connected network a toast is shown and the method is skipped. When
 * the application or ConnectivityManager is unavailable the method runs.
 */
@Aspect
public class CheckNetAspect {

    /**
     * aspectOf returns this same instance on every call.
     */
    private static final CheckNetAspect INSTANCE = new CheckNetAspect();

    public static CheckNetAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Matches the execution of any method annotated CheckNet, except in the classes that
     * notHandWoven excludes.
     */
    @Pointcut("execution(@com.galbetia.magiccollection.aop.CheckNet * *(..)) && com.galbetia.magiccollection.aop.SingleClickAspect.notHandWoven()")
    public void method() {}

    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                // A null NetworkInfo means there is no active network, which is treated the same
                // as disconnected.
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        // Runs the method with its original arguments. It is reached when connected, or when the
        // check could not be made.
        joinPoint.proceed();
    }
}
