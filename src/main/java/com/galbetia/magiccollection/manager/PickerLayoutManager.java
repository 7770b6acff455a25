/*
 * Keeps three equal-height rows visible in a vertical list, snaps the row nearest the centre to
 * the middle, and shrinks and fades the other rows by their distance from the middle. The
 * RecyclerView is held only between attach and detach. Measuring uses it to add padding above and
 * below, and the end of a scroll uses it to report the middle row. Rows are rescaled after every
 * layout pass and every scroll step, so their look always follows their current position.
 */
package com.galbetia.magiccollection.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical picker wheel: shows three rows, snaps the nearest row to the middle, shrinks and fades
 * the rows away from it, and reports the middle row once scrolling stops.
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    private static final int MAX_ITEM = 3;
    private static final float MIN_SCALE = 0.6f;

    /**
     * The snap helper both settles each fling on a row and later finds which row sits in the
     * middle.
     */
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    private OnPickerListener mListener;

    /**
     * Private, so instances come only from Builder.
     */
    private PickerLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public void setOnPickerListener(OnPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        mRecyclerView = recyclerView;
        // The top and bottom padding cover whole rows, so drawing must extend into the padding or
        // the outer rows would be cut off.
        recyclerView.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        mRecyclerView = null;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Turning auto-measure off makes the RecyclerView call the onMeasure below, which sets the
        // height itself.
        return false;
    }

    /**
     * Height of three rows; the padding lets the first and the last row reach the middle.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth());
        int height = chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getMinimumHeight());
        if (state.getItemCount() != 0 && mRecyclerView != null) {
            // The first row's measured height stands for every row's height.
            View itemView = recycler.getViewForPosition(0);
            itemView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int itemHeight = itemView.getMeasuredHeight();
            recycler.recycleView(itemView);
            height = itemHeight * MAX_ITEM;
            // With rows 100 px high, the height is 300 and the padding 100 on each side, so even
            // row 0 or the last row can scroll to the middle.
            int padding = (height - itemHeight) / 2;
            mRecyclerView.setPadding(0, padding, 0, padding);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Pre-layout positions only serve change animations, so scaling is done on the real pass.
        if (getItemCount() > 0 && !state.isPreLayout()) {
            scaleChildren();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reports only once movement, including the snap, has come to rest.
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null || mRecyclerView == null) {
            return;
        }
        View view = mSnapHelper.findSnapView(this);
        if (view != null) {
            mListener.onPicked(mRecyclerView, getPosition(view));
        }
    }

    private void scaleChildren() {
        float middle = getHeight() / 2f;
        // The height is still 0 before the first layout, and it would be a divisor below.
        if (middle <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The distance from the row's centre to the middle, capped at half the height.
            float distance = Math.min(middle, Math.abs(middle - (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f));
            // With a height of 300, middle is 150. A centred row gets 1, a row centred at 50 gets
            // 1 - 0.4 * 100 / 150 ≈ 0.73, and rows at or beyond the edge get 0.6.
            float scale = 1 - (1 - MIN_SCALE) * distance / middle;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(scale);
        }
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }

    public interface OnPickerListener {

        /**
         * The row at {@code position} stopped in the middle.
         */
        void onPicked(RecyclerView recyclerView, int position);
    }
}
