/*
 * Shares one accelerometer subscription among any number of listeners. The platform listener is
 * registered when the first listener is added and removed when the last one leaves. Each reading
 * is wrapped once and handed to every listener.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * Android implementation of a {@link SensorService}
 */
@EBean(scope = EBean.Scope.Singleton)
public class AndroidSensorService implements SensorService, SensorEventListener {

    @RootContext
    protected Context ctx;

    @SystemService
    protected SensorManager sensorManager;

    protected List<SensorListener> listeners = new ArrayList<SensorListener>();

    @Override
    public void onSensorChanged(android.hardware.SensorEvent sensorEvent) {

        if (!listeners.isEmpty()) {
            AndroidSensorEvent event = new AndroidSensorEvent(sensorEvent);
            // Iterating over a copy lets a listener add or remove listeners from inside its
            // callback without breaking this loop.
            for (SensorListener listener : new ArrayList<SensorListener>(listeners)) {
                listener.onAccelerationChanged(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // do nothing for now
    }

    @Override
    public void registerListener(SensorListener listener) {

        // Duplicates are ignored, so a listener is notified at most once per reading and needs
        // only one remove call.
        if (!listeners.contains(listener)) {
            if (listeners.isEmpty()) {
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            }

            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SensorListener listener) {

        if (listeners.contains(listener)) {

            listeners.remove(listener);

            // Unregisters only once the list is empty, so the remaining listeners keep receiving
            // readings.
            if (listeners.isEmpty()) {
                sensorManager.unregisterListener(this);
            }
        }
    }
}
