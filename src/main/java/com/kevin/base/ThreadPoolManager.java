/*
 * A single shared pool of four threads with an unbounded queue, so tasks beyond four wait in the
 * queue instead of being rejected.
 */
package com.kevin.base;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A shared pool for background work.
 */
public final class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ThreadPoolExecutor mExecutor =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    private ThreadPoolManager() {
        // Core threads also stop after 30 idle seconds, so an unused pool shrinks to zero threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    /** 移除还在排队的任务 */
    public void remove(Runnable runnable) {
        // Only tasks still waiting in the queue are removed; a task that is running is not
        // stopped.
        mExecutor.remove(runnable);
    }
}
