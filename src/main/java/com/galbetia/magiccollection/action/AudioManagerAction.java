package com.galbetia.magiccollection.action;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Audio focus through the implementer's AudioManager. The request form (API 26+) and the listener
 * form are kept apart so the caller picks by version.
 */
public interface AudioManagerAction {

    AudioManager getAudioManager();

    /**
     * This form needs API 26 or later. Release focus with abandonAudioFocusRequest, passing the
     * same request object.
     */
    default int requestAudioFocus(AudioFocusRequest request) {
        return getAudioManager().requestAudioFocus(request);
    }

    @SuppressWarnings("deprecation")
    default int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        // This asks for lasting focus on the music stream. Release it with abandonAudioFocus and
        // the same listener.
        return getAudioManager().requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    default int abandonAudioFocusRequest(AudioFocusRequest request) {
        return getAudioManager().abandonAudioFocusRequest(request);
    }

    @SuppressWarnings("deprecation")
    default int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        return getAudioManager().abandonAudioFocus(listener);
    }
}
