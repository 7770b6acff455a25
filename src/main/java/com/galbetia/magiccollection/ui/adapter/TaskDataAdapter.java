/*
 * Lists name/content pairs, each a TaskData, in one holder type built on the
 * receive_task_data_item layout. Binding writes both texts and colours the content from the item's
 * colour resource, or a default when it is 0. It also hides the divider under the last row.
 * TaskData is a small mutable holder whose content and colour setters return the same object so
 * calls can be chained.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;

public class TaskDataAdapter extends AppAdapter<TaskDataAdapter.TaskData> {

    public TaskDataAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskDataViewHolder(R.layout.receive_task_data_item);
    }

    private class TaskDataViewHolder extends BaseAdapter<?>.ViewHolder {

        private final AppCompatTextView taskDataItemName;
        private final AppCompatTextView taskDataItemContent;
        private final View taskDataItemLine;

        TaskDataViewHolder(@LayoutRes int id) {
            super(id);
            taskDataItemName = findViewById(R.id.task_data_item_name);
            taskDataItemContent = findViewById(R.id.task_data_item_content);
            taskDataItemLine = findViewById(R.id.task_data_item_line);
        }

        @Override
        public void onBindView(int position) {
            final TaskData data = getItem(position);
            taskDataItemName.setText(data.getName());
            taskDataItemContent.setText(data.getContent());
            // contentColor is used as a colour resource ID for ContextCompat.getColor. The
            // two-argument constructor leaves it at 0, which selects package_panda_color.
            if (data.getContentColor() == 0) {
                taskDataItemContent.setTextColor(ContextCompat.getColor(getContext(), R.color.package_panda_color));
            } else {
                taskDataItemContent.setTextColor(ContextCompat.getColor(getContext(), data.getContentColor()));
            }
            // Only the last row hides its divider, using INVISIBLE so the row keeps its height.
            // The explicit VISIBLE branch matters because a recycled holder may have been the last
            // row before.
            if (position == getCount() - 1) {
                taskDataItemLine.setVisibility(View.INVISIBLE);
            } else {
                taskDataItemLine.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class TaskData {
        private String name;
        private String content;
        /**
         * Colour resource ID for the content text; 0 means the adapter's default colour.
         */
        private int contentColor;

        public TaskData(String name, String content) {
            this.name = name;
            this.content = content;
        }

        public TaskData(String name, String content, int contentColor) {
            this.name = name;
            this.content = content;
            this.contentColor = contentColor;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public int getContentColor() {
            return contentColor;
        }

        /**
         * Returns this so callers can chain setContent and setContentColor.
         */
        public TaskData setContent(String content) {
            this.content = content;
            return this;
        }

        public TaskData setContentColor(int color) {
            this.contentColor = color;
            return this;
        }
    }
}
