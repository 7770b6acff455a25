package com.galbetia.magiccollection.action;

import android.content.Context;

import com.galbetia.magiccollection.R;

/**
 * Gender values: the server's English form and the label shown to the user. Both the Chinese and
 * the English words are accepted.
 */
public interface GenderAction {

    /**
     * "male" or "female"; "" for anything else.
     */
    default String getEnglishGender(String gender) {
        // The Chinese words must match exactly, while the English ones ignore case. null matches
        // nothing and gives "".
        if ("男".equals(gender) || "male".equalsIgnoreCase(gender)) {
            return "male";
        }
        if ("女".equals(gender) || "female".equalsIgnoreCase(gender)) {
            return "female";
        }
        return "";
    }

    /**
     * Label in the app's language; "" when the gender is unknown.
     */
    default String showGender(Context context, String gender) {
        // The switch runs on the normalized value, so both spellings map to one label.
        // getEnglishGender never returns null, so the switch cannot throw.
        switch (getEnglishGender(gender)) {
            case "male":
                return context.getString(R.string.resume_gender_male);
            case "female":
                return context.getString(R.string.resume_gender_female);
            default:
                return "";
        }
    }
}
