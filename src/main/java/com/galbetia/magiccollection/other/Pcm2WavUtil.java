/*
 * Converts each PCM file by writing a 44-byte header, built from the file's length and the given
 * audio format, and then copying the samples unchanged. convertPcmToWav works through the whole
 * map, records the PCM path of each file that fails, and keeps going. It then makes exactly one
 * listener call, success or failure, unless an exception other than IOException ends the loop
 * early.
 */
package com.galbetia.magiccollection.other;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Turns raw PCM files into WAV files (44-byte RIFF header + the samples), on the calling thread.
 */
public final class Pcm2WavUtil {

    public interface OnPcmToWavListener {
        /** Every file was converted; the keys are the PCM paths. */
        void onCompleteCallBack(Set<String> keys);

        /** At least one file failed; the set holds the PCM paths that failed. */
        void onFailureCallBack(Set<String> failureFilePathSet);
    }

    /**
     * Converts each PCM path (key) into the WAV path (value), then reports on the calling thread.
     */
    public static void convertPcmToWav(Map<String, String> pcmPathToWavPath, int sampleRate, int channels,
                                       int bitsPerSample, OnPcmToWavListener listener) {
        // Collected by PCM path, so one bad file does not stop the others.
        Set<String> failures = new HashSet<>();
        for (Map.Entry<String, String> entry : pcmPathToWavPath.entrySet()) {
            try {
                pcmToWav(new File(entry.getKey()), new File(entry.getValue()), sampleRate, channels, bitsPerSample);
            } catch (IOException e) {
                Timber.e(e, "pcm 转 wav 失败 %s", entry.getKey());
                failures.add(entry.getKey());
            }
        }
        if (listener == null) {
            return;
        }
        if (failures.isEmpty()) {
            // An empty map ends here with an empty key set.
            listener.onCompleteCallBack(pcmPathToWavPath.keySet());
        } else {
            listener.onFailureCallBack(failures);
        }
    }

    private static void pcmToWav(File pcm, File wav, int sampleRate, int channels, int bitsPerSample) throws IOException {
        // The header sizes come from the PCM file's length taken before copying.
        long dataLength = pcm.length();
        File parent = wav.getParentFile();
        // If the folder cannot be made, opening the output throws FileNotFoundException, which is
        // an IOException and is recorded as a failure.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams are closed, and the buffered output flushed, even when the copy throws.
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcm));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(wav))) {
            out.write(wavHeader(dataLength, sampleRate, channels, bitsPerSample));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static byte[] wavHeader(long dataLength, int sampleRate, int channels, int bitsPerSample) {
        // Bytes per sample frame: 2 channels × 16 bits / 8 gives 4.
        int blockAlign = channels * bitsPerSample / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is data + 36, the 44-byte header minus the 8 bytes of "RIFF" and the size
        // itself. It is followed by a 16-byte fmt chunk, format 1 (PCM), and a byte rate of
        // sampleRate × blockAlign, for example 16000 × 2 = 32000 for 16-bit mono. The sizes are
        // written as 32-bit ints.
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataLength + 36))
                .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '})
                .putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * blockAlign)
                .putShort((short) blockAlign).putShort((short) bitsPerSample)
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataLength);
        return header.array();
    }
}
