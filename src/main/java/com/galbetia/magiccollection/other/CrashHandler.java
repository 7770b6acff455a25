package com.galbetia.magiccollection.other;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import androidx.annotation.NonNull;

import com.galbetia.magiccollection.ui.activity.CrashActivity;

/**
 * Catches uncaught exceptions and shows them on the crash screen instead of the system dialog.
 * When the app crashes again within a short time of the last crash (a crash right after the
 * restart), the exception goes to the previous default handler instead.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_FILE_NAME = "crash_file";
    private static final String KEY_CRASH_TIME = "key_crash_time";
    /** Two crashes closer than this count as a crash loop. */
    private static final long CRASH_INTERVAL = 5 * 60 * 1000;

    public static void register(Application application) {
        // The handler installs itself in its constructor; the thread default keeps it alive.
        new CrashHandler(application);
    }

    private final Application mApplication;
    private final Thread.UncaughtExceptionHandler mNextHandler;

    private CrashHandler(Application application) {
        mApplication = application;
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        // Registered again in one process (a new Application): this one takes the old one's place.
        mNextHandler = next instanceof CrashHandler ? ((CrashHandler) next).mNextHandler : next;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // The time is kept in preferences so it survives the process kill and the restart.
        SharedPreferences preferences = mApplication.getSharedPreferences(CRASH_FILE_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Defaults to 0 when there was no earlier crash, so now - 0 is far above the interval and
        // the crash screen is shown.
        long lastCrashTime = preferences.getLong(KEY_CRASH_TIME, 0);
        // commit, not apply: the process is about to end.
        preferences.edit().putLong(KEY_CRASH_TIME, now).commit();

        // E.g. crashes 3 minutes apart are under 5 minutes, so the second one goes to the previous
        // handler.
        if (now - lastCrashTime < CRASH_INTERVAL) {
            // Without a previous handler the process is killed below and no crash screen is shown.
            if (mNextHandler != null) {
                mNextHandler.uncaughtException(thread, throwable);
                return;
            }
        } else {
            CrashActivity.start(mApplication, throwable);
        }
        // The crash screen was only started; the crashed process still ends here.
        Process.killProcess(Process.myPid());
    }
}
