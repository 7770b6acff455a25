// Stand-in for the zlw audio recorder's RecordManager (com.zlw.main.recorderlib; not served): records the microphone with AudioRecord on its own thread into a WAV file.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordConfig config = new RecordConfig();
    private volatile RecordResultListener resultListener;
    private volatile RecordState state = RecordState.IDLE;
    /** Recording time before the current run (pauses excluded), and when that run began (System.nanoTime). */
    private long recordedNanos, runStart;
    private Thread thread;
    private boolean showLog;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        // The application is not kept here and recording runs on a plain thread; the real
        // RecordManager keeps the application and records through its own service.
        this.showLog = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    /** Recordings go to dir, or to baseDir/dir when dir is relative. */
    public void changeRecordDir(File baseDir, String dir) {
        String path = new File(dir).isAbsolute() ? dir : new File(baseDir, dir).getPath();
        config.setRecordDir(path.endsWith("/") ? path : path + "/");
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public RecordState getState() {
        return state;
    }

    /** Starts <recordDir><fileName>.wav; ignored while a recording is on. */
    public synchronized void start(String fileName) {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            return;
        }
        awaitThread();
        String extension = config.getFormat().getExtension();
        File file = new File(config.getRecordDir(), fileName.endsWith(extension) ? fileName : fileName + extension);
        file.getParentFile().mkdirs();
        RecordConfig recordConfig = config;
        recordedNanos = 0;
        runStart = System.nanoTime();
        state = RecordState.RECORDING;
        thread = new Thread(() -> record(file, recordConfig), TAG);
        thread.start();
    }

    public synchronized void pause() {
        if (state == RecordState.RECORDING) {
            recordedNanos += System.nanoTime() - runStart;
            state = RecordState.PAUSE;
        }
    }

    public synchronized void resume() {
        if (state == RecordState.PAUSE) {
            runStart = System.nanoTime();
            state = RecordState.RECORDING;
        }
    }

    /** Finishes the file on the recording thread; the result listener then gets it on the main thread. */
    public synchronized void stop() {
        if (state == RecordState.RECORDING) {
            recordedNanos += System.nanoTime() - runStart;
        }
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            state = RecordState.STOP;
        }
    }

    /** The time recorded so far, from start to now or stop, pauses excluded. */
    private synchronized long recordedNanos() {
        return state == RecordState.RECORDING ? recordedNanos + System.nanoTime() - runStart : recordedNanos;
    }

    private void awaitThread() {
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Keeps the data in step with the time between the calls of start, pause, resume and stop: it
     * reads at most the samples that are due, and writes silence for due samples that a read does not
     * deliver (so a recording whose reads return nothing still lasts the recorded time).
     */
    private void record(File file, RecordConfig recordConfig) {
        int rate = recordConfig.getSampleRate();
        int encoding = recordConfig.getEncodingConfig();
        int bytesPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, encoding), rate / 10 * bytesPerSample);
        byte[] buffer = new byte[size];
        byte[] silence = new byte[size];
        if (bytesPerSample == 1) {
            Arrays.fill(silence, (byte) 0x80);
        }
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, encoding, size);
        long written = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(wavHeader(rate, bytesPerSample, 0));
            boolean running = false;
            while (true) {
                RecordState now = state;
                if (now == RecordState.RECORDING && !running) {
                    audioRecord.startRecording();
                    running = true;
                } else if (now != RecordState.RECORDING && running) {
                    audioRecord.stop();
                    running = false;
                }
                // The real recorder writes what AudioRecord delivers, while this stub caps and
                // pads the data to the elapsed recording time; for example, at 16000 Hz and 16
                // bits, 0.5 s recorded and 8000 bytes written give due = (8000 − 4000) × 2 = 8000
                // bytes.
                long due = (recordedNanos() * rate / 1_000_000_000L - written / bytesPerSample) * bytesPerSample;
                if (now == RecordState.STOP) {
                    for (; due > 0; due -= silence.length) {
                        int n = (int) Math.min(due, silence.length);
                        out.write(silence, 0, n);
                        written += n;
                    }
                    break;
                }
                if (!running || due <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                int n = audioRecord.read(buffer, 0, (int) Math.min(due, buffer.length));
                if (n > 0) {
                    out.write(buffer, 0, n);
                } else {
                    n = (int) Math.min(due, silence.length);
                    out.write(silence, 0, n);
                }
                written += n;
            }
            out.seek(0);
            out.write(wavHeader(rate, bytesPerSample, written));
            if (showLog) {
                Log.i(TAG, "recorded " + file + ", " + written + " bytes");
            }
            RecordResultListener listener = resultListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onResult(file));
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            audioRecord.release();
            state = RecordState.IDLE;
        }
    }

    private static byte[] wavHeader(int rate, int bytesPerSample, long dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + dataBytes))
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * bytesPerSample).putShort((short) bytesPerSample).putShort((short) (bytesPerSample * 8))
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) dataBytes);
        return header.array();
    }
}
