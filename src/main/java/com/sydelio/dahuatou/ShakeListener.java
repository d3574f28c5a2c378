/*
 * Turns accelerometer readings into shake callbacks. The constructor registers at game rate, but
 * only if the device has an accelerometer. Each kept reading is compared with the previous kept
 * one. A change fast enough calls onShake at most once per second. stop unregisters, after which
 * no further callbacks arrive.
 */
package com.sydelio.dahuatou;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇传感器监听:创建时就开始监听加速度传感器,手机摇动时回调 onShake(),stop() 停止监听。
 */
public class ShakeListener implements SensorEventListener {
    /** 加速度变化速度的阈值,小的晃动和重力都达不到 */
    private static final int SPEED_THRESHOLD = 3000;
    /** 两次检测的最短间隔(毫秒) */
    private static final int UPDATE_INTERVAL_TIME = 70;
    /** 一次摇动只回调一次:两次回调的最短间隔(毫秒) */
    private static final int SHAKE_INTERVAL_TIME = 1000;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Without an accelerometer nothing is registered, so onShake never fires.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor timestamps are in nanoseconds; this turns them into milliseconds.
        long currentTime = event.timestamp / 1000000;
        long timeInterval = currentTime - lastUpdateTime;
        // A reading less than 70 ms after the last kept one is dropped without updating the stored
        // values, so every delta spans at least 70 ms.
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        // The stored values start at zero, so the very first reading only sets the baseline and
        // can never count as a shake.
        boolean first = lastUpdateTime == 0;
        lastUpdateTime = currentTime;
        lastX = x;
        lastY = y;
        lastZ = z;
        // The delta is scaled to a rate per 10 s. For example, x going from 0 to 40 over 100 ms
        // gives 40 / 100 * 10000 = 4000, which is at or above 3000 and so counts as a shake.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (!first && speed >= SPEED_THRESHOLD && currentTime - lastShakeTime >= SHAKE_INTERVAL_TIME) {
            lastShakeTime = currentTime;
            // A listener must have been set before the first shake arrives.
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
