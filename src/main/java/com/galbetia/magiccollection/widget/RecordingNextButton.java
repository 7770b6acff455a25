/*
 * Next button that keeps its own enabled flag and starts disabled. next() reaches the listener
 * only while the flag is set, and the icon is swapped to match each state.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galbetia.magiccollection.R;

public class RecordingNextButton extends AppCompatImageView {
    private RecordingNextButton.RecordingNextListener nextListener;
    /**
     * Kept apart from View.setEnabled, which this class never calls, so the view still receives
     * clicks and next() does the gating.
     */
    private boolean enable;

    public RecordingNextButton(Context context) {
        this(context, null);
    }

    public RecordingNextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingNextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disables();
    }

    public void disables() {
        enable = false;
        setImageResource(R.drawable.recording_next_disable_ic);
    }


    /**
     * Does nothing while disabled or while no listener is set, so callers can call it on every
     * click.
     */
    public void next() {
        if (enable) {
            if (nextListener != null) {
                nextListener.onNext();
            }
        }
    }

    public void enable() {
        enable = true;
        setImageResource(R.drawable.recording_next_ic);
    }

    public boolean isEnable() {
        return enable;
    }


    public void setOnListener(RecordingNextButton.RecordingNextListener nextListener) {
        this.nextListener = nextListener;
    }

    public RecordingNextListener getOnListener() {
        return nextListener;
    }

    public interface RecordingNextListener {
        void onNext();
    }

}
