/*
 * Builds a simple notice dialog from the reminder_dialog layout, with a title, a body text and one
 * confirm button. Callers chain the setters to fill in the text, the title color and the body
 * gravity, and each setter returns the same builder. The only click handled is on the confirm
 * button, which dismisses the dialog.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

public class ReminderDialog {

    public static class Builder extends BaseDialog.Builder<Builder>{

        private final AppCompatTextView reminderTitle;
        private final AppCompatButton reminderButConfirm;
        private final AppCompatTextView reminderTvContent;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.reminder_dialog);

            reminderTitle = findViewById(R.id.reminder_title);
            reminderButConfirm = findViewById(R.id.reminder_but_confirm);
            reminderTvContent = findViewById(R.id.reminder_tv_content);

            // Registering the confirm button routes its clicks into onClick below; without it the
            // dialog could not be closed through that button.
            setOnClickListener(reminderButConfirm);
        }

        public Builder setButConfirm(String content){
            reminderButConfirm.setText(content);
            return this;
        }

        public Builder setTitle(String title){
            reminderTitle.setText(title);
            return this;
        }
        public Builder setTitleColor(@ColorInt int color){
            reminderTitle.setTextColor(color);
            return this;
        }

        public Builder setContent(String title){
            reminderTvContent.setText(title);
            return this;
        }

        public Builder setContentGravity(int gravity){
            reminderTvContent.setGravity(gravity);
            return this;
        }

        @Override
        public void onClick(View v) {
            // Clicks on any other view are ignored, so only the confirm button closes the dialog.
            if (v == reminderButConfirm){
                dismiss();
            }
        }
    }
}
