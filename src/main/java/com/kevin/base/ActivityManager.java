/*
 * Tracks the activities of one registered Application through its lifecycle callbacks. Creation
 * appends an activity to a list and destruction removes it, so the last entry is the most recently
 * created activity still alive. Resume and pause set and clear a single foreground reference.
 * Nothing is tracked until init is called. Calling init with a different Application unregisters
 * from the old one and clears all state. The finish helpers loop over a copy of the list, so
 * removals made by lifecycle callbacks cannot disturb the loop.
 */
package com.kevin.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the Application and the live activities, in the order they were created.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private Application mApplication;

    /** 当前处于前台（已 resume）的 Activity */
    private Activity mResumedActivity;

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Passing the Application already held does nothing, so the callbacks are never registered
        // twice.
        if (application == mApplication) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        // Drops activities of the previous Application, because their destroy callbacks will no
        // longer arrive once unregistered.
        mActivities.clear();
        mResumedActivity = null;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /** 栈顶的 Activity，没有时为 null */
    public Activity getTopActivity() {
        // Returns the last created activity that is still alive, or null when the list is empty.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public boolean isForeground() {
        return mResumedActivity != null;
    }

    public void finishActivity(Class<? extends Activity> clazz) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Compares exact classes, so a subclass of clazz is not finished.
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    /** 销毁除了 keep 之外的所有 Activity */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        List<Class<? extends Activity>> kept = Arrays.asList(keep);
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Compares exact classes as well; with no keep classes given, every tracked activity
            // is finished.
            if (!kept.contains(activity.getClass())) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mResumedActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Clears the reference only when the pausing activity is the one recorded, so a different
        // activity that has resumed stays the foreground one.
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
        // Also clears here, so a destroyed activity is never reported as being in the foreground.
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }
}
