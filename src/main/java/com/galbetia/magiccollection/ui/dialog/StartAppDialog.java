/*
 * Presents the consent dialog shown at app start, whose body text contains two tappable links, one
 * for the user agreement and one for the privacy policy. The constructor builds that text once.
 * Both links and the consent and refuse buttons report through a single OnStartAppClickListener.
 * The listener may be set after construction, because every callback reads the field at click
 * time. Nothing here dismisses the dialog, so the listener decides what consent or refusal does
 * with it.
 */
package com.galbetia.magiccollection.ui.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.kevin.base.BaseDialog;
import com.kevin.base.action.AnimAction;
import com.galbetia.magiccollection.R;
import com.galbetia.magiccollection.other.SpannableUtil;

public class StartAppDialog {


    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private OnStartAppClickListener mStartAppClickListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.start_app_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            // A touch outside cannot close the dialog, so the user has to use the two buttons to
            // answer.
            setCanceledOnTouchOutside(false);
            // The buttons are registered by resource id, which is why onClick compares v.getId()
            // rather than view references.
            setOnClickListener(R.id.start_app_dialog_consent_but,R.id.start_app_dialog_refuse_but);

            AppCompatTextView startAppDialogContentTv = findViewById(R.id.start_app_dialog_content_tv);
            // The sections are appended in a fixed order: the opening text, the agreement link,
            // the joining word, the privacy link and the closing text. The result is then placed
            // in the content view.
            SpannableUtil.create()
                    .addSection(getString(R.string.start_app_dialog_content_1))
                    .setOnClickListener(getString(R.string.magic_agreement_tv), new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (mStartAppClickListener != null){
                                // Passes the link's own displayed text, so the receiver gets the
                                // same string the user tapped.
                                mStartAppClickListener.onUserAgreementCallBack(getString(R.string.magic_agreement_tv));
                            }
                        }
                        // Both links share this styling: no underline, and the clause color from
                        // resources.
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            //不显示下划线
                            ds.setUnderlineText(false);
                            //设置文字颜色
                            ds.setColor(ContextCompat.getColor(getContext(),R.color.login_tv_clause_color));
                        }
                    })
                    .addSection(getString(R.string.login_and))
                    .setOnClickListener(getString(R.string.agreement_privacy_policy), new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (mStartAppClickListener != null){
                                mStartAppClickListener.onPrivacyPolicyCallBack(getString(R.string.agreement_privacy_policy));
                            }
                        }
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            //不显示下划线
                            ds.setUnderlineText(false);
                            //设置文字颜色
                            ds.setColor(ContextCompat.getColor(getContext(),R.color.login_tv_clause_color));
                        }
                    })
                    .addSection(getString(R.string.start_app_dialog_content_2))
                    .showIn(startAppDialogContentTv);
        }

        @Override
        public void onClick(View v) {
            // Each button only forwards its dialog to the listener; when no listener is set, a tap
            // has no effect.
            if (v.getId() == R.id.start_app_dialog_consent_but){
               if (mStartAppClickListener != null){
                   mStartAppClickListener.onConsentCallBack(getDialog());
               }
            }else if (v.getId() == R.id.start_app_dialog_refuse_but){
                if (mStartAppClickListener != null){
                    mStartAppClickListener.onRefuseCallBack(getDialog());
                }
            }
        }


        public Builder setOnStartAppClickListener(OnStartAppClickListener startAppClickListener){
            mStartAppClickListener = startAppClickListener;
            return this;
        }
    }

    /**
     * All four methods are abstract, so an implementer must handle both buttons and both links.
     */
    public interface OnStartAppClickListener {

        void onConsentCallBack(BaseDialog dialog);

        void onRefuseCallBack(BaseDialog dialog);

        void onUserAgreementCallBack(String title);

        void onPrivacyPolicyCallBack(String title);
    }
}
