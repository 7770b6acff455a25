/*
 * Shows a scrolling picker of 31 language names loaded from string resources, plus a view that
 * completes the choice. A PickerLayoutManager reports each picked position to this builder. The
 * builder maps that position through the adapter to a name and stores it in mLanguage, which
 * starts as the first entry. Tapping the complete view dismisses the dialog and then hands the
 * dialog and the stored name to OnListener. The value reported is the localized display text, not
 * a language code.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.manager.PickerLayoutManager;

import java.util.Arrays;
import java.util.List;

public class LanguageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements PickerLayoutManager.OnPickerListener {

        private final RecyclerView mRvLanguage;

        private final AppCompatTextView dialogComplete;

        /**
         * The name that is currently picked, and the only value reported when the user completes
         * the choice.
         */
        private String mLanguage;
        private final PickerAdapter pickerAdapter;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.language_dialog);

            mRvLanguage = findViewById(R.id.rv_language);
            dialogComplete = findViewById(R.id.dialog_complete);

            // List order fixes the picker positions: position 0 is language_chinese, position 12
            // is language_English and position 30 is language_Urdu. Arrays.asList returns a
            // fixed-size list backed by the array.
            List<String> languageList = Arrays.asList(
                    getString(R.string.language_chinese), //中文
                    getString(R.string.language_uighur), //维吾尔语
                    getString(R.string.language_cantonese), //粤语
                    getString(R.string.language_japanese), //日语
                    getString(R.string.language_horean), //韩语
                    getString(R.string.language_thai), //泰语
                    getString(R.string.language_burmese), //缅甸语
                    getString(R.string.language_vietnamese), //越南语
                    getString(R.string.language_arabic), //阿拉伯语
                    getString(R.string.language_filipino), //菲律宾语
                    getString(R.string.language_Hindi), //印地语
                    getString(R.string.language_Lao), //老挝语
                    getString(R.string.language_English), //英语
                    getString(R.string.language_French), //法语
                    getString(R.string.language_Russian), //俄语
                    getString(R.string.language_Spanish), //西班牙语
                    getString(R.string.language_Portuguese), //葡萄牙语
                    getString(R.string.language_Italian), //意大利语
                    getString(R.string.language_German), //德语
                    getString(R.string.language_Turkish), //土耳其
                    getString(R.string.language_Nepali), //尼泊尔语
                    getString(R.string.language_Hebrew), //希伯来语
                    getString(R.string.language_Georgian), //格鲁吉亚语
                    getString(R.string.language_Tamil), //泰米尔语
                    getString(R.string.language_Swahili), //斯瓦希里语
                    getString(R.string.language_Hausa), //豪萨语
                    getString(R.string.language_Telugu), //泰卢固语
                    getString(R.string.language_Pashto), //普什图语
                    getString(R.string.language_Tajik), //塔吉克语
                    getString(R.string.language_Sinhala), //僧伽罗语
                    getString(R.string.language_Urdu)//乌尔都语
            );
            pickerAdapter = new PickerAdapter(context);
            pickerAdapter.setData(languageList);
            // Built with the manager builder's default settings, since no options are set before
            // build().
            PickerLayoutManager pickerLayoutManager = new PickerLayoutManager.Builder(context)
                    .build();
            mRvLanguage.setLayoutManager(pickerLayoutManager);
            mRvLanguage.setAdapter(pickerAdapter);
            // 设置拾取监听
            pickerLayoutManager.setOnPickerListener(this);
            // 设置选择监听
            dialogComplete.setOnClickListener(this);

            // 默认选中第一个
            mLanguage = pickerAdapter.getItem(0);
        }

        /**
         * Optional; while null, tapping complete only dismisses the dialog.
         */
        private OnListener mListener;

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onPicked(RecyclerView recyclerView, int position) {
            // Checks the source view because the picker callback names the RecyclerView that
            // fired.
            if (recyclerView == mRvLanguage) {
                // For example, position 2 resolves through the adapter to the language_cantonese
                // string.
                mLanguage = pickerAdapter.getItem(position);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == dialogComplete) {
                // The dialog is dismissed before the listener runs, and getDialog() still passes
                // that dialog to it.
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), mLanguage);
                }
            }
        }
    }

    /**
     * Feeds the language strings to the picker, with one picker_item row per string.
     */
    private static final class PickerAdapter extends AppAdapter<String> {

        private PickerAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every row uses the same holder and layout.
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mPickerView;

            ViewHolder() {
                super(R.layout.picker_item);
                mPickerView = findViewById(R.id.tv_picker_name);
            }

            @Override
            public void onBindView(int position) {
                // Shows the string at this position, which is the same value onPicked later reads
                // back through getItem.
                mPickerView.setText(getItem(position));
            }

        }
    }


    public interface OnListener {

        /**
         * 选择完成
         */
        void onSelected(BaseDialog dialog, String language);
    }
}
