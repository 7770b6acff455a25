/*
 * Helpers that run an Agora RtcEngine supplied by the implementer. joinChannel turns off AGC, sets
 * volume, profile and raw-frame parameters, then joins with the user id taken from AccountManager.
 * The recording, observer, speakerphone and leave helpers first call emptyInstance. That throws
 * IllegalStateException when the engine is null, so a missing engine fails loudly instead of being
 * skipped.
 */
package com.galbetia.magiccollection.action;

import com.elvishew.xlog.XLog;
import com.galbetia.magiccollection.mmkv.AccountManager;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.internal.AudioRecordingConfiguration;

import timber.log.Timber;

public interface RtcAction {

    /**
     * Throws rather than returning, so every guarded helper aborts when given null.
     */
    default void emptyInstance(Object object) {
        if (object == null) {
            throw new IllegalStateException("are you ok? I am here RtcAction");
        }
    }

    RtcEngine getRtcEngine();

    default void joinChannel(String name, int sampleRate) {
        getRtcEngine();
        emptyInstance(getRtcEngine());
        setRtcAgc(false);
        getRtcEngine().adjustRecordingSignalVolume(100);
        getRtcEngine().setAudioProfile(Constants.AudioProfile.getValue(Constants.AudioProfile.MUSIC_HIGH_QUALITY));
        // Both raw-frame streams use the given sample rate, one channel, read-only mode and 1024
        // samples per callback.
        getRtcEngine().setPlaybackAudioFrameParameters(sampleRate, 1, Constants.RAW_AUDIO_FRAME_OP_MODE_READ_ONLY, 1024);
        getRtcEngine().setRecordingAudioFrameParameters(sampleRate, 1, Constants.RAW_AUDIO_FRAME_OP_MODE_READ_ONLY, 1024);
        getRtcEngine().setDefaultAudioRoutetoSpeakerphone(false);
        // The user id string must parse as an int, or Integer.parseInt throws
        // NumberFormatException before the join. The token passed is null.
        final int result = getRtcEngine().joinChannel(null, name, "", Integer.parseInt(AccountManager.getMKUserId()));
        Timber.d("加入频道：%s  结果：%s", name, result);
    }

    /**
     * Sends a JSON parameter string that switches automatic gain control on or off. Unlike the
     * other helpers, it makes no emptyInstance check.
     */
    default void setRtcAgc(boolean open) {
        final String key = open ? "{\"che.audio.enable.agc\": true}" : "{\"che.audio.enable.agc\": false}";
        getRtcEngine().setParameters(key);
    }

    /**
     * Records to the given file path at the given sample rate with codec set to false.
     */
    default void startAudioRecording(String path, int sampleRate) {
        emptyInstance(getRtcEngine());
        AudioRecordingConfiguration configuration = new AudioRecordingConfiguration();
        configuration.filePath = path;
        configuration.codec = false;
        configuration.sampleRate = sampleRate;
        configuration.fileRecordOption = 3;
        getRtcEngine().startAudioRecording(configuration);
    }

    default void stopAudioRecording() {
        emptyInstance(getRtcEngine());
        getRtcEngine().stopAudioRecording();
    }

    default void registerAudioFrameObserver(IAudioFrameObserver frameObserver) {
        emptyInstance(getRtcEngine());
        getRtcEngine().registerAudioFrameObserver(frameObserver);
    }

    default boolean isSpeakerphoneEnabled() {
        emptyInstance(getRtcEngine());
        return getRtcEngine().isSpeakerphoneEnabled();
    }

    default void setEnableSpeakerphone(boolean speakerphone) {
        emptyInstance(getRtcEngine());
        getRtcEngine().setEnableSpeakerphone(speakerphone);
    }

    /**
     * Logs the call through XLog before checking the engine.
     */
    default void leaveChannel() {
        XLog.tag("RtcAction").i("leaveChannel()");
        emptyInstance(getRtcEngine());
        getRtcEngine().leaveChannel();
    }
}
