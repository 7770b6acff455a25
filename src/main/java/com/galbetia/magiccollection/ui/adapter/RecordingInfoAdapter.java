/*
 * Lists RecordingInfoBean rows in a grid, where each item is one title and value pair inflated
 * from recording_info_item and bound by its position. The grid of COLUMNS columns is set up when
 * the adapter is attached, unless the RecyclerView already has a layout manager. Items fill the
 * columns left to right and wrap onto a new row after every third item.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;

/**
 * Recording summary in three columns (cumulative, uploaded, still needed): each shows its value
 * above its title.
 */
public final class RecordingInfoAdapter extends AppAdapter<RecordingInfoAdapter.RecordingInfoBean> {

    /**
     * Column count of the default grid: three beans fill exactly one row, and a fourth would start
     * a second row.
     */
    private static final int COLUMNS = 3;

    public RecordingInfoAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordingInfoViewHolder();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            // Only a missing layout manager is replaced, so a manager set in the layout or by the
            // caller is kept; it is set before the superclass call runs.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    private final class RecordingInfoViewHolder extends BaseAdapter<?>.ViewHolder {

        private final AppCompatTextView recordingInfoItemContent;
        private final AppCompatTextView recordingInfoItemTitle;

        RecordingInfoViewHolder() {
            super(R.layout.recording_info_item);
            recordingInfoItemContent = findViewById(R.id.recording_info_item_content);
            recordingInfoItemTitle = findViewById(R.id.recording_info_item_title);
        }

        @Override
        public void onBindView(int position) {
            // The value goes in the content view and the title in the title view; a null field
            // shows as empty text.
            RecordingInfoBean item = getItem(position);
            recordingInfoItemContent.setText(item.getiContent());
            recordingInfoItemTitle.setText(item.getiTitle());
        }
    }

    /**
     * Setters return this so a row can be built in one chain.
     */
    public static class RecordingInfoBean {
        private String iTitle;
        private String iContent;

        public String getiTitle() {
            return iTitle;
        }

        public RecordingInfoBean setiTitle(String iTitle) {
            this.iTitle = iTitle;
            return this;
        }

        public String getiContent() {
            return iContent;
        }

        public RecordingInfoBean setiContent(String iContent) {
            this.iContent = iContent;
            return this;
        }
    }
}
