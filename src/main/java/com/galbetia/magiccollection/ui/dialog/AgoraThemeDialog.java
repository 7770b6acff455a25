package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

/**
 * 选择对话主题: the themes of a corpus are listed one per choice, and the one picked goes to the
 * listener when confirmed.
 */
public final class AgoraThemeDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final RadioGroup agoraThemeDialogGroup;
        private final AppCompatButton agoraThemeDialogCancel;
        private final AppCompatButton agoraThemeDialogConfirm;

        private OnAgoraThemeListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.agora_theme_dialog);
            agoraThemeDialogGroup = findViewById(R.id.agora_theme_dialog_group);
            agoraThemeDialogCancel = findViewById(R.id.ui_dialog_cancel);
            agoraThemeDialogConfirm = findViewById(R.id.ui_dialog_confirm);
            setOnClickListener(agoraThemeDialogCancel, agoraThemeDialogConfirm);
        }

        /**
         * The content is split into themes at line breaks, commas, enumeration commas and
         * semicolons (ASCII or full width); a single theme is chosen already.
         */
        public Builder setThemeContent(String content) {
            // Earlier themes are removed, so calling this again replaces the list instead of
            // adding to it.
            agoraThemeDialogGroup.removeAllViews();
            // Null is treated as empty and gives no choices. Example: "a，b; c\n\nd" gives "a",
            // "b", "c" and "d"; blank pieces between two separators are skipped.
            for (String theme : (content == null ? "" : content).split("[\\n,，、;；]")) {
                if (TextUtils.isEmpty(theme.trim())) {
                    continue;
                }
                RadioButton button = new AppCompatRadioButton(getContext());
                // The trimmed text is what the listener receives.
                button.setText(theme.trim());
                // RadioGroup gives the button an id when it is added, so it can be checked.
                agoraThemeDialogGroup.addView(button);
            }
            // With several themes, none is checked until the user picks one.
            if (agoraThemeDialogGroup.getChildCount() == 1) {
                ((RadioButton) agoraThemeDialogGroup.getChildAt(0)).setChecked(true);
            }
            return this;
        }

        public Builder setOnAgoraThemeListener(OnAgoraThemeListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Confirming without a choice passes an empty theme.
         */
        @Override
        public void onClick(View view) {
            if (view == agoraThemeDialogConfirm) {
                // Nothing checked gives the id -1 (View.NO_ID), for which findViewById returns
                // null.
                RadioButton checked = agoraThemeDialogGroup.findViewById(agoraThemeDialogGroup.getCheckedRadioButtonId());
                dismiss();
                if (mListener != null) {
                    mListener.onAgoraThemeCallBack(checked == null ? "" : checked.getText().toString());
                }
            } else if (view == agoraThemeDialogCancel) {
                dismiss();
            }
        }
    }

    public interface OnAgoraThemeListener {

        void onAgoraThemeCallBack(String theme);
    }
}
