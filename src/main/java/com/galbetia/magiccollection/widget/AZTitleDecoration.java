/*
 * Inserts letter headers into a RecyclerView whose adapter is an AZBaseAdapter. getItemOffsets
 * leaves a gap of itemHeight pixels above every row that starts a group. onDraw paints the
 * background band and the letter into that gap for each attached row of that kind. Both rely on
 * isFirstOfGroup, which compares a row's sort letter with the one before it, so any other adapter
 * gets no headers.
 */
package com.galbetia.magiccollection.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.ui.adapter.AZBaseAdapter;

/**
 * Draws a letter header above the first row of each letter group of an {@link AZBaseAdapter}.
 */
public class AZTitleDecoration extends RecyclerView.ItemDecoration {

    /** Look of the headers. */
    public static class TitleAttributes {
        /**
         * Colours and text size are copied into the paints when the decoration is built, so later
         * changes to them have no effect. itemHeight and textPadding are read on every layout and
         * draw.
         */
        int itemHeight;
        int textPadding;
        float textSize;
        int textColor = Color.DKGRAY;
        int backgroundColor = 0xFFF2F2F2;

        public TitleAttributes(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // Header height and text inset are converted with density, while the text size uses
            // scaledDensity so it follows the user's font scale.
            itemHeight = (int) (28 * density);
            textPadding = (int) (16 * density);
            textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        }
    }

    private final TitleAttributes mAttributes;
    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AZTitleDecoration(TitleAttributes attributes) {
        mAttributes = attributes;
        mBackgroundPaint.setColor(attributes.backgroundColor);
        mTextPaint.setColor(attributes.textColor);
        mTextPaint.setTextSize(attributes.textSize);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (isFirstOfGroup(parent, parent.getChildAdapterPosition(view))) {
            // Only the top offset is set: it pushes the row down by the header height, and onDraw
            // fills that space.
            outRect.set(0, mAttributes.itemHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so headers are drawn just for the group starts that
        // are laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isFirstOfGroup(parent, position)) {
                continue;
            }
            // The header band ends at the row's top edge minus its top margin and reaches up by
            // itemHeight, filling the gap made in getItemOffsets.
            int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
            int top = bottom - mAttributes.itemHeight;
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, mBackgroundPaint);
            // Centres the text vertically in the band in the same way as a baseline offset by half
            // of descent plus ascent.
            float baseline = top + mAttributes.itemHeight / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            // isFirstOfGroup returned true only for an AZBaseAdapter, so this cast matches the
            // checked type.
            canvas.drawText(((AZBaseAdapter<?>) parent.getAdapter()).getSortLetters(position),
                    parent.getPaddingLeft() + mAttributes.textPadding, baseline, mTextPaint);
        }
    }

    private boolean isFirstOfGroup(RecyclerView parent, int position) {
        // NO_POSITION is returned for a view that is no longer bound to an adapter row, so such a
        // view gets no header.
        if (!(parent.getAdapter() instanceof AZBaseAdapter) || position == RecyclerView.NO_POSITION) {
            return false;
        }
        AZBaseAdapter<?> adapter = (AZBaseAdapter<?>) parent.getAdapter();
        // Positions past the end and rows without a letter never start a group.
        if (position >= adapter.getItemCount() || adapter.getSortLetters(position) == null) {
            return false;
        }
        // For example, with letters A, A, B, positions 0 and 2 get headers and position 1 does
        // not. A letter after a row with no letter also starts a group, because equals with null
        // is false.
        return position == 0 || !adapter.getSortLetters(position).equals(adapter.getSortLetters(position - 1));
    }
}
