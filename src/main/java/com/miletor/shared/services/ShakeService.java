/*
 * Turns accelerometer events from the subclass's SensorService into shake notifications. Events
 * are sampled at most once per MINIMUM_TIME_BETWEEN_MEASUREMENTS of timestamp. Each sample
 * computes the vector magnitude and keeps a decaying sum of magnitude changes. When that sum
 * passes a fixed threshold while the service is enabled, every listener gets onShake with the
 * current type. The service registers with the sensor when the first listener is added and
 * unregisters when the last one is removed.
 */
package com.miletor.shared.services;

import java.util.ArrayList;
import java.util.List;

public abstract class ShakeService implements SensorService.SensorListener {

    /**
     * In the same units as event.timestamp(), and compared against the gap since the last accepted
     * event.
     */
    public static final long MINIMUM_TIME_BETWEEN_MEASUREMENTS = 100;

    private static final String TAG = ShakeService.class
            .getSimpleName();

    protected List<ShakeListener> listeners = new ArrayList<ShakeListener>();

    // Standard gravity in m/s^2
    public float previousAcceleration = 9.80665f;
    /**
     * Both magnitudes start at standard gravity, so a device at rest produces a first delta near
     * zero.
     */
    public float currentAcceleration = 9.80665f;
    /**
     * Decays by a factor of 0.9 on each accepted sample before the newest change in magnitude is
     * added.
     */
    public float acceleration = 0.00f;

    /**
     * Starting at 0, the first event is accepted only if its timestamp is at least 100.
     */
    public long previousTime = 0;
    public boolean isEnabled = true;

    public enum Type {
        BASKETBALL,
        GOLF
    }

    public Type type = Type.BASKETBALL;

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setType(Type t) {
        type = t;
    }

    @Override
    public void onAccelerationChanged(SensorService.SensorEvent event) {
        // Events that arrive too soon are dropped entirely and do not update the magnitude or the
        // decaying sum.
        if ((event.timestamp() - previousTime) >= MINIMUM_TIME_BETWEEN_MEASUREMENTS) {
            previousTime = event.timestamp();
            final float ax = event.x();
            final float ay = event.y();
            final float az = event.z();
            previousAcceleration = currentAcceleration;
            currentAcceleration = (float) Math.sqrt(Math.pow(ax, 2) + Math.pow(ay, 2) + Math.pow(az, 2));
            float delta = currentAcceleration - previousAcceleration;
            // Example: from rest, acceleration is 0 and the magnitude jumps from 9.80665 to 11.5.
            // The delta is 1.69335, so acceleration becomes 0 * 0.9 + 1.69335 = 1.69335, which is
            // above 1.2236594 and fires the listeners.
            acceleration = acceleration * 0.9f + delta;

            // isEnabled only gates delivery; the magnitude and decaying sum keep updating while
            // the service is disabled.
            if (acceleration > 1.2236594f && isEnabled) {
                // Iterates over a copy, so a listener can register or remove listeners during
                // onShake without a ConcurrentModificationException.
                for (ShakeListener listener : new ArrayList<ShakeListener>(listeners)) {
                    listener.onShake(type);
                }
            }
        }
    }

    public void registerListener(ShakeListener listener) {
        // Duplicate registrations are ignored, so each listener gets at most one call per shake.
        if (!listeners.contains(listener)) {

            if (listeners.isEmpty()) {
                // Initializing is done only once
                getSensorService().registerListener(this);
            }

            listeners.add(listener);
        }
    }

    public void removeListener(ShakeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);

            // Stops sensor updates once no listener remains; registerListener starts them again
            // for the next first listener.
            if (listeners.isEmpty())
                getSensorService().removeListener(this);
        }
    }

    public interface ShakeListener {
        public void onShake(Type type);
    }

    public abstract SensorService getSensorService();
}
