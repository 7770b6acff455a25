package com.galbetia.magiccollection.other;

/**
 * A row of an alphabetically grouped list: the value plus the letter it sorts under.
 */
public class AZItemEntity<T> {

    private T value;
    /**
     * Null sorts like "#", after every letter; see LettersComparator.
     */
    private String sortLetters;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
