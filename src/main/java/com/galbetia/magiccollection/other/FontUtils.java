package com.galbetia.magiccollection.other;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.Map;

import timber.log.Timber;

/**
 * Replaces the app-wide default typeface: the static {@link Typeface} fields and the "sans-serif"
 * system font entry, by reflection. A failure only logs and leaves the fonts as they are.
 */
public final class FontUtils {

    /** The system default typeface as it was before any replacement. */
    public static final Typeface DEFAULT = Typeface.DEFAULT;

    /**
     * Each name is a static Typeface field. One that is missing or refused only logs, and the
     * others are still set.
     */
    private static final String[] FIELDS = {"DEFAULT", "SANS_SERIF", "SERIF", "MONOSPACE"};

    private static final FontUtils INSTANCE = new FontUtils();

    public static FontUtils getInstance() {
        return INSTANCE;
    }

    private FontUtils() {
    }

    public void replaceSystemDefaultFontFromAsset(Context context, String assetPath) {
        try {
            // A missing or unreadable asset ends in the catch, and the fonts stay as they are.
            replaceSystemDefaultFont(Typeface.createFromAsset(context.getAssets(), assetPath));
        } catch (RuntimeException e) {
            Timber.e(e, "字体加载失败 %s", assetPath);
        }
    }

    @SuppressWarnings("unchecked")
    public void replaceSystemDefaultFont(Typeface typeface) {
        if (typeface == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = Typeface.class.getDeclaredField(name);
                // Needed because these fields are final; the set may still be refused, which only
                // logs.
                field.setAccessible(true);
                field.set(null, typeface);
            } catch (Exception e) {
                Timber.e("字体替换失败 %s: %s", name, e);
            }
        }
        try {
            // Views that look up the "sans-serif" family by name get the new typeface through this
            // map.
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            Map<String, Typeface> fontMap = (Map<String, Typeface>) field.get(null);
            if (fontMap != null) {
                fontMap.put("sans-serif", typeface);
            }
        } catch (Exception e) {
            Timber.e("字体替换失败 sSystemFontMap: %s", e);
        }
    }
}
