/*
 * Turns a found device and its reported hardware and firmware versions into a ball. It picks a
 * ball kind and, for connection-oriented balls, a mode number, then hands construction to the
 * subclass factory methods. Overrides set with setHWVersionMode replace the firmware-based mode
 * for three hardware versions. A replay file name set with setSimulationBallData both enables
 * replay and is passed to the replay ball, and an unknown hardware version yields null.
 */
package com.miletor.shared.equipment;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.equipment.model.impl.AbstractBall;
import com.miletor.shared.equipment.model.impl.ConnectionOrientedBLEBall;
import com.miletor.shared.equipment.model.impl.ReplayBall;
import com.miletor.shared.equipment.model.impl.SimulationBall;
import com.miletor.shared.equipment.model.impl.SimulationGolfBall;
import com.miletor.shared.util.Log;

import java.util.HashMap;

public abstract class BallFactory {

	private static final String TAG = BallFactory.class.getSimpleName();

	/**
	 * Mode overrides keyed by hardware version; getBall only consults them for hardware versions
	 * 65, 129 and 69.
	 */
	private HashMap<Integer, Integer> hwVersionMode = new HashMap<>();

	protected static final int SIMULATION_BALL = 0;
	protected static final int BROADCAST_BALL = 1;
	protected static final int REPLAY_BALL = 2;
	//Connection oriented golf ball
	public static final int CONNECTION_ORIENTED_GOLF_BALL_PROTO = 3;
	//simulation golf ball
	public static final int SIMULATION_GOLF_BALL = 4;
	//connection oriented rugby
	public static final int CONNECTION_ORIENTED_RUGBY_BALL_PROTO = 103;
	//connection oriented ball 40
	protected static final int CONNECTION_ORIENTED_BALL_40 = 129;
	//connection oriented ball 41
	protected static final int CONNECTION_ORIENTED_BALL_41 = 65;
	//connection oriented ball 41 TO BE REMOVED
	protected static final int CONNECTION_ORIENTED_BALL_41_TO_BE_REMOVED = 69;
	//connection oriented ball nrf52
	protected static final int CONNECTION_ORIENTED_BALL_NRF52 = 104;
	//Connection oriented ball calibratable
	protected static final int CALIBRATABLE_CONNECTION_ORIENTED_BALL = 130;

	/**
	 * Replay file name; non-null means replay is enabled.
	 */
	private String simulationBallData;

	public abstract Ball getBall(BluetoothDevice device);

	public Ball getBall(BluetoothDevice device, int hardwareVersion, int firmwareVersion, String addr) {
		// Uses -1 as the battery level when none is known.
		return getBall(device, hardwareVersion, firmwareVersion, addr, -1);
	}

	public Ball getBall(BluetoothDevice device, int hardwareVersion, int firmwareVersion, String addr, int batteryLevel) {
		AbstractBall ball = null;
		int mode;
		// device must be non-null, because its address is logged before the dispatch.
		Log.d(TAG, "Found ball " + device.getAddress() + " with hwVersion " + hardwareVersion + " and fwVersion " + firmwareVersion + " and address " + addr);
		switch (hardwareVersion) {
		case SIMULATION_BALL:
			ball = newSimulationBall(device, hardwareVersion, firmwareVersion, addr);
			break;
		case REPLAY_BALL:
			ball = newReplayBall(simulationBallData);
			break;
		case SIMULATION_GOLF_BALL:
			ball = newSimulationGolfBall(device, hardwareVersion, firmwareVersion);
			break;
		case CONNECTION_ORIENTED_GOLF_BALL_PROTO:
			// RESERVED.ordinal() evaluates to 2.
			ball = newConnectionOrientedBLEBall(device, Classifier.ModeImpl.RESERVED.ordinal(), hardwareVersion, firmwareVersion, addr, batteryLevel);
			break;
		case CONNECTION_ORIENTED_RUGBY_BALL_PROTO:
			ball = newConnectionOrientedBLEBall(device, 11, hardwareVersion, firmwareVersion, addr, batteryLevel);
			break;
		case CONNECTION_ORIENTED_BALL_41:
		case CONNECTION_ORIENTED_BALL_40:
		case CONNECTION_ORIENTED_BALL_41_TO_BE_REMOVED:
			// An override wins over the firmware rule, and -1 means none is set; e.g. after
			// setHWVersionMode(65, 3) a hardware 65 ball gets mode 3 whatever its firmware.
			mode = getNonDefaultBallMode(hardwareVersion);
			if (mode != -1) {
				ball = newConnectionOrientedBLEBall(device, mode, hardwareVersion, firmwareVersion, addr, batteryLevel);
				break;
			}
			// Without an override, firmware 48 or later gives mode 10 and anything lower gives
			// mode 6; e.g. firmware 50 gives 10 and firmware 30 gives 6.
			if (firmwareVersion >= 48) {
				mode = 10;
				Log.d(TAG, "fwVersion >= 48. Creating connection oriented xball in mode " + mode);
			}
			else {
				mode = 6;
				Log.d(TAG, "fwVersion < 26. Creating connection oriented ball in mode " + mode);
			}
			ball = newConnectionOrientedBLEBall(device, mode, hardwareVersion, firmwareVersion, addr, batteryLevel);
			break;
		case CONNECTION_ORIENTED_BALL_NRF52:
			mode = 12;
			ball = newConnectionOrientedBLEBall(device, mode, hardwareVersion, firmwareVersion, addr, batteryLevel);
			break;
		case CALIBRATABLE_CONNECTION_ORIENTED_BALL:
			mode = 1;
			ball = newConnectionOrientedBLEBall(device, mode, hardwareVersion, firmwareVersion, addr, batteryLevel);
			break;
		// Any other hardware version leaves ball null, so callers must handle a null result.
		default:
			break;
		}
		return ball;
	}

	/**
	 * Returns the stored mode or -1, so storing -1 as an override behaves the same as having none.
	 */
	protected int getNonDefaultBallMode(int hardwareVersion) {
		int ans = -1;
		if (hwVersionMode.containsKey(hardwareVersion)) {
			ans = hwVersionMode.get(hardwareVersion);
			Log.d(TAG, "createNonDefaultBallMode " + ans);
		}
		return ans;
	}

	protected abstract SimulationBall newSimulationBall(BluetoothDevice device, int hardwareVersion, int firmwareVersion, String btAddress);

	protected abstract SimulationGolfBall newSimulationGolfBall(BluetoothDevice device, int hardwareVersion, int firmwareVersion);

	protected abstract ReplayBall newReplayBall(String fileName);

	protected abstract ConnectionOrientedBLEBall newConnectionOrientedBLEBall(BluetoothDevice device, int mode, int hardwareVersion, int firmwareVersion, String btAddress, int batteryLevel);

	public boolean isReplayBallEnabled() {
		return simulationBallData != null;
	}

	/**
	 * Replaces any earlier override for hw and always returns true.
	 */
	public boolean setHWVersionMode(int hw, int mode) {
		Log.d(TAG, "setHWVersionMode: hw = " + hw + ", mode = " + mode);
		hwVersionMode.remove(hw);
		hwVersionMode.put(hw, mode);
		return true;
	}

	/**
	 * Removing a hardware version that has no override changes nothing; always returns true.
	 */
	public boolean resetHWVersionMode(int hw) {
		Log.d(TAG, "resetHWVersionMode: hw = " + hw);
		hwVersionMode.remove(hw);
		return true;
	}

	/**
	 * Passing null turns replay off again.
	 */
	public void setSimulationBallData(String fileName) {
		simulationBallData = fileName;
	}

}
