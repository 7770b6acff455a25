/*
 * Turns the screen off while something is close to the proximity sensor, using a fragment with no
 * view. onAttach fetches the sensor and power services, onActivityCreated builds a proximity wake
 * lock from them, onResume registers for readings, and onSensorChanged acquires or releases that
 * lock. onDestroy unregisters the listener and drops the lock. The lock must exist before the
 * first reading arrives, and it does because onActivityCreated runs before onResume in the
 * fragment lifecycle.
 */
package com.galbetia.magiccollection.plugIn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * description ：距离感应传感器
 */
public class ProximityFragment extends Fragment implements SensorEventListener {
    private PowerManager.WakeLock mWakeLock;

    private PowerManager mPowerManager;

    private SensorManager mSensorManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // 初始化传感器管理器
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // 初始化电源服务
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while the lock is held and the
        // sensor reports near; the simple class name serves as the lock's tag.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mSensorManager != null) {
            // SensorManager.SENSOR_DELAY_NORMAL  默认模式，适合屏幕方向和检测简单动作
            // SensorManager.SENSOR_DELAY_UI  适合修改UI界面
            // SensorManager.SENSOR_DELAY_GAME  适合控制游戏
            // SensorManager.SENSOR_DELAY_FASTEST   最快的，但是会加速传感器电池消耗，一般用于定位，不建议使用
            // 注册接近传感器
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSensorManager != null) {
            // Unregistering stops further readings, so onSensorChanged no longer touches the lock
            // after it is nulled below.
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
        // A reading below the sensor's maximum range is "near"; the maximum range counts as "far"
        // and turns the screen back on.
        if (event.values[0] < event.sensor.getMaximumRange()) {
            if (!mWakeLock.isHeld()) {
                Log.e("PhoneCallActivity", "息屏");
                // The 10-minute timeout (600000 ms) releases the lock by itself if no far reading
                // ever arrives.
                mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
            }
        } else {
            if (mWakeLock.isHeld()) {
                Log.e("PhoneCallActivity", "亮屏");
                mWakeLock.release();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
