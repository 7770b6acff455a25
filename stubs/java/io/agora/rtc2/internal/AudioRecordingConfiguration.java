// Stand-in for Agora RTC 4.x (io.agora.rtc2.internal.AudioRecordingConfiguration, native SDK): where and how the engine records the call.
package io.agora.rtc2.internal;

public class AudioRecordingConfiguration {
    public String filePath;
    public boolean codec;
    public int sampleRate;
    public int fileRecordOption;
}
