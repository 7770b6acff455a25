/*
 * Gates methods marked CheckStorage on free space. The annotation's megabyte value goes to
 * FileSizeUtil.isRecord, and either the method proceeds or a message dialog is shown instead.
 */
package com.galbetia.magiccollection.aop;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.other.FileSizeUtil;
import com.galbetia.magiccollection.ui.dialog.MessageConfirmDialog;
import com.kevin.base.ActivityManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import timber.log.Timber;

/**
 * {@link CheckStorage}: the method runs when the annotated number of megabytes is free; otherwise
 * a dialog over the top activity says the space is insufficient.
 */
@Aspect
public class CheckStorageAspect {

    /**
     * The single instance that aspectOf returns.
     */
    private static final CheckStorageAspect INSTANCE = new CheckStorageAspect();

    public static CheckStorageAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.galbetia.magiccollection.aop.CheckStorage * *(..)) && com.galbetia.magiccollection.aop.SingleClickAspect.notHandWoven()")
    public void method() {}

    /**
     * The annotation is bound as a parameter, so its value reaches the check (100 MB by default).
     */
    @Around("method() && @annotation(checkStorage)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckStorage checkStorage) throws Throwable {
        // With @CheckStorage(200), isRecord(200) decides. When it is false, the method body never
        // runs and the dialog only informs the user, with no retry.
        if (FileSizeUtil.isRecord(checkStorage.value())) {
            Timber.e("存储检测 执行原方法");
            joinPoint.proceed();
        } else {
            Timber.e("存储检测 弹窗");
            new MessageConfirmDialog.Builder(ActivityManager.getInstance().getTopActivity()).setMessage(R.string.insufficient_space).show();
        }
    }
}
