package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Holds a screen's content and lays a status page over it: loading (a spinner), or an icon with a
 * hint such as empty or error. A click on the page calls the retry listener.
 */
public class StatusLayout extends FrameLayout {

    private LinearLayout mStatusView;
    private ProgressBar mProgressView;
    private ImageView mIconView;
    private TextView mHintView;
    private OnClickListener mRetryListener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the status page over the content. */
    public void show() {
        // The page is built on first use; hide() and isShow() work without building it.
        initStatusView();
        if (mStatusView.getVisibility() != VISIBLE) {
            mStatusView.setVisibility(VISIBLE);
        }
        // Children added after the page would draw above it. Moving the page to the end of the
        // child list keeps it on top.
        mStatusView.bringToFront();
    }

    /** Hides the status page, showing the content again. */
    public void hide() {
        if (mStatusView != null) {
            // Hidden, not removed, so the next show() reuses the same views.
            mStatusView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return mStatusView != null && mStatusView.getVisibility() == VISIBLE;
    }

    /** Shows a spinner in place of the icon (true) or the icon again (false). */
    public void setLoading(boolean loading) {
        initStatusView();
        mProgressView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            mIconView.setVisibility(GONE);
        } else {
            // Without a drawable the icon stays hidden, so it leaves no blank gap.
            mIconView.setVisibility(mIconView.getDrawable() == null ? GONE : VISIBLE);
        }
    }

    /** The icon of the page; 0 for none. */
    public void setIcon(@DrawableRes int id) {
        setIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    public void setIcon(Drawable drawable) {
        initStatusView();
        mIconView.setImageDrawable(drawable);
        // The icon stays hidden while the spinner shows; setLoading(false) brings it back.
        mIconView.setVisibility(drawable == null || mProgressView.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** The hint text of the page; 0 for none. */
    public void setHint(@StringRes int id) {
        setHint(id == 0 ? null : getResources().getString(id));
    }

    public void setHint(CharSequence text) {
        initStatusView();
        mHintView.setText(text);
        // Empty or null text hides the view, so its top padding leaves no gap.
        mHintView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** Called when the status page is clicked; null for none. The page takes every touch while shown. */
    public void setOnRetryListener(@Nullable OnClickListener listener) {
        mRetryListener = listener;
    }

    private void initStatusView() {
        if (mStatusView != null) {
            return;
        }
        Context context = getContext();
        // 16dp is 48 px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mStatusView = new LinearLayout(context);
        mStatusView.setOrientation(LinearLayout.VERTICAL);
        mStatusView.setGravity(Gravity.CENTER);
        mStatusView.setPadding(padding, padding, padding, padding);
        mStatusView.setBackgroundColor(Color.WHITE);
        // Set even without a retry listener: setOnClickListener makes the page clickable, so
        // touches never reach the content under it.
        mStatusView.setOnClickListener(v -> {
            if (mRetryListener != null) {
                mRetryListener.onClick(v);
            }
        });
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        mIconView = new ImageView(context);
        mIconView.setVisibility(GONE);
        mHintView = new TextView(context);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setPadding(0, padding, 0, 0);
        mHintView.setVisibility(GONE);
        mStatusView.addView(mProgressView);
        mStatusView.addView(mIconView);
        mStatusView.addView(mHintView);
        // Built hidden; only show() makes it visible.
        mStatusView.setVisibility(GONE);
        // Fills the layout so the page covers all of the content.
        addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
