/*
 * Drives a bottom navigation bar in which each MenuItem supplies one drawable icon. Taps reach
 * onSelect, which defers to an optional OnNavigationListener. Binding compares each row with the
 * inherited mSelectedPosition to decide which icon looks selected.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;

/**
 * Bottom navigation bar: one icon per page side by side; the selected icon is drawn in its
 * selector's selected state.
 */
public final class NavigationAdapter extends SelectAdapter<NavigationAdapter.MenuItem> {

    private OnNavigationListener mListener;

    public NavigationAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row inflates the same navigation_item layout.
        return new NavigationViewHolder();
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean onSelect(RecyclerView recyclerView, int position) {
        // With no listener registered this returns true; otherwise the listener's answer is
        // returned unchanged.
        return mListener == null || mListener.onNavigationItemSelected(position);
    }

    private final class NavigationViewHolder extends BaseAdapter<?>.ViewHolder {

        private final AppCompatImageView navigationItemIcon;

        NavigationViewHolder() {
            super(R.layout.navigation_item);
            navigationItemIcon = findViewById(R.id.navigation_item_icon);
        }

        @Override
        public void onBindView(int position) {
            navigationItemIcon.setImageResource(getItem(position).getIcon());
            // Only the row equal to mSelectedPosition gets selected state, so its selector shows
            // the selected variant; all other rows are reset, which matters when holders are
            // recycled.
            navigationItemIcon.setSelected(position == mSelectedPosition);
        }
    }

    public static class MenuItem {

        /**
         * Drawable resource id handed to setImageResource when binding.
         */
        private final int icon;

        public MenuItem(@DrawableRes int icon) {
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }
    }

    public interface OnNavigationListener {

        /**
         * 导航栏条目点击时回调
         *
         * @return 是否选中该条目
         */
        boolean onNavigationItemSelected(int position);
    }
}
