package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

/**
 * Frame shared by the app's message dialogs: a title, a slot for the subclass's own view and the
 * consent / refuse buttons. The buttons are routed to the subclass's onClick, which decides what
 * they do and calls autoDismiss().
 */
public final class CommonMagicDialog {

    /**
     * B is the concrete subclass, so the chained setters return its type.
     */
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private final AppCompatTextView commonUiTitle;
        private final FrameLayout commonUiContainer;
        private final AppCompatButton commonUiConsentBut;
        private final AppCompatButton commonUiRefuseBut;

        /** Dismiss on a button click; on unless a caller turns it off. */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.common_magic_dialog);
            commonUiTitle = findViewById(R.id.common_ui_title);
            commonUiContainer = findViewById(R.id.common_ui_container);
            commonUiConsentBut = findViewById(R.id.common_ui_consent_but);
            commonUiRefuseBut = findViewById(R.id.common_ui_refuse_but);
            // Both buttons go to onClick, which subclasses override to tell them apart.
            setOnClickListener(commonUiConsentBut, commonUiRefuseBut);
        }

        /**
         * Inflates the subclass's layout into the middle of the dialog; its views can then be found
         * with findViewById.
         */
        @SuppressWarnings("unchecked")
        public B setCustomView(@LayoutRes int id) {
            // The layout is attached to the container, so calling this twice shows both layouts,
            // one after the other.
            LayoutInflater.from(getContext()).inflate(id, commonUiContainer, true);
            // The cast only holds when B is the class actually built, as the generic bound asks.
            return (B) this;
        }

        /**
         * An empty title hides the title row.
         */
        @SuppressWarnings("unchecked")
        public B setTitle(String title) {
            commonUiTitle.setText(title);
            // Null or "" hides the title; a title of only spaces still shows.
            commonUiTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(@StringRes int id) {
            // The resource is read now, with the dialog's context.
            return setConfirm(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setConfirm(String text) {
            commonUiConsentBut.setText(text);
            return (B) this;
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        @SuppressWarnings("unchecked")
        public B setCancel(String text) {
            commonUiRefuseBut.setText(text);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAutoDismiss(boolean dismiss) {
            // With this off, the buttons no longer close the dialog, and the subclass must dismiss
            // it itself.
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /**
         * Dismisses only while auto-dismiss is on.
         */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }

        /**
         * Without a subclass override both buttons just close the dialog.
         */
        @Override
        public void onClick(View view) {
            // Both buttons act the same here, because the view is not checked.
            autoDismiss();
        }
    }
}
