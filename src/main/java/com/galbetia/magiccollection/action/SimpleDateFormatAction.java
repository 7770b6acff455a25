/*
 * Converts between Date values and text in the default locale. Each call builds a new
 * SimpleDateFormat, so no formatter is shared between calls.
 */
package com.galbetia.magiccollection.action;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public interface SimpleDateFormatAction {

    default String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * Returns 0 for null or empty text, for text that fails to parse, and for a null result. A 0
     * therefore cannot be told apart from the epoch.
     */
    default long parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            final Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text);
            if (date != null) {
                return date.getTime();
            } else {
                return 0;
            }
        } catch (ParseException e) {
            return 0;
        }
    }

    default String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    default String formatTimeMillisecondFormat(Date date) {
        // Puts a space and then a colon between seconds and milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm ss:SSS", Locale.getDefault()).format(date);
    }

    /**
     * Returns its argument unchanged, since wrapping milliseconds in a Date and reading getTime
     * gives back the same value.
     */
    default long dateToTime(long date) {
        return new Date(date).getTime();
    }
}
