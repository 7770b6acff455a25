// Stand-in for Agora RTC 4.x (io.agora.rtc2.RtcEngineConfig, native SDK): what RtcEngine.create is given.
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public IRtcEngineEventHandler mEventHandler;
    public String mAppId;
    public Context mContext;
    public int mChannelProfile;
    public int mAudioScenario;
    public int mAreaCode;
    public LogConfig mLogConfig;

    public static class LogConfig {
        public String filePath;
        public int fileSizeInKB;
        public int level;
    }
}
