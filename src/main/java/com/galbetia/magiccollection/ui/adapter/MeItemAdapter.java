/*
 * Binds a list of MeItemData to rows that show a title and, when the item's news flag is set, a
 * marker drawable. MeItemData is a plain mutable holder, so a change to one only shows after its
 * row is rebound.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;

public class MeItemAdapter extends AppAdapter<MeItemAdapter.MeItemData> {

    public MeItemAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeItemViewHolder(R.layout.me_item);
    }

    class MeItemViewHolder extends BaseAdapter<?>.ViewHolder {

        private final AppCompatTextView meItemTitle;
        private final AppCompatImageView meItemNews;

        public MeItemViewHolder(int layoutId) {
            super(layoutId);
            meItemTitle = findViewById(R.id.me_item_title);
            meItemNews = findViewById(R.id.me_item_news);

        }

        @Override
        public void onBindView(int position) {
            MeItemData meItemData = getItem(position);
            meItemTitle.setText(meItemData.getTitle());
            // Passing null clears the image, so a recycled row does not keep the marker from the
            // item it showed before.
            meItemNews.setImageDrawable(meItemData.isNews() ? getDrawable(R.drawable.me_item_news_shape) : null);
        }
    }

    /**
     * Carries an id alongside the displayed fields; onBindView reads only the title and the news
     * flag.
     */
    public static class MeItemData {
        private int id;
        private String title;
        private boolean news;

        /**
         * Stores the values as given, without any validation.
         */
        public MeItemData(int id, String title, boolean news) {
            this.id = id;
            this.title = title;
            this.news = news;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isNews() {
            return news;
        }

        /**
         * Only changes the data; the row must be rebound for the marker to appear or disappear.
         */
        public void setNews(boolean news) {
            this.news = news;
        }
    }
}
