/*
 * Wraps an Android sensor reading and exposes its three axes in units of standard gravity, along
 * with the raw timestamp.
 */
package com.miletor.shared.services;

import android.hardware.SensorEvent;

/**
 * Android implementation of a sensor event for {@link SensorService}
 */
public class AndroidSensorEvent implements SensorService.SensorEvent {

    SensorEvent event;

    public AndroidSensorEvent(SensorEvent event) {

        this.event = event;
    }

    @Override
    public float x() {
        // Dividing by 9.80665 converts m/s² to g; a reading of 9.80665 gives 1.0.
        return event.values[0] / 9.80665F;
    }

    @Override
    public float y() {
        return event.values[1] / 9.80665F;
    }

    @Override
    public float z() {
        return event.values[2] / 9.80665F;
    }

    @Override
    public long timestamp() {
        return event.timestamp;
    }
}
