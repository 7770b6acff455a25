/*
 * Pages through a list of image sources. start copies the list and the index into the intent.
 * initData clamps the index and wires a pager whose pages are view holders taken from
 * ImagePreviewAdapter, and a page listener keeps the "n / total" text in step. A null or empty
 * list opens nothing in start and finishes the screen in initData.
 */
package com.galbetia.magiccollection.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppActivity;
import com.galbetia.magiccollection.ui.adapter.ImagePreviewAdapter;
import com.galbetia.magiccollection.widget.PhotoViewPager;
import com.kevin.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images (URLs or file paths) one per page, zoomable, with a "position / count" indicator.
 */
public class ImagePreviewActivity extends AppActivity {

    private static final String INTENT_KEY_LIST = "imageList";
    private static final String INTENT_KEY_INDEX = "imageIndex";

    public static void start(Context context, List<String> urls, int index) {
        // Nothing opens for a null or empty list.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Copied into an ArrayList, the list type the intent extra takes.
        intent.putStringArrayListExtra(INTENT_KEY_LIST, new ArrayList<>(urls));
        intent.putExtra(INTENT_KEY_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private PhotoViewPager imagePreviewPager;
    private TextView imagePreviewIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.image_preview_activity;
    }

    @Override
    protected void initView() {
        imagePreviewPager = findViewById(R.id.image_preview_pager);
        imagePreviewIndex = findViewById(R.id.image_preview_index);
    }

    @Override
    protected void initData() {
        ArrayList<String> list = getIntent().getStringArrayListExtra(INTENT_KEY_LIST);
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this);
        adapter.setData(list);
        imagePreviewPager.setAdapter(new PreviewPagerAdapter(adapter));
        imagePreviewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 5 reads 1 / 5.
                imagePreviewIndex.setText(getString(R.string.image_preview_index, position + 1, list.size()));
            }
        });
        // Clamped into range: with 3 images, index 7 becomes 2 and -1 becomes 0.
        int index = Math.max(0, Math.min(getInt(INTENT_KEY_INDEX), list.size() - 1));
        // Selecting page 0 on a fresh pager fires no onPageSelected, so the indicator is also set
        // directly on the next line.
        imagePreviewPager.setCurrentItem(index, false);
        imagePreviewIndex.setText(getString(R.string.image_preview_index, index + 1, list.size()));
        // 只有一张图片时不显示指示器
        imagePreviewIndex.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Pages of the pager made from the holders of the list adapter, one holder per page.
     */
    private static final class PreviewPagerAdapter extends PagerAdapter {

        /**
         * Supplies the count, the item data and the holders; the pager builds a new holder for
         * each page it creates.
         */
        private final ImagePreviewAdapter mAdapter;

        private PreviewPagerAdapter(ImagePreviewAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page gets a new holder of view type 0, bound at once to its position. The
            // holder itself is the key the pager passes back to destroyItem and isViewFromObject.
            BaseAdapter<?>.ViewHolder holder = mAdapter.createViewHolder(container, 0);
            mAdapter.bindViewHolder(holder, position);
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the holder returned by instantiateItem; only its view is detached from the
            // container.
            container.removeView(((RecyclerView.ViewHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((RecyclerView.ViewHolder) object).itemView;
        }
    }
}
