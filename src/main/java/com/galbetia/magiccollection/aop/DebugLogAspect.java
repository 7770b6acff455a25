/*
 * Traces methods marked DebugLog through Timber, under the tag DebugLog. It writes one debug line
 * on entry with the arguments, and one on exit with the elapsed milliseconds.
 */
package com.galbetia.magiccollection.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;

import java.util.Arrays;

import timber.log.Timber;

/**
 * {@link DebugLog}: logs the call with its arguments, then its exit with the time it took.
 */
@Aspect
public class DebugLogAspect {

    private static final DebugLogAspect INSTANCE = new DebugLogAspect();

    public static DebugLogAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.galbetia.magiccollection.aop.DebugLog * *(..)) && com.galbetia.magiccollection.aop.SingleClickAspect.notHandWoven()")
    public void method() {}

    @Around("method()")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String name = signature.getDeclaringType().getSimpleName() + "." + signature.getName();
        // Timber's tag applies only to the next log call, so it is set again before the exit line.
        Timber.tag("DebugLog");
        Timber.d("⇢ %s%s", name, Arrays.toString(joinPoint.getArgs()));
        long startTime = System.currentTimeMillis();
        try {
            // Returns the method's own result. The finally block logs the exit even when the
            // method throws, and the exception still propagates. A call that runs from 1000 ms to
            // 1025 ms logs "[25 ms]".
            return joinPoint.proceed();
        } finally {
            Timber.tag("DebugLog");
            Timber.d("⇠ %s [%d ms]", name, System.currentTimeMillis() - startTime);
        }
    }
}
