/*
 * Paints a load-more footer by hand: onDraw draws either a centred text or three dots whose radii
 * follow the uptime clock. onStartAnimator and onFinish switch mAnimating, and while it is set
 * each frame posts the next with postInvalidateOnAnimation, so the loop stops by itself once the
 * flag drops. setNoMoreData swaps in the text and stops the pulse as well. Radius, spacing, text
 * size and minimum height come once from the display density in the constructor.
 */
package com.galbetia.magiccollection.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galbetia.magiccollection.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Load-more footer: three dots pulsing in turn while loading, a "no more data" text once the list
 * has ended.
 */
public class SmartBallPulseFooter extends SimpleComponent implements RefreshFooter {

    /**
     * Length of one pulse in ms; neighbouring dots are offset by a third of it, 250 ms.
     */
    private static final long PULSE_DURATION = 750;

    private final Paint mBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private boolean mAnimating;
    private boolean mNoMoreData;

    public SmartBallPulseFooter(@NonNull Context context) {
        this(context, null);
    }

    public SmartBallPulseFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mSpacing = 6 * density;
        mBallPaint.setColor(ContextCompat.getColor(context, R.color.common_accent_color));
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Translate makes the footer slide in with the content rather than stay fixed behind it.
        mSpinnerStyle = SpinnerStyle.Translate;
        setMinimumHeight((int) (60 * density));
        // Layouts skip onDraw by default; clearing the flag lets this view paint its dots and
        // text.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (mNoMoreData) {
            // Shifting the baseline by minus half of (descent + ascent) centres the text
            // vertically: with ascent -13 and descent 4 the baseline sits 4.5 px below cy.
            canvas.drawText(getResources().getString(R.string.other_footer_no_more_data), cx,
                    cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (mAnimating) {
                // Each dot shrinks and grows back once per period, a third of a period after the previous one.
                float phase = ((now + i * PULSE_DURATION / 3) % PULSE_DURATION) / (float) PULSE_DURATION;
                // Scale is 1 at phase 0, falls to 0.3 at phase 0.5 and returns to 1, e.g. phase
                // 0.25 gives 0.3 + 0.7 × 0.5 = 0.65.
                scale = 0.3f + 0.7f * Math.abs(1 - 2 * phase);
            }
            // Dots sit at cx minus one step, at cx and at cx plus one step of 2·radius + spacing;
            // at density 2 that step is 16 + 12 = 28 px.
            canvas.drawCircle(cx + (i - 1) * (2 * mRadius + mSpacing), cy, mRadius * scale, mBallPaint);
        }
        if (mAnimating) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mAnimating = true;
        invalidate();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mAnimating = false;
        invalidate();
        // The returned value is a delay in ms before the layout closes the footer; 0 closes it at
        // once.
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change redraws; either direction stops the pulse, and onStartAnimator starts
        // it again.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            mAnimating = false;
            invalidate();
        }
        // True tells the layout that this footer shows the no-more-data state itself.
        return true;
    }
}
