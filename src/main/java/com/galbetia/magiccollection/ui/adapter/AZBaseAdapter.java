/*
 * Adds letter-group lookups to an adapter whose rows are AZItemEntity values, each carrying a sort
 * letter. Callers can read a row's letter, find where a letter's group starts, or find where the
 * next group begins. Both searches scan rows in order.
 */
package com.galbetia.magiccollection.ui.adapter;

import android.content.Context;

import com.galbetia.magiccollection.app.AppAdapter;
import com.galbetia.magiccollection.other.AZItemEntity;

public abstract class AZBaseAdapter<T> extends AppAdapter<AZItemEntity<T>> {

    public AZBaseAdapter(Context context) {
        super(context);
    }

    /**
     * 根据位置获取分类的首字母
     */
    public String getSortLetters(int position) {
        // An empty list returns null before getItem is reached.
        if (getItemCount() < 1) {
            return null;
        }

        return getItem(position).getSortLetters();
    }

    /**
     * 根据分类的首字母获取其第一次出现该首字母的位置
     */
    public int getSortLettersFirstPosition(String sortLetters) {
        if (getItemCount() < 1) {
            return -1;
        }

        // With letters A, A, B, a lookup for B returns 2, and an absent letter returns -1.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getSortLetters().equals(sortLetters)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取当前位置之后下一个不同首字母的位置
     */
    public int getNextSortLetterPosition(int position) {
        if (getItemCount() < 1) {
            return -1;
        }

        for (int i = position + 1; i < getItemCount(); i++) {
            // Each row is compared with the starting row's letter, so with A, A, B and position 0
            // the result is 2; this is the next group's start when rows are ordered by letter.
            if (!getItem(i).getSortLetters().equals(getItem(position).getSortLetters())) {
                return i;
            }
        }

        return -1;
    }
}
