package com.galbetia.magiccollection.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Drops a repeated call of the same method with the same arguments within {@link #value()} ms.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {

    /**
     * In milliseconds. A value of 0 or less never drops a call.
     */
    long value() default 1000;
}
