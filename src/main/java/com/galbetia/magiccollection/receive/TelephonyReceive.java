/*
 * Turns phone-state broadcasts into OnPhoneListener callbacks, firing each callback once per state
 * change. onReceive reads EXTRA_STATE and compares it with the last state kept in the
 * TelephonyReceiveManager singleton. Only when the two differ does it store the new state and call
 * the matching callback. The singleton starts at idle, so an idle broadcast before any call fires
 * nothing.
 */
package com.galbetia.magiccollection.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galbetia.magiccollection.other.OnPhoneListener;

import timber.log.Timber;

/**
 * describe：EXTRA_STATE_IDLE 待机；EXTRA_STATE_OFFHOOK 通话；EXTRA_STATE_RINGING 响铃状态
 */

public class TelephonyReceive extends BroadcastReceiver {

    private OnPhoneListener mPhoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast must carry EXTRA_STATE, since state is compared below without a null
        // check.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // 来电 电话铃声响起
        if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            Timber.d("来电响铃 : %s %s", TelephonyReceiveManager.getInstance().getExtraState(), !TelephonyReceiveManager.getInstance().getExtraState().equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING));
            // 来电 电话铃声响起
            if (!TelephonyReceiveManager.getInstance().getExtraState().equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                TelephonyReceiveManager.getInstance().setExtraState(TelephonyManager.EXTRA_STATE_RINGING);
                Timber.d("来电响铃: %s ", TelephonyReceiveManager.getInstance().getExtraState());
                if (mPhoneListener != null) {
                    mPhoneListener.onPhoneRingingCallBack();
                }
            }
        } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            Timber.d("接听来电 : %s %s", TelephonyReceiveManager.getInstance().getExtraState(), !TelephonyReceiveManager.getInstance().getExtraState().equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK));
            // 接听来电
            if (!TelephonyReceiveManager.getInstance().getExtraState().equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                TelephonyReceiveManager.getInstance().setExtraState(TelephonyManager.EXTRA_STATE_OFFHOOK);
                Timber.d("接听来电: %s ", TelephonyReceiveManager.getInstance().getExtraState());
                if (mPhoneListener != null) {
                    mPhoneListener.onPhoneOffHookCallBack();
                }
            }
        } else {
            if (!TelephonyReceiveManager.getInstance().getExtraState().equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                TelephonyReceiveManager.getInstance().setExtraState(TelephonyManager.EXTRA_STATE_IDLE);
                Timber.d("接收到状态: %s ", TelephonyReceiveManager.getInstance().getExtraState());
                if (mPhoneListener != null) {
                    mPhoneListener.onPhoneIdleCallback();
                }
            }
        }

    }

    /**
     * The listener can be set or replaced at any time; broadcasts that arrive before it is set
     * still update the shared state, so their transition is not replayed later.
     */
    public void setPhoneStateListener(OnPhoneListener phoneListener){
        mPhoneListener = phoneListener;
    }
}
