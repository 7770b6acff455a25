/*
 * Shows HomeFragment.TabBean tabs in SelectAdapter's one-row grid; each bean supplies a tab name
 * and a progress count. SelectAdapter routes taps to onSelect, stores the accepted position and
 * rebinds all tabs. On each bind, onBindView styles the title and underline by comparing the
 * position with mSelectedPosition. It also sets the badge text and visibility from the bean's
 * current count.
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
import com.galbetia.magiccollection.ui.fragment.HomeFragment;

/**
 * Text tabs side by side, each with a count badge at its corner that shows while its
 * tabProgressCount is above 0; the selected tab is coloured and underlined.
 */
public final class TabSubscriptAdapter extends SelectAdapter<HomeFragment.TabBean> {

    private OnTabListener mListener;

    public TabSubscriptAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabSubscriptViewHolder();
    }

    public void setOnTabListener(OnTabListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean onSelect(RecyclerView recyclerView, int position) {
        // A missing listener accepts every tap; otherwise the listener's boolean decides whether
        // mSelectedPosition moves.
        return mListener == null || mListener.onTabSelected(recyclerView, position);
    }

    private final class TabSubscriptViewHolder extends BaseAdapter<?>.ViewHolder {

        private final AppCompatTextView tabSubscriptItemTitle;
        private final AppCompatTextView tabSubscriptItemCount;
        private final View tabSubscriptItemLine;

        TabSubscriptViewHolder() {
            super(R.layout.tab_subscript_item);
            tabSubscriptItemTitle = findViewById(R.id.tab_subscript_item_title);
            tabSubscriptItemCount = findViewById(R.id.tab_subscript_item_count);
            tabSubscriptItemLine = findViewById(R.id.tab_subscript_item_line);
        }

        @Override
        public void onBindView(int position) {
            HomeFragment.TabBean item = getItem(position);
            boolean selected = position == mSelectedPosition;
            tabSubscriptItemTitle.setText(item.getTabName());
            tabSubscriptItemTitle.setTextColor(getColor(selected ? R.color.ui_tab_selected_color : R.color.ui_tab_normal_color));
            tabSubscriptItemCount.setText(String.valueOf(item.getTabProgressCount()));
            // The badge text is always set but shown only for a positive count: 3 shows "3", while
            // 0 or a negative count hides the badge with GONE, so it takes no space.
            tabSubscriptItemCount.setVisibility(item.getTabProgressCount() > 0 ? View.VISIBLE : View.GONE);
            // The underline uses INVISIBLE, not GONE, so it keeps its space on unselected tabs.
            tabSubscriptItemLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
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
