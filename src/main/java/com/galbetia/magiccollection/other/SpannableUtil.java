/*
 * A chained builder collects text into one SpannableStringBuilder. Sections are appended in call
 * order, and colour and click spans are laid over character ranges. showIn hands the result to a
 * TextView and turns on link movement only when a clickable section was added.
 */
package com.galbetia.magiccollection.other;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * Builds a text from sections, some coloured and some clickable.
 */
public final class SpannableUtil {

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    public static class SpanBuilder {

        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        private boolean mClickable;

        /** Appends a section. */
        public SpanBuilder addSection(CharSequence section) {
            mText.append(section);
            return this;
        }

        /** Colours the last occurrence of this text (the section just added). */
        public SpanBuilder setForeColor(String section, @ColorInt int color) {
            // The search runs over the whole text from the end, so when the same words occur twice
            // the later copy is coloured, and text that is not found is skipped. With "Agree to
            // Terms", setForeColor("Terms") colours characters 9 to 14.
            int start = mText.toString().lastIndexOf(section);
            if (start >= 0) {
                mText.setSpan(new ForegroundColorSpan(color), start, start + section.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /** Appends the section as a clickable link. */
        public SpanBuilder setOnClickListener(String section, ClickableSpan clickableSpan) {
            addSection(section);
            // The span covers exactly the characters just appended, from length minus the
            // section's length to the end.
            mText.setSpan(clickableSpan, mText.length() - section.length(), mText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClickable = true;
            return this;
        }

        public void showIn(TextView textView) {
            textView.setText(mText);
            if (mClickable) {
                // Without LinkMovementMethod, ClickableSpans are drawn but never receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
