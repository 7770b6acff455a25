/*
 * Listens to the accelerometer from construction and turns each sample into its total force in g.
 * It calls the listener when the force is strong enough and the last reported shake was at least a
 * second ago. If there is no sensor service or no accelerometer, nothing is registered and no
 * shake is ever reported.
 */
package com.galbetia.magiccollection.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Reports a shake of the phone: an acceleration above 2.7 g, at most once a second. Listens from
 * construction until {@link #stop()}.
 */
public class ShakeListener implements SensorEventListener {

    private static final float SHAKE_G_FORCE = 2.7f;
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager mSensorManager;
    private OnShakeListenerCallBack mListener;
    private long mLastShakeTime;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setOnShakeListener(OnShakeListenerCallBack listener) {
        mListener = listener;
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by standard gravity gives g units. A phone lying still reads (0, 0, 9.81),
        // which is 1 g, well below the threshold.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (Math.sqrt(x * x + y * y + z * z) < SHAKE_G_FORCE) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // 0 means no shake has been seen yet. elapsedRealtime only moves forward, so changing the
        // clock does not shift the window.
        if (mLastShakeTime != 0 && now - mLastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        // The time is stored even without a listener, so the one-second window always starts at
        // the last strong sample that passed.
        mLastShakeTime = now;
        if (mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public interface OnShakeListenerCallBack {
        void onShake();
    }
}
