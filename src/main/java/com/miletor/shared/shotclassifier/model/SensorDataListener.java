/*
 * Callback that receives sensor data, as bytes or floats, with an identifying string.
 */
package com.miletor.shared.shotclassifier.model;

public interface SensorDataListener {
    void didReceiveSensorData(String mConnId, byte[] data);
    void didReceiveSensorData(String address, float[] data);
}
