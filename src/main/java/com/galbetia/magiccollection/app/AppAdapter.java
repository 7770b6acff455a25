/*
 * Keeps the rows of a RecyclerView adapter and tells the view which rows changed, so only those
 * are redrawn. setData swaps the whole list and redraws every row. addData and addItem append rows
 * and report only the inserted range, and setItem reports one row. The paging fields are only
 * stored here; code that loads pages reads nextPage and lastPage to decide what to request next.
 */
package com.galbetia.magiccollection.app;

import android.content.Context;

import com.kevin.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list, with the paging state of lists loaded page by page.
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> mDataSet;

    /** 当前页码 */
    private int mPageNumber = 1;
    /** 下一页页码 */
    private int mNextPage = 1;
    /** 是否最后一页 */
    private boolean mLastPage;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the data list and is 0 while no list is set.
        return getCount();
    }

    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public List<T> getData() {
        return mDataSet;
    }

    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows.
     */
    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // With no rows yet, the page becomes the list through setData. It is first copied into a
        // new ArrayList, so later appends never change the caller's list.
        if (mDataSet == null || mDataSet.isEmpty()) {
            setData(new ArrayList<>(data));
            return;
        }
        mDataSet.addAll(data);
        // The new rows start where the old list ended. With 10 rows and a page of 5, the range
        // starts at 10 with a count of 5, which covers rows 10 to 14.
        notifyItemRangeInserted(mDataSet.size() - data.size(), data.size());
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public void setItem(int position, T item) {
        mDataSet.set(position, item);
        notifyItemChanged(position);
    }

    public void setItemData(int position, T item) {
        setItem(position, item);
    }

    public void addItem(T item) {
        // addItem creates the list when none is set; setItem and getItem expect a list to exist
        // already.
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.add(item);
        notifyItemInserted(mDataSet.size() - 1);
    }

    public void setPageNumber(int pageNumber) {
        mPageNumber = pageNumber;
    }

    public int getNextPage() {
        return mNextPage;
    }

    public void setNextPage(int nextPage) {
        mNextPage = nextPage;
    }

    public boolean isLastPage() {
        return mLastPage;
    }

    public void setLastPage(boolean lastPage) {
        mLastPage = lastPage;
    }
}
