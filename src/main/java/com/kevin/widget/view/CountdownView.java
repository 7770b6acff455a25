/*
 * start saves the current text, disables the view and posts itself. Each run shows the seconds
 * left and posts again after 1000 ms. When the count reaches zero, stop restores the saved text
 * and enables the view.
 */
package com.kevin.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that counts down 60 seconds after {@link #start()}, disabled while it counts.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;

    /** 当前剩余秒数 */
    private int mCurrentSecond;

    /** 倒计时前的文本 */
    private CharSequence mRecordText;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(this);
        if (mCurrentSecond == 0) {
            // The text is saved only when no countdown is running, so restarting mid-count does
            // not save a text such as "37 s" as the original.
            mRecordText = getText();
        }
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        post(this);
    }

    public void stop() {
        removeCallbacks(this);
        mCurrentSecond = 0;
        setText(mRecordText);
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            stop();
        } else {
            // The post-decrement shows 60, then 59, down to 1. The next run finds 0 and calls
            // stop, about 60 seconds after start.
            setText(mCurrentSecond-- + " s");
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick, so it does not run on a detached view.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
