package com.kevin.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Posts work to the main thread; each implementer is the token of its own posts.
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        // Negative delays are treated as 0.
        return postAtTime(runnable, SystemClock.uptimeMillis() + Math.max(delayMillis, 0));
    }

    default boolean postAtTime(Runnable runnable, long uptimeMillis) {
        // This object is the token, so removeCallbacks drops only the posts made through it.
        return HANDLER.postAtTime(runnable, this, uptimeMillis);
    }

    /** 移除本对象发出的全部任务 */
    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
