/*
 * Reads a TextView's text as a String, giving an empty string when getText() returns null.
 */
package com.galbetia.magiccollection.action;

import android.widget.TextView;

public interface TextViewAction {

    /**
     * 获取 textView string
     */
    default String getTextViewString(TextView textView) {
        return textView.getText() != null ? textView.getText().toString() : "";
    }
}
