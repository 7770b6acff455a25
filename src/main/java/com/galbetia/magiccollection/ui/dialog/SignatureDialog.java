/*
 * Shows a dialog that slides in from the bottom, where the user draws a signature on a
 * SignatureView and then confirms, clears or cancels. Clicks on the background, confirm and clear
 * views all arrive in onClick. On confirm, onClick checks that the pad was touched before it hands
 * a bitmap of the pad to the registered OnListener. The builder never dismisses the dialog itself;
 * closing it is left to the listener, which receives the dialog in each callback.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.kevin.base.BaseDialog;
import com.kevin.base.action.AnimAction;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.action.BitMapAction;
import com.galbetia.magiccollection.action.ToastAction;
import com.galbetia.magiccollection.widget.SignatureView;

public class SignatureDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements ToastAction, BitMapAction {

        private final RelativeLayout signatureDialogBgView;
        private final AppCompatButton signatureDialogCertain;
        private final AppCompatTextView signatureDialogClear;
        private final SignatureView signatureDialogSignatureView;

        /**
         * This listener is optional; while it is null, confirm and cancel clicks do nothing apart
         * from the toast for an unsigned pad.
         */
        private OnListener mOnListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.signature_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);

            signatureDialogBgView = findViewById(R.id.signature_dialog_bg_view);
            signatureDialogCertain = findViewById(R.id.signature_dialog_certain);
            signatureDialogClear = findViewById(R.id.signature_dialog_clear);
            signatureDialogSignatureView = findViewById(R.id.signature_dialog_signature_view);

            setOnClickListener(signatureDialogBgView,signatureDialogCertain,signatureDialogClear);
        }

        @Override
        public void onClick(View v) {
            if (v == signatureDialogBgView){
                if (mOnListener !=null){
                    mOnListener.onCancel(getDialog());
                }
            }else if (v == signatureDialogCertain){
                // An untouched pad gives a toast instead of a callback, so onConsent never
                // receives a bitmap of an empty pad.
                if (!signatureDialogSignatureView.getTouched()){
                    toast("您还没有签名");
                }else {
                    if (mOnListener !=null){
                        mOnListener.onConsent(getDialog(),getBitmapFromView(signatureDialogSignatureView));
                    }
                }
            }else if (v == signatureDialogClear){
                // Clearing is skipped when nothing has been drawn.
                if (signatureDialogSignatureView.getTouched()){
                    signatureDialogSignatureView.clear();
                }
            }else {
                if (mOnListener !=null){
                    mOnListener.onCancel(getDialog());
                }
            }
        }

        public Builder setOnListener(OnListener listener){
            mOnListener = listener;
            return this;
        }
    }

    public interface OnListener {

        void onConsent(BaseDialog dialog,Bitmap bitmap);

        /**
         * This method is empty by default, so a listener only has to implement onConsent, and a
         * cancel click then has no effect.
         */
        default void onCancel(BaseDialog dialog){}

    }
}
