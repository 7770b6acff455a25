package com.galbetia.magiccollection.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A bordered text button whose press look and click are driven by its owner's touch listener:
 * the owner calls performClick when the finger is lifted inside ({@link #atPresentView}), so the
 * view itself does not click on ACTION_UP.
 */
public class BorderButton extends AppCompatTextView {

    public BorderButton(Context context) {
        this(context, null);
    }

    public BorderButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the touch point of this event (in this view's coordinates) lies inside the view.
     */
    public boolean atPresentView(MotionEvent event) {
        // Bounds are inclusive, so a point exactly on the right or bottom edge counts as inside.
        return event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Ends the press like a cancel, so the only click is the owner's performClick.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // Down and move go through normally and keep the pressed look.
        return super.onTouchEvent(event);
    }
}
