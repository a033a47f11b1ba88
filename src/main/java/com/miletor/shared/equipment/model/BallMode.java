package com.miletor.shared.equipment.model;

import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.model.impl.AbstractBallModeDelegate;

/**
 * The connection side of a BLE ball: it holds the gatt and hands its callbacks to the mode
 * delegate, whose state it reports.
 */
public interface BallMode {
    void setDelegate(AbstractBallModeDelegate delegate);
    AbstractBallModeDelegate getDelegate();
    void setState(int state);
    int getState();
    void setBluetoothGatt(BluetoothGatt gatt);
    /**
     * Closes the gatt and reports code to the ball as a disconnect.
     */
    void closeGatt(int delay, int code);
}
