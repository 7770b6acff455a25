/*
 * Forwards call-state changes from TelephonyManager to an OnPhoneListener. init attaches an
 * anonymous PhoneStateListener for LISTEN_CALL_STATE, which maps idle, off-hook and ringing onto
 * the listener's three callbacks.
 */
package com.galbetia.magiccollection.plugIn;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galbetia.magiccollection.other.OnPhoneListener;

import timber.log.Timber;

/**
 * describe：手机呼入电话监听器
 */
public class TelephonyPlugin {

    /**
     * 电话事件监听 借用 TelephonyManager，
     */
    public static void init(TelephonyManager tm, OnPhoneListener onPhoneListener) {
        // The caller gets no handle to this listener, so it cannot later be removed with
        // LISTEN_NONE, and each init call adds one more subscription.
        tm.listen(new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                Timber.i("来电state：%s", state);
                switch (state) {
                    //挂断
                    case TelephonyManager.CALL_STATE_IDLE:
                        // A null onPhoneListener is allowed; states are then only logged.
                        if (onPhoneListener != null) {
                            onPhoneListener.onPhoneIdleCallback();
                        }
                        break;
                    //摘机
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (onPhoneListener != null) {
                            onPhoneListener.onPhoneOffHookCallBack();
                        }
                        break;
                    //来电
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (onPhoneListener != null) {
                            onPhoneListener.onPhoneRingingCallBack();
                        }
                        break;
                }
                super.onCallStateChanged(state, phoneNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

}
