// Stand-in for the zlw audio recorder's FileUtils (com.zlw.main.recorderlib.utils): file checks and deletion.
package com.zlw.main.recorderlib.utils;

import java.io.File;

public class FileUtils {
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String filePath) {
        return new File(filePath).delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteFolder(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        return folder.delete();
    }
}
