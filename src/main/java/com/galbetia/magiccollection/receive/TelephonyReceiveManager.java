/*
 * Holds the last seen phone state as one process-wide value, starting at idle, with the instance
 * created lazily by double-checked locking.
 */
package com.galbetia.magiccollection.receive;

import android.telephony.TelephonyManager;

public class TelephonyReceiveManager {
    private static TelephonyReceiveManager telephonyReceiveManager ;
    private String EXTRA_STATE = TelephonyManager.EXTRA_STATE_IDLE;

    public static TelephonyReceiveManager getInstance(){
        if (telephonyReceiveManager == null) {
            synchronized (TelephonyReceiveManager.class) {
                if (telephonyReceiveManager == null) {
                    telephonyReceiveManager = new  TelephonyReceiveManager();
                }
            }
        }
        return telephonyReceiveManager;
    }

    public String getExtraState(){
        return EXTRA_STATE;
    }

    public void setExtraState(String extra_state){
        // This is a plain unsynchronized field, overwritten with whatever string is passed and not
        // checked against the three states.
        EXTRA_STATE=extra_state;
    }
}
