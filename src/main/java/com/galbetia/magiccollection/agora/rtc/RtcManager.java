/*
 * Builds an Agora RtcEngine. initRtc passes the caller's event handler to getRtcEngineConfig,
 * which fills an RtcEngineConfig with the app id from AppConfig, fixed channel, audio and area
 * settings, and a log config from getLogConfig, then hands it to RtcEngine.create. destroy
 * releases the engine through the SDK's static RtcEngine.destroy.
 */
package com.galbetia.magiccollection.agora.rtc;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.galbetia.magiccollection.other.AppConfig;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RtcManager {
    private static final String TAG = "RtcManager";

    /**
     * 初始化Rtc
     */
    public static RtcEngine initRtc(Context context, IRtcEngineEventHandler eventHandler) throws Exception {
        return RtcEngine.create(getRtcEngineConfig(context, eventHandler));
    }

    /**
     * RtcEngine 日志配置
     */
    private static RtcEngineConfig.LogConfig getLogConfig(Context context) {
        RtcEngineConfig.LogConfig logConfig = new RtcEngineConfig.LogConfig();
        // Logs go to a per-day file in the app's external files directory, named by the current
        // date as yyyyMMdd plus .log, so every run on the same day maps to the same path.
        logConfig.filePath = context.getExternalFilesDir("Rtc日志") +
                "/" +
                new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) +
                ".log";
        // 1024 KB caps each log file at 1 MB.
        logConfig.fileSizeInKB = 1024;
        logConfig.level = Constants.LogLevel.getValue(Constants.LogLevel.LOG_LEVEL_INFO);
        return logConfig;
    }

    public static RtcEngineConfig getRtcEngineConfig(Context mContext, IRtcEngineEventHandler mEventHandler) {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mEventHandler = mEventHandler;
        config.mAppId = AppConfig.getAgoraAppId();
        config.mContext = mContext;
        config.mChannelProfile = 0;
        config.mAudioScenario = 3;
        config.mAreaCode = -1;
        config.mLogConfig = getLogConfig(mContext);
        return config;
    }

    public static void destroy() {
        XLog.tag(TAG).i("RtcEngine.destroy();");
        RtcEngine.destroy();
    }
}
