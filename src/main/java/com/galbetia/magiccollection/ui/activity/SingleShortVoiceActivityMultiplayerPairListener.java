/*
 * Bridges MultiplayerPairDialog to its activity: confirming starts the repeat check request and
 * cancelling hides the repeat check dialog.
 */
package com.galbetia.magiccollection.ui.activity;

import com.galbetia.magiccollection.ui.dialog.MultiplayerPairDialog;

class SingleShortVoiceActivityMultiplayerPairListener implements MultiplayerPairDialog.OnMultiplayerPairListener {
    final SingleShortVoiceActivity activity;

    SingleShortVoiceActivityMultiplayerPairListener(SingleShortVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMultiplayerPairCallBack() {
        // No state is kept here; each callback goes straight to the activity.
        activity.postCheckRepeatPythonApi();
    }

    @Override
    public void onCancel() {
        activity.hideRepeatPythonDialog();
    }
}
