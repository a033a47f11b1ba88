/*
 * Supplies BallFactory with the Android versions of each ball type. Every device-based ball is
 * built from device.getAddress() alone, so a null device throws, while the replay ball needs only
 * a name. The Context given to the constructor is used only for the connection-oriented ball.
 */
package com.miletor.shared.equipment.model.android;

import android.content.Context;
import android.util.Log;

import com.miletor.shared.equipment.BallFactory;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.model.impl.ConnectionOrientedBLEBall;
import com.miletor.shared.equipment.model.impl.ReplayBall;
import com.miletor.shared.equipment.model.impl.SimulationBall;
import com.miletor.shared.equipment.model.impl.SimulationGolfBall;

public abstract class AndroidBallFactory extends BallFactory{

    private static final String TAG = AndroidBallFactory.class.getSimpleName();

    Context ctx;

    public AndroidBallFactory(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    protected ConnectionOrientedBLEBall newConnectionOrientedBLEBall(BluetoothDevice device, int hwVersion, int mode, int fwVersion, String token, int cueId) {
        Log.d(TAG, "Creating ConnectionOrientedBLEBall");
        return new AndroidConnectionOrientedBLEBall(device.getAddress(), ctx, hwVersion, mode, fwVersion, token, cueId);
    }

    @Override
    protected SimulationBall newSimulationBall(BluetoothDevice device, int hwVersion, int mode, String address) {
        // The simulation ball gets two addresses: the device's own first, then the address
        // argument unchanged.
        return new AndroidSimulationBall(device.getAddress(), hwVersion, mode, address);
    }

    @Override
    protected ReplayBall newReplayBall(String ballName) {
        return new AndroidReplayBall(ballName);
    }

    @Override
    protected SimulationGolfBall newSimulationGolfBall(BluetoothDevice device, int hwVersion, int mode) {
        // Unlike the plain simulation ball, this one takes no separate address.
        return new AndroidSimulationGolfBall(device.getAddress(), hwVersion, mode);
    }
}
