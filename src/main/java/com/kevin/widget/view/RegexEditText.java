/*
 * Adds itself to the view's input filters. On each edit it builds the text the edit would produce
 * and accepts the edit only if that whole text matches the pattern.
 */
package com.kevin.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * An input box that takes only edits after which the whole text matches the set regex.
 */
public class RegexEditText extends AppCompatEditText implements InputFilter {

    private Pattern mPattern;

    public RegexEditText(Context context) {
        super(context);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置输入正则，空值表示不限制 */
    public void setInputRegex(String regex) {
        // A null or empty regex turns filtering off. An invalid regex throws
        // PatternSyntaxException from compile.
        mPattern = TextUtils.isEmpty(regex) ? null : Pattern.compile(regex);
        InputFilter[] filters = getFilters();
        // The filter is added once and existing filters are kept; later calls only swap the
        // pattern.
        if (!Arrays.asList(filters).contains(this)) {
            filters = Arrays.copyOf(filters, filters.length + 1);
            filters[filters.length - 1] = this;
            setFilters(filters);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mPattern == null) {
            // Without a pattern, null accepts every edit as typed.
            return null;
        }
        // The text is built as the part before the edit, the new input and the part after it.
        // Returning null accepts the edit; returning the replaced slice leaves the text unchanged.
        // An empty result is always accepted, so clearing the box works. For example, with \d+ and
        // dest "12", typing "a" at the end gives "12a", which fails, so "" is inserted.
        String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        // 不符合时保留原来的内容
        return text.isEmpty() || mPattern.matcher(text).matches() ? null : dest.subSequence(dstart, dend);
    }
}
