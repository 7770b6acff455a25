package com.galbetia.magiccollection.action;

import android.view.View;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.widget.StatusLayout;

/**
 * Loading / empty / error pages shown over the content by the implementer's StatusLayout.
 */
public interface StatusAction {

    StatusLayout getStatusLayout();

    /**
     * A null layout means the screen has no status page, and every method here then does nothing.
     */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        layout.setLoading(true);
        layout.setHint(R.string.status_layout_loading);
        // Clears the retry left by an earlier error page, so a tap during loading does nothing.
        layout.setOnRetryListener(null);
    }

    /**
     * Hides the status page and uncovers the content.
     */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // The layout is hidden only while it is shown, so repeated calls do nothing extra.
        if (layout != null && layout.isShow()) {
            layout.hide();
        }
    }

    default void showEmpty() {
        // Passes no retry listener, so the empty page ignores taps.
        showLayout(R.drawable.status_empty_ic, R.string.status_layout_empty, null);
    }

    /**
     * Shows the error page; a click on it runs {@code retry}.
     */
    default void showError(View.OnClickListener retry) {
        showLayout(R.drawable.status_error_ic, R.string.status_layout_error, retry);
    }

    default void showLayout(int iconId, int hintId, View.OnClickListener retry) {
        StatusLayout layout = getStatusLayout();
        if (layout == null) {
            return;
        }
        layout.show();
        // Turns off the loading state that showLoading may have left on.
        layout.setLoading(false);
        layout.setIcon(iconId);
        layout.setHint(hintId);
        layout.setOnRetryListener(retry);
    }
}
