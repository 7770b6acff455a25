// Stand-in for Agora RTM 1.x (io.agora.rtm.RtmClient): the signalling service can't be had, so clients logged in within this process reach each other through a static registry by user id.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    /** Logged-in clients by user id. */
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    /** Clients of another Application (an earlier Robolectric test in the same JVM) are not reachable. */
    private final Context app;
    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    private String userId;

    private RtmClient(Context app, RtmClientListener listener) {
        this.app = app;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(context.getApplicationContext(), listener);
    }

    /** Logging in a user id that is logged in elsewhere replaces that session (its state goes to 5, reason 8). */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        RtmClient old;
        synchronized (RtmClient.class) {
            if (this.userId != null) {
                fail(callback, 8, "already logged in");
                return;
            }
            old = ONLINE.put(userId, this);
            this.userId = userId;
            if (old != null) {
                old.userId = null;
            }
        }
        if (old != null) {
            old.event(() -> old.listener.onConnectionStateChanged(5, 8));
        }
        event(() -> listener.onConnectionStateChanged(3, 2));
        succeed(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmClient.class) {
            if (userId != null && ONLINE.get(userId) == this) {
                ONLINE.remove(userId);
            }
            userId = null;
        }
        event(() -> listener.onConnectionStateChanged(1, 6));
        succeed(callback, null);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /** Delivered to the peer's onMessageReceived if it is online; otherwise fails with 3 "peer unreachable". */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        String from = userId();
        RtmClient peer = peer(peerId);
        if (from == null) {
            fail(callback, 102, "not logged in");
        } else if (peer == null) {
            fail(callback, 3, "peer unreachable");
        } else {
            RtmMessage copy = new RtmMessage();
            copy.setText(message.getText());
            peer.event(() -> peer.listener.onMessageReceived(copy, from));
            succeed(callback, null);
        }
    }

    /**
     * This answers even when the client is not logged in. RTM 1.x fails the query with 102 (not
     * logged in).
     */
    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> status = new HashMap<>();
        for (String peerId : peerIds) {
            status.put(peerId, peer(peerId) != null);
        }
        succeed(callback, status);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    String userId() {
        synchronized (RtmClient.class) {
            return userId;
        }
    }

    /** The logged-in client of this Application with the given user id, or null. */
    RtmClient peer(String peerId) {
        synchronized (RtmClient.class) {
            RtmClient peer = ONLINE.get(peerId);
            return peer != null && peer.app == app ? peer : null;
        }
    }

    private void event(Runnable event) {
        if (listener != null) {
            post(event);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> void succeed(ResultCallback<T> callback, T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            post(() -> callback.onFailure(new ErrorInfo(code, description)));
        }
    }
}
