package com.miletor.shared.services;

/**
 * Hands accelerometer readings to its listeners.
 */
public interface SensorService extends AbstractService {

    public interface SensorListener {
        void onAccelerationChanged(SensorEvent event);
    }

    /**
     * One reading: acceleration on each axis in g, and when it was taken.
     */
    public interface SensorEvent {
        float x();

        float y();

        float z();

        long timestamp();
    }

    void registerListener(SensorListener listener);

    void removeListener(SensorListener listener);
}
