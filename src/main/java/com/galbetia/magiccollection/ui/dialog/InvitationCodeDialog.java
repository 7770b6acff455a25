/*
 * Builds a dialog where the user types an invitation code and then confirms or cancels. Both
 * buttons send their clicks to onClick. Confirm passes the typed text to sendInvitationCode, which
 * forwards non-empty text and this builder to the listener and then dismisses. Cancel calls the
 * listener's onCancel and then dismisses. The listener is optional: with none set, both buttons
 * still close the dialog, except that confirm does nothing while the box is empty.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseDialog;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.aop.CheckNet;
import com.galbetia.magiccollection.aop.SingleClick;

public class InvitationCodeDialog {

    public static class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Public, so a listener that receives this builder in onInvitationCode can read or change
         * the input box.
         */
        public final EditText codeDialogEdit;
        private final AppCompatButton codeDialogButConfirm;
        private final AppCompatTextView codeDialogButCancel;

        /** 监听器对象 */
        OnInvitationCodeListener codeListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.invitation_code_dialog);

            codeDialogEdit = findViewById(R.id.code_dialog_edit);
            codeDialogButConfirm = findViewById(R.id.code_dialog_but_confirm);
            codeDialogButCancel = findViewById(R.id.code_dialog_but_cancel);
            // Registers this builder as the click handler for both views, so their taps reach
            // onClick below.
            setOnClickListener(codeDialogButConfirm, codeDialogButCancel);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == codeDialogButConfirm) {
                // The text is passed untrimmed, so a whitespace-only entry such as " " counts as
                // non-empty and is forwarded.
                sendInvitationCode(codeDialogEdit.getText().toString());
            } else if (view == codeDialogButCancel) {
                if (codeListener != null) {
                    codeListener.onCancel();
                }
                // Dismissal happens after onCancel returns, so the callback still runs while the
                // dialog is showing.
                dismiss();
            }
        }

        /**
         * 发送邀请码
         */
        @CheckNet
        protected void sendInvitationCode(String invitationCode) {
            // On empty input nothing happens and the dialog stays open.
            if (!TextUtils.isEmpty(invitationCode)) {
                if (codeListener != null) {
                    // The builder itself is handed over so the listener can reach codeDialogEdit
                    // before the dialog is dismissed on the next line.
                    codeListener.onInvitationCode(invitationCode, this);
                }
                dismiss();
            }
        }

        /**
         * 设置监听器
         */
        public Builder setOnInvitationCodeListener(OnInvitationCodeListener listener) {
            this.codeListener = listener;
            return this;
        }

        /**
         * onCancel has an empty default body, so implementers need only supply onInvitationCode.
         */
        public interface OnInvitationCodeListener {

            /**
             * 点击确认时回调
             */
            void onInvitationCode(String invitationCode, Builder dialog);

            /**
             * 点击取消时回调
             */
            default void onCancel() {

            }
        }
    }
}
