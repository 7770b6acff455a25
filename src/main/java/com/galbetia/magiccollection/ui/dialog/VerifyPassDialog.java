/*
 * Reuses the invitation code dialog as a password prompt and changes only the input hint.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;

import com.galbetia.magiccollection.R;

/**
 *    desc   : 校验密码
 */
public final class VerifyPassDialog {
    public static class Builder extends InvitationCodeDialog.Builder{
        public Builder(Context context) {
            super(context);
            codeDialogEdit.setHint(R.string.please_enter_your_password);
        }

        /**
         * Forwards the entered text and this builder to codeListener, and does nothing when no
         * listener is set.
         */
        @Override
        protected void sendInvitationCode(String code) {
            if (codeListener != null) {
                codeListener.onInvitationCode(code, this);
            }
        }
    }
}
