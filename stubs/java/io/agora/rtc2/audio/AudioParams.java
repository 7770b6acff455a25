// Stand-in for Agora RTC 4.x (io.agora.rtc2.audio.AudioParams, native SDK): an audio-frame format.
package io.agora.rtc2.audio;

public class AudioParams {
    public final int sampleRate;
    public final int channel;
    public final int mode;
    public final int samplesPerCall;

    public AudioParams(int sampleRate, int channel, int mode, int samplesPerCall) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.mode = mode;
        this.samplesPerCall = samplesPerCall;
    }
}
