// Stand-in for the Agora RTC 4.x engine (io.agora.rtc2.RtcEngine; the served SDK is native and can't load on a JVM): engines in one process meet in channels by name, and all audio is silence.
package io.agora.rtc2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.agora.rtc2.audio.AudioParams;
import io.agora.rtc2.internal.AudioRecordingConfiguration;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class RtcEngine {
    /** Joined engines by channel name; all static state is guarded by RtcEngine.class. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final ScheduledExecutorService AUDIO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "rtc-audio-frames");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    /** Null once destroyed. */
    private volatile IRtcEngineEventHandler handler;
    private volatile IAudioFrameObserver observer;
    /** Formats of recorded and played frames. */
    private volatile AudioParams recordFrames, playbackFrames;
    private final List<ScheduledFuture<?>> feeds = new ArrayList<>();
    private String channel;
    private int uid;
    private boolean speakerphone;
    private AudioRecordingConfiguration recording;
    private long recordingStart;

    private RtcEngine(RtcEngineConfig config) {
        context = config.mContext;
        handler = config.mEventHandler;
    }

    public static RtcEngine create(RtcEngineConfig config) throws Exception {
        return new RtcEngine(config);
    }

    /**
     * The SDK has one engine per process; here each screen has its own, so this releases the joined
     * engines created with an activity that is destroyed or finishing (the app calls it from onDestroy).
     * A released engine leaves its channel and gets no more events. Engines created with another
     * context (a test playing the partner) are not released; leaveChannel ends their call.
     */
    public static synchronized void destroy() {
        List<RtcEngine> joined = new ArrayList<>();
        CHANNELS.values().forEach(joined::addAll);
        for (RtcEngine engine : joined) {
            if (engine.context instanceof Activity && (((Activity) engine.context).isDestroyed() || ((Activity) engine.context).isFinishing())) {
                engine.handler = null;
                engine.observer = null;
                engine.leaveChannel();
            }
        }
    }

    /** Silence has no volume, profile or parameters to apply. */
    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int setAudioProfile(int profile) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        playbackFrames = new AudioParams(sampleRate, channel, mode, samplesPerCall);
        return 0;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        recordFrames = new AudioParams(sampleRate, channel, mode, samplesPerCall);
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        post(this, h -> h.onAudioRouteChanged(enabled ? 3 : 1));
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        this.observer = observer;
        return 0;
    }

    /** Returns -7 once destroyed and -17 when already in a channel. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        synchronized (RtcEngine.class) {
            if (handler == null) {
                return -7;
            }
            if (channel != null) {
                return -17;
            }
            List<RtcEngine> peers = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            // Engines left over from another Application (an earlier Robolectric test) are not met.
            peers.removeIf(e -> e.context.getApplicationContext() != context.getApplicationContext());
            channel = channelName;
            this.uid = uid;
            post(this, h -> h.onJoinChannelSuccess(channelName, uid, 0));
            for (RtcEngine peer : peers) {
                int peerUid = peer.uid;
                post(peer, h -> h.onUserJoined(uid, 0));
                post(this, h -> h.onUserJoined(peerUid, 0));
            }
            peers.add(this);
            feed(recordFrames, true);
            feed(playbackFrames, false);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            stopAudioRecording();
            if (channel == null) {
                return 0;
            }
            for (ScheduledFuture<?> feed : feeds) {
                feed.cancel(false);
            }
            feeds.clear();
            List<RtcEngine> peers = CHANNELS.get(channel);
            peers.remove(this);
            if (peers.isEmpty()) {
                CHANNELS.remove(channel);
            }
            int me = uid;
            for (RtcEngine peer : peers) {
                post(peer, h -> h.onUserOffline(me, 0));
            }
            channel = null;
            post(this, h -> h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        }
        return 0;
    }

    /** Starts a WAV file (mono, 16 bit) at config.filePath; it gets the silence of the elapsed time when recording stops. */
    public synchronized int startAudioRecording(AudioRecordingConfiguration config) {
        stopAudioRecording();
        recording = config;
        recordingStart = System.currentTimeMillis();
        // This always writes a WAV file of silence and ignores the path's extension, codec and
        // fileRecordOption. The SDK records the call's real audio, as AAC for a .aac path, from
        // the sources that fileRecordOption selects.
        return writeWav(config, 0);
    }

    public synchronized int stopAudioRecording() {
        AudioRecordingConfiguration config = recording;
        if (config == null) {
            return 0;
        }
        recording = null;
        return writeWav(config, (System.currentTimeMillis() - recordingStart) * config.sampleRate / 1000);
    }

    /** Feeds the observer a zeroed frame of the given format every samplesPerCall / sampleRate seconds. */
    private void feed(AudioParams format, boolean record) {
        if (format == null) {
            return;
        }
        String channelId = channel;
        long period = format.samplesPerCall * 1_000_000L / format.sampleRate;
        // getObservedAudioFramePosition is never consulted, and the observer's boolean results are
        // dropped. The SDK calls only the callbacks for the positions that method returns, and in
        // read-write mode it sends a frame the observer changed.
        feeds.add(AUDIO.scheduleAtFixedRate(() -> {
            IAudioFrameObserver o = observer;
            if (o == null) {
                return;
            }
            int size = format.samplesPerCall * format.channel * 2;
            long now = System.currentTimeMillis();
            if (record) {
                o.onRecordAudioFrame(channelId, 0, format.samplesPerCall, 2, format.channel, format.sampleRate, ByteBuffer.allocate(size), now, 0);
                // Mixed frames take the recording format here. The SDK gives mixed frames their
                // own format, set with setMixedAudioFrameParameters.
                o.onMixedAudioFrame(channelId, 0, format.samplesPerCall, 2, format.channel, format.sampleRate, ByteBuffer.allocate(size), now, 0);
            } else {
                o.onPlaybackAudioFrame(channelId, 0, format.samplesPerCall, 2, format.channel, format.sampleRate, ByteBuffer.allocate(size), now, 0);
            }
        }, period, period, TimeUnit.MICROSECONDS));
    }

    private static int writeWav(AudioRecordingConfiguration config, long samples) {
        long bytes = samples * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + bytes))
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(config.sampleRate).putInt(config.sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) bytes);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(config.filePath))) {
            out.write(header.array());
            byte[] silence = new byte[8192];
            for (long left = bytes; left > 0; left -= silence.length) {
                out.write(silence, 0, (int) Math.min(left, silence.length));
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static void post(RtcEngine engine, Consumer<IRtcEngineEventHandler> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IRtcEngineEventHandler h = engine.handler;
            if (h != null) {
                event.accept(h);
            }
        });
    }
}
