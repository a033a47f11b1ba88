/*
 * Classifier that does nothing: init and reset ignore their input, statistics report a sample rate
 * of 0 for every type, no events are offered, callbacks are reported as added or removed without
 * being kept, and all sensor data is discarded.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;

public class NullClassifier implements Classifier {
    @Override
    public void init(Config options) {

    }

    @Override
    public Statistics getStatistics() {
        return new Statistics() {
            @Override
            public float getSampleRate(DataType type) {
                return 0f;
            }
        };
    }

    @Override
    public EventType[] availableEvents() {
        return new EventType[0];
    }

    @Override
    public boolean addCallback(String identifier, Mode mode, Callback cb, EventType[] events) {
        return true;
    }

    @Override
    public boolean removeCallback(String identifier, Callback cb, EventType[] events) {
        return true;
    }

    @Override
    public void reset(String id) {

    }

    @Override
    public void didReceiveSensorData(String identifier, DataType type, byte[] data) {

    }

    @Override
    public void didReceiveSensorDataUnpacked(String identifier, DataType type, float[] data, long timestamp, int delta) {

    }
}
