package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.SingleClick;

/**
 * Message with a confirm and a cancel button on the common frame; the title is optional.
 */
public final class MessageDialog {

    public static final class Builder
            extends CommonMagicDialog.Builder<Builder> {

        private final AppCompatTextView messageDialogTv;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.message_dialog);
            messageDialogTv = findViewById(R.id.message_dialog_tv);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            messageDialogTv.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.common_ui_consent_but) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.common_ui_refuse_but) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {

        }
    }
}
