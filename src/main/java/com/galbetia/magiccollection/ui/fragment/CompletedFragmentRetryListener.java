/*
 * Handles the retry button in the error state of the completed list by requesting page one again
 * through the fragment held by the callback.
 */
package com.galbetia.magiccollection.ui.fragment;

import android.view.View;

import com.galbetia.magiccollection.aop.SingleClick;

class CompletedFragmentRetryListener implements View.OnClickListener {

    final CompletedFragmentCallback callback;

    CompletedFragmentRetryListener(CompletedFragmentCallback callback) {
        this.callback = callback;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // A retry always restarts from page one, even when the failed request was a load-more.
        callback.fragment.sendGetInProgressList(true);
    }
}
