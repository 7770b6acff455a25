package com.galbetia.magiccollection.other;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a text from sections, some coloured and some clickable.
 */
public final class SpannableUtil {

    public static SpanBuilder create() {
        return new SpanBuilder();
    }

    public static class SpanBuilder {

        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        /** Start offset of each added section, in order. */
        private final List<Integer> mStarts = new ArrayList<>();
        private boolean mClickable;

        /** Appends a section. */
        public SpanBuilder addSection(CharSequence section) {
            mStarts.add(mText.length());
            mText.append(section);
            return this;
        }

        /** Colours the last added section with this text (or, failing that, its last occurrence). */
        public SpanBuilder setForeColor(String section, @ColorInt int color) {
            int start = find(section);
            if (start >= 0) {
                mText.setSpan(new ForegroundColorSpan(color), start, start + section.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /** Appends the section as a clickable link. */
        public SpanBuilder setOnClickListener(String section, ClickableSpan clickableSpan) {
            addSection(section);
            mText.setSpan(clickableSpan, mText.length() - section.length(), mText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mClickable = true;
            return this;
        }

        public void showIn(TextView textView) {
            textView.setText(mText);
            if (mClickable) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        private int find(String section) {
            for (int i = mStarts.size() - 1; i >= 0; i--) {
                int start = mStarts.get(i);
                int end = i + 1 < mStarts.size() ? mStarts.get(i + 1) : mText.length();
                if (mText.subSequence(start, end).toString().equals(section)) {
                    return start;
                }
            }
            return mText.toString().lastIndexOf(section);
        }
    }
}
