package com.galbetia.magiccollection.other;

/**
 * Called when the paired-call screen of the callee returns.
 */
public interface OnAgoraPairCalledActivityCallback {
    /**
     * Carries no result data from the callee screen.
     */
    void onAgoraPairCalledActivityResult();
}
