package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.app.AppAdapter;

/**
 * Items side by side in one row, one of them selected (the tab strips and the navigation bar).
 */
public abstract class SelectAdapter<T> extends AppAdapter<T> implements BaseAdapter.OnItemClickListener {

    /**
     * The first item starts selected; the value is not checked against the item count.
     */
    protected int mSelectedPosition = 0;

    SelectAdapter(Context context) {
        super(context);
        // The adapter takes its own item clicks, which is how a tap reaches onItemClick and moves
        // the selection.
        setOnItemClickListener(this);
    }

    /**
     * The items share one row; their number is taken when the row is attached, so add them first.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            // GridLayoutManager rejects a span count below 1, so an empty list still gets one
            // column; items added after attaching do not change the span count.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(getCount(), 1)));
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // The whole list is rebound so the old and the new selected item both redraw.
        notifyDataSetChanged();
    }

    /**
     * A tap on another item selects it when onSelect agrees.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Tapping the item already selected does nothing, and onSelect is not asked.
        if (position != mSelectedPosition && onSelect(recyclerView, position)) {
            setSelectedPosition(position);
        }
    }

    /**
     * @return true when the item at the position is to be selected (no listener, or the listener agrees)
     */
    protected abstract boolean onSelect(RecyclerView recyclerView, int position);
}
