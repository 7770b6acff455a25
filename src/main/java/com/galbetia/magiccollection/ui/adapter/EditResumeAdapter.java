/*
 * Shows an editable resume form as a list of rows, each described by an EditResumeData entry whose
 * own view type picks its layout. Type 1 gets a free-text input row filtered by the entry's regex,
 * and any other type gets a select row with an optional icon. Both holders watch their text field
 * and write each change back into the entry through updateData, using the position stored in the
 * field's tag at bind time. Watchers are removed before a field is refilled during binding and
 * added again afterwards, so binding itself does not trigger a write.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseAdapter;
import com.kevin.widget.view.RegexEditText;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;

import timber.log.Timber;

public class EditResumeAdapter extends AppAdapter<EditResumeAdapter.EditResumeData> {

    public EditResumeAdapter(Context context) {
        super(context);
    }

    /**
     * One form row, holding its label, hint, current content, input regex, icon flag and layout
     * type. The adapter writes edited content back into it in place.
     */
    public static class EditResumeData {
        /**
         * 类型下标
         */
        private int itemId;
        /**
         * 类型名称
         */
        private String itemName;
        /**
         * 类型提示
         */
        private String itemHint;
        /**
         * 类型内容
         */
        private String itemContent;
        /**
         * 类型过滤正则
         */
        private String itemRegexType;
        /**
         * 是否显示图标
         */
        private boolean itemIsView;
        /**
         * 布局种类
         */
        private int itemViewType;

        /**
         * The parameter order differs from the field order: content comes before hint, and the
         * view type comes before the icon flag.
         */
        public EditResumeData(int itemId, String itemName, String itemContent, String itemHint, String itemRegexType, int itemViewType, boolean itemIsView) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.itemContent = itemContent;
            this.itemHint = itemHint;
            this.itemRegexType = itemRegexType;
            this.itemViewType = itemViewType;
            this.itemIsView = itemIsView;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemContent() {
            return itemContent;
        }

        public void setItemContent(String itemContent) {
            this.itemContent = itemContent;
        }

        public String getItemHint() {
            return itemHint;
        }

        public void setItemHint(String itemHint) {
            this.itemHint = itemHint;
        }

        public String getItemRegexType() {
            return itemRegexType;
        }

        public void setItemRegexType(String itemRegexType) {
            this.itemRegexType = itemRegexType;
        }

        public int getItemViewType() {
            return itemViewType;
        }

        public void setItemViewType(int itemViewType) {
            this.itemViewType = itemViewType;
        }

        public boolean isItemIsView() {
            return itemIsView;
        }

        public void setItemIsView(boolean itemIsView) {
            this.itemIsView = itemIsView;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is chosen from the row data, not from the position.
        return getItem(position).getItemViewType();
    }

    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 1 selects the input row; 0 or any other value falls back to the select row.
        if (viewType == 1) {
            return new EditResumeInputBoxViewHolder(R.layout.edit_resume_input_box_item);
        } else {
            return new EditResumeSelectBoxViewHolder(R.layout.edit_resume_select_box_item);
        }
    }

    /**
     * Row whose content field is a text view. The holder registers itself as the click handler for
     * the whole row.
     */
    private class EditResumeSelectBoxViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder implements TextWatcher {

        private final AppCompatTextView editResumeSelectBoxItemName;
        private final AppCompatTextView editResumeSelectBoxIteContent;
        private final AppCompatImageView editResumeSelectBoxItemView;

        public EditResumeSelectBoxViewHolder(int layoutId) {
            super(layoutId);
            editResumeSelectBoxItemName = findViewById(R.id.edit_resume_select_box_item_name);
            editResumeSelectBoxIteContent = findViewById(R.id.edit_resume_select_box_item_remark);
            editResumeSelectBoxItemView = findViewById(R.id.edit_resume_select_box_item_view);

        }

        @Override
        public void onBindView(int position) {
            // Set on every bind because a recycled row view needs its handler restored.
            getItemView().setOnClickListener(this);
            final EditResumeData data = getItem(position);
            // The watcher of this holder's previous row is taken off first, so setText below does
            // not write into that row, and the holder carries one watcher only.
            editResumeSelectBoxIteContent.removeTextChangedListener(this);
            editResumeSelectBoxItemName.setText(data.getItemName());
            editResumeSelectBoxIteContent.setHint(data.getItemHint());
            Timber.e("我是内容:%s", data.getItemContent());
            Timber.e("我是下标:%s", position);
            editResumeSelectBoxIteContent.setText(data.getItemContent());
            // The tag is set before the watcher is attached, because onTextChanged unboxes it to
            // find the row.
            editResumeSelectBoxIteContent.setTag(position);
            editResumeSelectBoxIteContent.addTextChangedListener(this);
            // INVISIBLE keeps the icon's space, so the select rows stay aligned whether or not the
            // icon shows.
            editResumeSelectBoxItemView.setVisibility(data.isItemIsView() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads back the position tagged at bind time. Every text change after binding goes
            // through updateData.
            updateData((Integer) editResumeSelectBoxIteContent.getTag(), s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Free-text row whose field filters input by the entry's regex.
     */
    private class EditResumeInputBoxViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder implements TextWatcher {

        private final AppCompatTextView editResumeInputBoxItemName;
        private final RegexEditText editResumeInputBoxItemContent;
        private final AppCompatImageView editResumeInputBoxItemView;

        public EditResumeInputBoxViewHolder(int layoutId) {
            super(layoutId);
            editResumeInputBoxItemName = findViewById(R.id.edit_resume_input_box_item_name);
            editResumeInputBoxItemContent = findViewById(R.id.edit_resume_input_box_item_remark);
            editResumeInputBoxItemView = findViewById(R.id.edit_resume_input_box_item_view);
        }

        @Override
        public void onBindView(int position) {
            // Removes any click handler from the row view, since only the field is meant to be
            // edited.
            getItemView().setOnClickListener(null);
            // Taken off while binding, as in the select row, and added again below.
            editResumeInputBoxItemContent.removeTextChangedListener(this);
            editResumeInputBoxItemName.setText(getItem(position).getItemName());
            editResumeInputBoxItemContent.setHint(getItem(position).getItemHint());
            editResumeInputBoxItemContent.setText(getItem(position).getItemContent());
            // Set on each bind because a recycled holder may have served a row with a different
            // rule.
            editResumeInputBoxItemContent.setInputRegex(getItem(position).getItemRegexType());
            editResumeInputBoxItemContent.setTag(position);
            editResumeInputBoxItemContent.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the same write-back path as the select row, keyed by the tagged position.
            updateData((Integer) editResumeInputBoxItemContent.getTag(), s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * Writes edited text back into the row data, rows whose content is null included. An
     * unchanged value is skipped so setItemData is not called for nothing.
     */
    private void updateData(int position, String value) {
        // With content "ab" and new text "ab" the method returns early; typing "abc" stores "abc".
        // Because equals is called on value, a null content simply compares unequal.
        final EditResumeData item = getItem(position);
        if (value.equals(item.getItemContent())) {
            return;
        }
        item.setItemContent(value);
        // The entry has already been changed in place above. setItemData hands it back to the base
        // adapter at the same position.
        setItemData(position, item);
    }
}
