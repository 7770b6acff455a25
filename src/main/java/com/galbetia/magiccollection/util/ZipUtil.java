/*
 * Writes a single file, or the whole tree under a directory, into one zip archive at the target
 * path. zip opens the output stream and passes either the lone file or each top-level child of the
 * directory to zipFileOrDirectory, which recurses into subdirectories. Entry names are built from
 * the path below the base directory with '/' separators, so the base directory's own name never
 * appears. The stream is closed in finally.
 */
package com.galbetia.magiccollection.util;

import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * IOExceptions are printed and thrown on to the caller; a failed run can leave a partial
     * archive.
     */
    public static void zip(String baseDirName, String targetFileName) throws IOException {
        XLog.d(baseDirName + " -----" + targetFileName);
        ZipOutputStream outSteam = null;
        try {
            File targetFile = new File(targetFileName);
            File baseDir = new File(baseDirName);
            outSteam = new ZipOutputStream(new FileOutputStream(targetFile));
            if (baseDir.isFile()) {
                // A lone file becomes one entry named after the file at the archive root.
                zipFileOrDirectory(outSteam, baseDir, "");
            } else {
                // listFiles returns null when the path is missing or unreadable.
                File[] files = baseDir.listFiles();
                if (files == null) {
                    throw new IOException(baseDirName + " cannot be listed");
                }
                for (int i = 0; i < files.length; i++) {
                    // Children start with an empty prefix, so base/a/b.txt is stored as "a/b.txt".
                    zipFileOrDirectory(outSteam, files[i], "");
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Closing also finishes the archive; an exception thrown here replaces any
                // exception already propagating from the try block.
                if (outSteam != null)
                    outSteam.close();
            } catch (java.io.IOException ec) {
                ec.printStackTrace();
                throw ec;
            }
        }
    }

    private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath)
            throws IOException {
        FileInputStream in = null;
        try {
            if (!fileOrDirectory.isDirectory()) {
                // Contents are copied in chunks of up to 4096 bytes, writing only the bytes
                // actually read.
                byte[] buffer = new byte[4096];
                int bytes_read;
                in = new FileInputStream(fileOrDirectory);
                ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
                out.putNextEntry(entry);
                while ((bytes_read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes_read);
                }
                // Each entry must be closed before the next putNextEntry call.
                out.closeEntry();
            } else {
                // An empty directory yields no entries, so it does not appear in the archive.
                File[] files = fileOrDirectory.listFiles();
                if (files == null) {
                    throw new IOException(fileOrDirectory + " cannot be listed");
                }
                for (int i = 0; i < files.length; i++) {
                    // Appending the directory name and '/' grows the prefix one level per
                    // recursion, e.g. "a/" then "a/c/".
                    zipFileOrDirectory(out, files[i], curPath + fileOrDirectory.getName() + "/");
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (java.io.IOException ec) {
                // A failure to close the input file is only printed, unlike the output stream in
                // zip, whose close failure is rethrown.
                ec.printStackTrace();
            }
        }
    }
}
