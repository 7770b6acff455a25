package com.galbetia.magiccollection.other;

/**
 * Called when the call screen returns.
 */
public interface OnAgoraPhoneListener {
    /**
     * Carries no result data from the call screen.
     */
    void onAgoraPhoneCallBack();
}
