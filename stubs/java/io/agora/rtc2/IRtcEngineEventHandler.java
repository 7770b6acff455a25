// Stand-in for Agora RTC 4.x (io.agora.rtc2.IRtcEngineEventHandler, native SDK): engine events, delivered on the main thread.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason 0: the user left. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    /** routing 1: earpiece, 3: speakerphone. */
    public void onAudioRouteChanged(int routing) {
    }

    public static class RtcStats {
    }
}
