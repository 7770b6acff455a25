/*
 * Carries the activity, corpus bean, theme, channel and join point into the permissions aspect;
 * when the aspect proceeds, run passes them in that order to startPhoneStorageGuard for the
 * storage check.
 */
package com.galbetia.magiccollection.ui.activity;

import com.galbetia.magiccollection.http.api.FindCorpus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartPhoneClosure extends AroundClosure {
    public StartPhoneClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AgoraCallingActivity.startPhoneStorageGuard((AgoraCallingActivity) state[0], (FindCorpus.Bean) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
        return null;
    }

}
