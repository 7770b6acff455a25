package com.galbetia.magiccollection.action;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import timber.log.Timber;

/**
 * File helpers for recordings and pictures.
 */
public interface FileAction {

    default boolean delete(File file) {
        // Returns false for null, for a missing file, and when the delete fails.
        return file != null && file.exists() && file.delete();
    }

    default long getFileSize(File file) {
        // Also returns 0 for null or a missing file, so an empty file and no file look the same.
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * Length of an audio file in whole seconds, 0 when it cannot be read. A WAV file is measured
     * from its header (data bytes / byte rate); other formats through MediaMetadataRetriever.
     */
    default int getAudioDuration(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // 44 bytes is the plain WAV header. The duration below assumes the audio data starts
            // right after it.
            byte[] header = new byte[44];
            if (raf.read(header) == header.length && "RIFF".equals(new String(header, 0, 4, StandardCharsets.US_ASCII))) {
                // Header bytes 28 to 31 hold the byte rate, little-endian.
                int byteRate = ByteBuffer.wrap(header, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                // For example, 16 kHz mono 16-bit has a byte rate of 32000, so a 320044-byte file
                // gives 10. Integer division drops the last partial second.
                return byteRate <= 0 ? 0 : (int) ((file.length() - header.length) / byteRate);
            }
        } catch (IOException e) {
            Timber.e(e);
            return 0;
        }
        // This is reached when the file is shorter than 44 bytes or doesn't start with "RIFF".
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration value is milliseconds as text. A parseLong failure is caught as a
            // RuntimeException and gives 0.
            return duration == null ? 0 : (int) (Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            Timber.e(e);
            return 0;
        } finally {
            try {
                // release() is declared to throw IOException. A failure there is only logged and
                // leaves the return value as it is.
                retriever.release();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    default String secToTime(int seconds) {
        // For example, 3725 gives "01:02:05" and 125 gives "02:05".
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Bytes in megabytes, rounded half up to {@code scale} decimals.
     */
    default double formetFileSize(long bytes, int scale) {
        // For example, 1572864 bytes with scale 2 gives 1.5.
        return new BigDecimal(bytes).divide(new BigDecimal(1024 * 1024), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Display name of a content or file Uri, falling back to its last path segment.
     */
    default String getFileName(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            // try-with-resources accepts a null cursor. In that case nothing is closed, and the
            // code falls through to the path segment.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            }
        }
        // Also reached when the name column is null. This can return null for a Uri without a
        // path.
        return uri.getLastPathSegment();
    }

    /**
     * The directory parent/dirs[0]/dirs[1]/..., created when missing.
     */
    default File createFileDirectory(File parent, String... dirs) {
        File dir = parent;
        for (String name : dirs) {
            dir = new File(dir, name);
        }
        // A failed mkdirs is only logged, so the returned directory may not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            Timber.e("创建文件夹失败:%s", dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * Name of a new WAV recording: corpusNum_gender_userId_timestamp.wav, with "test_" in front for
     * a test recording. The millisecond time keeps names of re-recordings apart.
     */
    default String createAudioName(String corpusNum, String gender, String userId, boolean isTest) {
        // Two calls in the same millisecond with the same arguments give the same name.
        return String.format(Locale.ROOT, "%s%s_%s_%s_%d.wav", isTest ? "test_" : "", corpusNum, gender, userId, System.currentTimeMillis());
    }

    /**
     * Base name (no extension) of one channel of a call recording:
     * corpusNum_gender_type_channel_userId_timestamp, "test_" in front for a test recording. The
     * files of one call share the timestamp and differ in channel ("0" near, "1" far, "all" mixed).
     */
    default String createAudioNameTime(String corpusNum, String gender, String type, String channel, String userId, boolean isTest, long timestamp) {
        // No extension is added; the caller appends it to every channel's name.
        return String.format(Locale.ROOT, "%s%s_%s_%s_%s_%s_%d", isTest ? "test_" : "", corpusNum, gender, type, channel, userId, timestamp);
    }
}
