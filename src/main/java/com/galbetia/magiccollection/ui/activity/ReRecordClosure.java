/*
 * Carries the activity, the boxed position and the join point into the permissions aspect; when
 * the aspect proceeds, run unboxes them and calls doReRecord.
 */
package com.galbetia.magiccollection.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReRecordClosure extends AroundClosure {
    public ReRecordClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AgoraCallingActivity.doReRecord((AgoraCallingActivity) state[0], ((Integer) state[1]).intValue(), (JoinPoint) state[2]);
        return null;
    }
}
