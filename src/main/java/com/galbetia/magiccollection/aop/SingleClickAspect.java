/*
 * Debounces methods marked SingleClick. A tag is built from the fully qualified declaring type,
 * the method name and each argument, then compared with the last accepted call. The call is either
 * dropped, or recorded and run.
 */
package com.galbetia.magiccollection.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;

import timber.log.Timber;

/**
 * Debounce for {@link SingleClick}. The tag is "DeclaringType.method(args)"; a call is dropped when
 * it repeats the last accepted tag within the annotation's interval. AgoraCallingActivity is woven
 * by hand with the same logic and reads the state through the static accessors below.
 */
@Aspect
public class SingleClickAspect {

    /**
     * aspectOf always returns this instance, so all annotated methods share one mLastTime and
     * mLastTag.
     */
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    /** 最近一次点击的时间 */
    private long mLastTime;

    /** 最近一次点击的标记 */
    private String mLastTag;

    /** Leaves out the classes woven by hand; every aspect's pointcut ends with it. */
    @Pointcut("!within(com.galbetia.magiccollection.ui.activity.AgoraCallingActivity)"
            + " && !within(com.galbetia.magiccollection.ui.activity.SingleShortVoiceActivity)")
    public void notHandWoven() {}

    @Pointcut("execution(@com.galbetia.magiccollection.aop.SingleClick * *(..)) && notHandWoven()")
    public void method() {}

    @Around("method() && @annotation(singleClick)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        StringBuilder builder = new StringBuilder(signature.getDeclaringType().getName() + "." + signature.getName());
        builder.append("(");
        Object[] args = joinPoint.getArgs();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            // Each argument is appended in its string form (null gives "null"), so two calls whose
            // arguments print the same count as a repeat.
            builder.append(args[i]);
        }
        builder.append(")");
        String tag = builder.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // mLastTime starts at 0, so the first call always passes. With value 1000 and a tag
        // accepted at 5000 ms, the same tag at 5600 ms is dropped, while a different tag passes at
        // once.
        if (currentTimeMillis - mLastTime < singleClick.value() && tag.equals(mLastTag)) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
            return;
        }
        // Only accepted calls update the state, so a dropped call does not extend the window: a
        // repeat at 6100 ms passes, 1100 ms after 5000.
        mLastTime = currentTimeMillis;
        mLastTag = tag;
        joinPoint.proceed();
    }

    /**
     * Static access to the debounce fields from outside the aspect, so the classes excluded by
     * notHandWoven read and write the same instance state.
     */
    public static long ajc$inlineAccessFieldGet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long time) {
        aspect.mLastTime = time;
    }

    public static String ajc$inlineAccessFieldGet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void ajc$inlineAccessFieldSet$com_galbetia_magiccollection_aop_SingleClickAspect$com_galbetia_magiccollection_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect, String tag) {
        aspect.mLastTag = tag;
    }
}
