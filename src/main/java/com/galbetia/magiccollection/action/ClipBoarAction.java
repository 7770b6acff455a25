/*
 * Gives screens plain-text access to the system clipboard, by reading its first item as text or by
 * emptying it.
 */
package com.galbetia.magiccollection.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads and clears the system clipboard.
 */
public interface ClipBoarAction {

    /**
     * Text of the first clip item, or "" when the clipboard holds none.
     */
    default String clipBoarPaste(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText turns a non-text item, such as a Uri or an Intent, into text, so a string
        // comes back whenever an item exists.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    default void clipBoarClear(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // Clearing stores an empty plain-text clip with no label, so a later paste returns "".
            manager.setPrimaryClip(ClipData.newPlainText(null, ""));
        }
    }
}
