/*
 * Adds proximity-based screen-off to one activity, choosing the mechanism by platform level. On
 * Android 10 (Q) and later, this object registers itself as activity lifecycle callbacks and
 * drives the sensor and wake lock directly; below Q, it adds a ProximityFragment that does the
 * same job. In the callback path, resume registers for readings, pause unregisters and releases
 * the lock but keeps it for reuse, and destroy also drops it.
 */
package com.galbetia.magiccollection.plugIn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * description ：距离感应传感器
 */
public class ProximityPlugIn implements Application.ActivityLifecycleCallbacks, SensorEventListener {
    private PowerManager.WakeLock mWakeLock;

    private PowerManager mPowerManager;

    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * 注册传感器
     *
     * @param activity AppCompatActivity
     */
    public static void init(AppCompatActivity activity) {
        // The new instance is not stored here; it is referenced only through the
        // lifecycle-callback registration, or, below Q, not at all.
        new ProximityPlugIn(activity);
    }

    private ProximityPlugIn(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 初始化传感器管理器
            mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // 初始化电源服务
            mPowerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // The lock is created once, tagged with the activity's simple class name, and reused
            // across pause and resume cycles.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, activity.getClass().getSimpleName());

            activity.registerActivityLifecycleCallbacks(this);
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Looking the fragment up by the activity's class name keeps repeated init calls on
            // the same activity from adding a second fragment.
            if (fragmentManager.findFragmentByTag(activity.getClass().getSimpleName()) == null) {
                ProximityFragment fragment = new ProximityFragment();
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, where commit would throw.
                fragmentManager.beginTransaction().add(fragment, activity.getClass().getSimpleName()).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);

            // 暂停时只释放，恢复后仍需使用
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);

            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
                mWakeLock = null;
                mPowerManager = null;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only an exact 0 reading counts as near; for example, a reading of 5.0 releases the lock.
        if (event.values[0] == 0.0) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        } else {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
