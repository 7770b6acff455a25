/*
 * Around-advice closure that replays SingleShortVoiceActivity's click handling through
 * onClick_aroundBody2.
 */
package com.galbetia.magiccollection.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SingleShortVoiceActivityOnClickClosure extends AroundClosure {
    public SingleShortVoiceActivityOnClickClosure(Object[] args){
        super(args);
    }
    @Override
    public Object run(Object[] args){
        // The args parameter is ignored; the state captured at construction holds the activity,
        // the clicked view and the join point in that order, and null is returned because that
        // body returns nothing.
        Object[] state = this.state;
        SingleShortVoiceActivity.onClick_aroundBody2((SingleShortVoiceActivity)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
