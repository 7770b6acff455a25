/*
 * Lists area-code entries, each row showing an entry's name and code, and draws a divider under a
 * row only when the next row is in the same sort-letter group. Items come wrapped in AZItemEntity,
 * and each bind looks one item ahead to compare sort letters.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kevin.base.BaseAdapter;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.other.AZItemEntity;
import com.galbetia.magiccollection.ui.activity.AreaCodeActivity;

public class ItemAdapter extends AZBaseAdapter<AreaCodeActivity.Bean.Values.NameValuePairs> {

    public ItemAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(R.layout.item_adapter);
    }


    public class ItemHolder extends BaseAdapter.ViewHolder {

        private final TextView mTextName;
        private final TextView mTextValue;
        private final View mTextLine;

        public ItemHolder(int layoutId) {
            super(layoutId);
            mTextName = itemView.findViewById(R.id.text_item_name);
            mTextValue = itemView.findViewById(R.id.text_item_value);
            mTextLine = itemView.findViewById(R.id.text_item_line);
        }

        @Override
        public void onBindView(int position) {

            AZItemEntity<AreaCodeActivity.Bean.Values.NameValuePairs> nameValuePairs = getItem(position);
            mTextName.setText(nameValuePairs.getValue().getName());
            mTextValue.setText(nameValuePairs.getValue().getCode());

            /** 通过判断下一个item 与当前对比，隐藏 分割线*/
            if (position >= getItemCount() - 1) {
                // The last row never shows a divider.
                mTextLine.setVisibility(View.INVISIBLE);
            } else {
                AZItemEntity<AreaCodeActivity.Bean.Values.NameValuePairs> nextItem = getItem(position + 1);
                // For sort letters A, A, B: row 0 sees A next and keeps its divider, row 1 sees B
                // and hides it, and row 2 is last and hides it. A null next item keeps the divider
                // visible.
                if (nextItem != null && !nextItem.getSortLetters().equals(nameValuePairs.getSortLetters())) {
                    mTextLine.setVisibility(View.INVISIBLE);
                } else {
                    // Each branch sets visibility explicitly because recycled holders would
                    // otherwise keep the previous row's divider state.
                    mTextLine.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
