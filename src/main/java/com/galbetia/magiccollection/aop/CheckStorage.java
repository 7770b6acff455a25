package com.galbetia.magiccollection.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method runs only while enough storage is free for recording; otherwise a dialog says so.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CheckStorage {

    /**
     * Megabytes that must be free.
     */
    int value() default 100;
}
