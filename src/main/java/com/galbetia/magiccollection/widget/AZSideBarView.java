/*
 * Draws a vertical column of index letters and turns touches on it into letter selections.
 * setLetters supplies the letters and asks for a new measure and draw. onMeasure sizes the bar
 * from the letter count, and onDraw paints each letter centred in an equal slice of the height,
 * highlighting mSelected. onTouchEvent maps the finger's y to a slice, updates mSelected and
 * notifies the listener only when the slice changes. Lifting the finger or a cancel clears the
 * highlight without a callback.
 */
package com.galbetia.magiccollection.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galbetia.magiccollection.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical letter index: touching or sliding over a letter reports it to the listener.
 */
public class AZSideBarView extends View {

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Never null, because setLetters replaces null with an empty list; the draw and touch code
     * check for emptiness before dividing by the size.
     */
    private List<String> mLetters = new ArrayList<>();
    /**
     * -1 means no highlighted letter; it is set again on lift, on cancel and when new letters
     * arrive.
     */
    private int mSelected = -1;
    private OnLetterChangeListener mListener;

    public AZSideBarView(Context context) {
        this(context, null);
    }

    public AZSideBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AZSideBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        mLetters = letters == null ? new ArrayList<>() : letters;
        mSelected = -1;
        // A new layout is needed because the wanted height depends on the letter count.
        requestLayout();
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24dp of width and 18dp per letter, and resolveSize lets the parent's spec cap
        // or fix that. For example, 26 letters at density 2 ask for 48 by 936 pixels.
        setMeasuredDimension(resolveSize((int) (24 * mDensity), widthMeasureSpec),
                resolveSize((int) (mLetters.size() * 18 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        float itemHeight = getItemHeight();
        // The text takes at most three quarters of a slice and at most 12sp, so on a short bar the
        // letters shrink instead of overlapping.
        mPaint.setTextSize(Math.min(itemHeight * 0.75f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mSelected ? ContextCompat.getColor(getContext(), R.color.common_accent_color) : Color.GRAY);
            // Centres the glyph in its slice by subtracting half of descent plus ascent; ascent is
            // negative, so this moves the baseline below the slice centre.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there are no letters lets the touch reach the views beneath.
        if (mLetters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For example, a height of 520 with no padding and 26 letters gives 20-pixel
                // slices, so a touch at y = 95 maps to index 4.
                int index = (int) ((event.getY() - getPaddingTop()) / getItemHeight());
                // Clamping keeps a slide above or below the bar on the first or last letter, so
                // the index stays in range.
                index = Math.max(0, Math.min(mLetters.size() - 1, index));
                // Moves within the same slice fire no callback, so the listener hears of each
                // letter once each time the finger enters it.
                if (index != mSelected) {
                    mSelected = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onLetterChange(mLetters.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSelected = -1;
                invalidate();
                return true;
            default:
                // Other actions are also consumed, so the gesture keeps coming to this view.
                return true;
        }
    }

    private float getItemHeight() {
        // The height inside the padding, divided evenly by the letter count.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mLetters.size();
    }
}
