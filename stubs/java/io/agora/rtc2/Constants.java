// Stand-in for Agora RTC 4.x (io.agora.rtc2.Constants, native SDK): the constants the app uses.
package io.agora.rtc2;

public class Constants {
    public static final int RAW_AUDIO_FRAME_OP_MODE_READ_ONLY = 0;

    public enum LogLevel {
        LOG_LEVEL_INFO(1);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public static int getValue(LogLevel level) {
            return level.value;
        }
    }

    public enum AudioProfile {
        MUSIC_HIGH_QUALITY(4);

        private final int value;

        AudioProfile(int value) {
            this.value = value;
        }

        public static int getValue(AudioProfile profile) {
            return profile.value;
        }
    }
}
