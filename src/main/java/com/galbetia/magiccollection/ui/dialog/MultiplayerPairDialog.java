/*
 * Builds a dialog from the multiplayer_pair_dialog layout with a text, a confirm button and a
 * cancel control, and forwards their clicks to an OnMultiplayerPairListener. The Builder
 * constructor looks up those views plus one extra view, turns auto-dismiss on and registers both
 * controls for clicks. Setters change the views and return the builder for chaining. onClick
 * routes each click by view id to the listener, then dismisses when auto-dismiss is on.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;

import timber.log.Timber;

/**
 * 多人配对
 */
public class MultiplayerPairDialog {

    public interface OnMultiplayerPairListener {
        
        /**
         * 确定按钮
         */
        void onMultiplayerPairCallBack();

        /**
         * A no-op by default, so implementers need only the confirm callback.
         */
        default void onCancel() {

        }
    }

    public static class Builder extends BaseDialog.Builder<Builder> {
        private final View multiplayerPairView;
        private final AppCompatTextView multiplayerPairTv;
        private final AppCompatButton multiplayerPairButConfirm;
        private final AppCompatTextView multiplayerPairButCancel;
        /**
         * Set to true by the constructor and read in onClick only after the listener has run.
         */
        private boolean mAutoDismiss;
        /**
         * This builder's own listener; a dialog without one runs none on its clicks.
         */
        public OnMultiplayerPairListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.multiplayer_pair_dialog);
            multiplayerPairView = findViewById(R.id.multiplayer_pair_dialog_but_view);
            multiplayerPairTv = findViewById(R.id.multiplayer_pair_dialog_tv);
            multiplayerPairButConfirm = findViewById(R.id.multiplayer_pair_dialog_but_confirm);
            multiplayerPairButCancel = findViewById(R.id.multiplayer_pair_dialog_but_cancel);
            setAutoDismiss(true);
            setOnClickListener(multiplayerPairButConfirm,multiplayerPairButCancel);
        }

        @Override
        public void onClick(View view) {
            // Clicks from views other than the two registered controls call no listener but still
            // reach the dismiss check below.
            int id = view.getId();
            if (id == R.id.multiplayer_pair_dialog_but_confirm) {
                if (mListener != null) {
                    Timber.i("确定按钮");
                    mListener.onMultiplayerPairCallBack();
                }
            } else if (id == R.id.multiplayer_pair_dialog_but_cancel) {
                if (mListener != null) {
                    Timber.i("取消按钮");
                    mListener.onCancel();
                }
            }
            // Runs whether or not a listener is set, so with a null listener a click just closes
            // the dialog.
            if (isAutoDismiss()) {
                dismiss();
            }
        }

        public Builder setAutoDismiss(boolean dismiss) {
                mAutoDismiss = dismiss;
                return this;
            }

        public boolean isAutoDismiss() {
            return mAutoDismiss;
        }
        
        public Builder setButConfirm(String butConfirm){
            multiplayerPairButConfirm.setText(butConfirm);
            return this;
        }
        
        public Builder setButCancel(String butCancel){
            multiplayerPairButCancel.setText(butCancel);
            return this;
        }
        
        public Builder setContentGravity(int gravity){
            multiplayerPairTv.setGravity(gravity);
            return this;
        }

        public Builder setContent(String content) {
            // TextUtils.isEmpty is true for both null and "", so either one throws here.
            if (TextUtils.isEmpty(content)) {
                throw new NullPointerException("content == null");
            }
            multiplayerPairTv.setText(content);
            return this;
        }
        
        public Builder setButCancelVisibility(int visibility) {
            // The extra view mirrors the cancel control: GONE shows it, while VISIBLE or INVISIBLE
            // hides it.
            multiplayerPairView.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
            multiplayerPairButCancel.setVisibility(visibility);
            return this;
        }

        /**
         * Sets the listener of this dialog only.
         */
        public Builder setOnMultiplayerPairListener(OnMultiplayerPairListener listener) {
            // Replaces any earlier listener; passing null leaves clicks only dismissing the
            // dialog.
            mListener = listener;
            return this;
        }


    }
}
