/*
 * Finds a check by name in two lists that must line up by position, so the name at index i labels
 * the check at index i.
 */
package com.galbetia.magiccollection.audiodetection.detection;

import java.util.List;

public interface DetectionToolAction {
    List<BaseExecute> getExecuteList();

    List<String> getExecuteNameList();

    default BaseExecute findExecute(String name) {
        if (getExecuteNameList() == null || !getExecuteNameList().contains(name)) {
            return null;
        }

        if (getExecuteList() == null) {
            return null;
        }

        // The name list holds the name, but the index points at the right check only when both
        // lists share the same order.
        return getExecuteList().get(findExecuteIndex(name));
    }

    /**
     * Walks the check list's length, compares against the name list, and returns the first
     * matching position or Integer.MIN_VALUE.
     */
    default int findExecuteIndex(String name) {
        if (getExecuteList() == null) {
            return Integer.MIN_VALUE;
        }
        for (int i = 0; i < getExecuteList().size(); i++) {
            if (name.equals(getExecuteNameList().get(i))) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }
}
