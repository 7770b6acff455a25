package com.galbetia.magiccollection.other;

import java.util.Comparator;

/**
 * Orders rows by their sort letter; "#" (anything not a letter) goes after every letter.
 */
public class LettersComparator implements Comparator<AZItemEntity<?>> {

    @Override
    public int compare(AZItemEntity<?> o1, AZItemEntity<?> o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        // Equal letters give 0, so a stable sort keeps the rows' existing order within a letter.
        if (l1.equals(l2)) {
            return 0;
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        // Case is ignored, so "a" and "A" tie.
        return l1.compareToIgnoreCase(l2);
    }
}
