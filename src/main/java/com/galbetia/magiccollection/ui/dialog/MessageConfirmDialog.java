/*
 * Shows a text message with a single button that only closes the dialog. The Builder inflates the
 * layout, keeps the message view and the button, and routes the button's clicks into its own
 * onClick.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

/**
 * A message with one confirm button that only closes the dialog.
 */
public final class MessageConfirmDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final AppCompatTextView messageConfirmTv;
        private final AppCompatButton messageConfirmBut;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.message_confirm_dialog);
            messageConfirmTv = findViewById(R.id.message_confirm_tv);
            messageConfirmBut = findViewById(R.id.message_confirm_but);
            setOnClickListener(messageConfirmBut);
        }

        /**
         * Resolves the string resource and hands the text to the CharSequence overload, so both
         * overloads set the same view.
         */
        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            messageConfirmTv.setText(text);
            return this;
        }

        @Override
        public void onClick(View view) {
            // No listener is told of the click; the button only dismisses.
            if (view == messageConfirmBut) {
                dismiss();
            }
        }
    }
}
