/*
 * Binds String tabs in SelectAdapter's one-row grid and leaves the selection rule to an optional
 * OnTabListener. A tap reaches onSelect, which asks the listener. When the listener agrees,
 * SelectAdapter stores the position and rebinds every tab. onBindView then compares each position
 * with mSelectedPosition to pick the title colour and to show or hide the underline.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;

/**
 * Text tabs side by side; the selected tab is coloured and underlined.
 */
public final class TabAdapter extends SelectAdapter<String> {

    private OnTabListener mListener;

    public TabAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder();
    }

    public void setOnTabListener(OnTabListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean onSelect(RecyclerView recyclerView, int position) {
        // With no listener, every tap on another tab selects it; with one, its answer decides, and
        // false leaves the old tab selected.
        return mListener == null || mListener.onTabSelected(recyclerView, position);
    }

    private final class TabViewHolder extends BaseAdapter<?>.ViewHolder {

        private final AppCompatTextView tabItemTitle;
        private final View tabItemLine;

        TabViewHolder() {
            super(R.layout.tab_item);
            tabItemTitle = findViewById(R.id.tab_item_title);
            tabItemLine = findViewById(R.id.tab_item_line);
        }

        @Override
        public void onBindView(int position) {
            boolean selected = position == mSelectedPosition;
            tabItemTitle.setText(getItem(position));
            tabItemTitle.setTextColor(getColor(selected ? R.color.ui_tab_selected_color : R.color.ui_tab_normal_color));
            // INVISIBLE, unlike GONE, keeps the line's space in the layout whether or not the tab
            // is selected.
            tabItemLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public interface OnTabListener {

        /**
         * 标签点击时回调
         *
         * @return 是否选中该标签
         */
        boolean onTabSelected(RecyclerView recyclerView, int position);
    }
}
