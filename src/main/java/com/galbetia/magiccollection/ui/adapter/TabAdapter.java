package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;

/**
 * Text tabs side by side; the selected tab is coloured and underlined.
 */
public final class TabAdapter extends AppAdapter<String> implements BaseAdapter.OnItemClickListener {

    private int mSelectedPosition = 0;

    private OnTabListener mListener;

    public TabAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder();
    }

    /**
     * The tabs share one row; their number is taken when the strip is attached, so add them first.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(getCount(), 1)));
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnTabListener(OnTabListener listener) {
        mListener = listener;
    }

    /**
     * A tap on another tab selects it when there is no listener, or when the listener returns true.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        if (position == mSelectedPosition) {
            return;
        }
        if (mListener == null || mListener.onTabSelected(recyclerView, position)) {
            setSelectedPosition(position);
        }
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
            tabItemLine.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            getItemView().setOnClickListener(this);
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
