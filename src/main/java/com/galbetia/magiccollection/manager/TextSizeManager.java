/*
 * Keeps one process-wide static map from integer keys to float sizes, which any caller can read or
 * fill.
 */
package com.galbetia.magiccollection.manager;

import java.util.HashMap;
import java.util.Map;

public class TextSizeManager {
    public static Map<Integer, Float> sizeMap = new HashMap<>();
}
