package com.galbetia.magiccollection.action;

import android.view.View;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.widget.StatusLayout;

/**
 * Loading / empty / error states shown over the content by the implementer's StatusLayout.
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    default void showLoading() {
        showLayout(R.string.status_layout_loading, null);
    }

    /**
     * Hides the state layout and uncovers the content.
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null && layout.isShow()) {
            layout.hide();
        }
    }

    default void showEmpty() {
        showLayout(R.string.status_layout_no_data, null);
    }

    /**
     * Shows the error state; a click on it runs {@code retry}.
     */
    default void showError(View.OnClickListener retry) {
        showLayout(R.string.status_layout_error, retry);
    }

    default void showLayout(int hintId, View.OnClickListener retry) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setHint(layout.getContext().getString(hintId));
        layout.setOnRetryListener(retry);
    }
}
