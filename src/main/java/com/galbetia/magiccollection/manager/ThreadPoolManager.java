package com.galbetia.magiccollection.manager;

/**
 * The app's background pool: the one of com.kevin.base.ThreadPoolManager.
 */
public final class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * The task goes to the shared pool; this class holds no threads of its own.
     */
    public void execute(Runnable runnable) {
        com.kevin.base.ThreadPoolManager.getInstance().execute(runnable);
    }

    /**
     * Drops the task if it has not started yet.
     */
    public void remove(Runnable runnable) {
        com.kevin.base.ThreadPoolManager.getInstance().remove(runnable);
    }

    /**
     * The only instance is the one from getInstance().
     */
    private ThreadPoolManager() {}
}
