package com.galbetia.magiccollection.other;

/**
 * Phone call state changes of the device.
 */
public interface OnPhoneListener {

    /**
     * Idle: no call is ringing or in progress.
     */
    void onPhoneIdleCallback();

    void onPhoneOffHookCallBack();

    void onPhoneRingingCallBack();
}
