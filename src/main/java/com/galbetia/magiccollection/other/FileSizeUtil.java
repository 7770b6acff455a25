package com.galbetia.magiccollection.other;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galbetia.magiccollection.app.App;

import java.io.File;

import timber.log.Timber;

/**
 * Storage and file size helpers.
 */
public final class FileSizeUtil {

    /**
     * Whether the app's external files dir (its files dir when there is no external storage) has
     * at least {@code minFreeMb} MB free, enough to start a recording.
     */
    public static boolean isRecord(int minFreeMb) {
        // Null when external storage is not available.
        File dir = App.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = App.getInstance().getFilesDir();
        }
        long free = dir.getUsableSpace();
        Timber.i("可用空间 %s MB，需要 %s MB", free / (1024 * 1024), minFreeMb);
        // The cast to long comes first: an int product would overflow from 2048 MB upward.
        return free >= (long) minFreeMb * 1024 * 1024;
    }

    /**
     * The file system path of a file:// uri, or the stored data path of a content:// uri; null
     * when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme is taken as a plain path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A provider without a stored path gives null; query errors are logged and also give null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Size in bytes of a file, or the total of a folder's files; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for an unreadable folder, and that folder then counts as 0.
        if (files != null) {
            for (File f : files) {
                size += getFileSize(f);
            }
        }
        return size;
    }
}
