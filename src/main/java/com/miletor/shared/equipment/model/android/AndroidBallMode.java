/*
 * Adapts Android's GATT callback to the shared ball model. Each callback wraps the platform gatt
 * and its objects in the Android wrapper classes and forwards them to an AbstractBallModeDelegate,
 * using the delegate's ball, cast to AndroidConnectionOrientedBLEBall, for its mode. On connect it
 * asks the stored shared BluetoothGatt to discover services. On disconnect or any failed status it
 * closes that gatt and reports to the ball. After a successful discovery one characteristic is
 * cached, and startPolling then reads it and the remote RSSI on a HandlerThread. setDelegate and
 * setBluetoothGatt must run before any callback arrives.
 */
package com.miletor.shared.equipment.model.android;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.miletor.shared.equipment.hw.ble.BluetoothGatt;
import com.miletor.shared.equipment.model.BallMode;
import com.miletor.shared.equipment.model.impl.AbstractBall;
import com.miletor.shared.equipment.model.impl.AbstractBallModeDelegate;

import java.util.UUID;

@SuppressLint("NewApi")
public class AndroidBallMode extends BluetoothGattCallback implements BallMode{

	private static final String TAG = AndroidBallMode.class.getSimpleName();
	/**
	 * Receives every forwarded callback and backs setState/getState, so a call made before
	 * setDelegate throws NullPointerException.
	 */
	private AbstractBallModeDelegate mDelegate;
	/**
	 * The shared-interface gatt used for discovery, polling reads and close; callbacks instead
	 * carry the platform gatt, which is only wrapped and passed on.
	 */
	private BluetoothGatt mBluetoothGatt;
	public static final UUID RSSI_CHARACTERISTIC_UUID =  UUID.fromString("0000fa14-0000-1000-8000-00805f9b34fb");

	/**
	 * Built from pollingThread's looper on the first startPolling and reused after that; null
	 * until then.
	 */
	private Handler pollingHandler;
	/**
	 * Cleared when the poller issues a read and set again by onCharacteristicRead, so the poller
	 * never has more than one of its own reads outstanding.
	 */
	private boolean readable = true;
	
	/**
	 * Null until a discovery succeeds; startPolling should only run after that, or the poller
	 * wraps a null characteristic.
	 */
	protected BluetoothGattCharacteristic rssiCharacteristic;
	
	/**
	 * Runs on the polling thread. While a read is pending it reposts with no delay, so it cycles
	 * through the looper until the read callback arrives. After issuing a read it waits 20 ms, so
	 * reads come at most every 20 ms and more slowly when replies are slow.
	 */
	private Runnable characteristicPoller = new Runnable() {
		public void run() {
			// A run that was already queued or executing when stopPolling cleared the flag ends
			// here without rescheduling.
			if (!isPolling) {
				return;
			}
			if (!readable) {
				pollingHandler.post(this); // Check again sooner by posting instead of postDelayed
				return;
			}
			// Cleared before the read is issued so that the next run waits for this read's
			// callback.
			readable = false;
			
			mBluetoothGatt.readCharacteristic(new AndroidBluetoothGattCharacteristic(rssiCharacteristic));
			// Repeat!
			pollingHandler.postDelayed(this, 20);
		}
	};
	/**
	 * Independent of the readable flag; asks for the RSSI every 500 ms, and each result arrives
	 * through onReadRemoteRssi.
	 */
	private Runnable rssiPoller = new Runnable() {
		public void run() {
			if (!isPolling) {
				return;
			}
			mBluetoothGatt.readRemoteRssi();
			// Repeat!
			pollingHandler.postDelayed(this, 500);
		}
	};

	/**
	 * Started at most once; the isAlive check in startPolling is needed because Thread.start
	 * throws on a second call.
	 */
	private final HandlerThread pollingThread = new HandlerThread("GATT Polling");
	/**
	 * Written on the caller's thread and read on the polling thread, hence volatile.
	 */
	private volatile boolean isPolling = false;
	
	public void setDelegate(AbstractBallModeDelegate delegate) {
		mDelegate = delegate;
	}

	public AbstractBallModeDelegate getDelegate() {
		return mDelegate;
	}
	
	@Override
	public void setBluetoothGatt(BluetoothGatt gatt) {
		mBluetoothGatt = gatt;
	}
	
	@Override
	public void setState(int value) {
		mDelegate.setState(value);
	}
	
	@Override
	public int getState() {
		return mDelegate.getState();
	}

	@Override
	public void onServicesDiscovered(android.bluetooth.BluetoothGatt gatt1, int status) {
		AbstractBall ball = mDelegate.getBall();
		// Throws ClassCastException if the delegate's ball is any other AbstractBall subclass;
		// every forwarding callback below depends on the same cast.
		AndroidConnectionOrientedBLEBall connectBall = (AndroidConnectionOrientedBLEBall) ball;
		
		
		// The delegate is told before the characteristic is cached; the wrapper carries the ball's
		// mode so its synchronous discovery callbacks reach that mode's delegate.
		mDelegate.onServicesDiscovered(new AndroidBluetoothGatt(gatt1, connectBall.getBallMode()), status);
		
		// On a failed status the cached characteristic keeps whatever value it had before.
		if(status == android.bluetooth.BluetoothGatt.GATT_SUCCESS) {
			BluetoothGattService ballService = gatt1.getService(UUID.fromString("0000fa10-0000-1000-8000-00805f9b34fb"));
			this.rssiCharacteristic = ballService.getCharacteristic(RSSI_CHARACTERISTIC_UUID); 
			
		
		}
	}
	
	@Override
	public void onConnectionStateChange(android.bluetooth.BluetoothGatt gatt1, int status, int newState) {
		// A failure status turns even a STATE_CONNECTED report into a disconnect, so the delegate
		// sees STATE_DISCONNECTED and the gatt is closed.
		if (status != android.bluetooth.BluetoothGatt.GATT_SUCCESS) {
			newState = BluetoothProfile.STATE_DISCONNECTED;
		}
		
		AbstractBall ball = mDelegate.getBall();
		AndroidConnectionOrientedBLEBall connectBall = (AndroidConnectionOrientedBLEBall) ball;
				
		// The delegate gets the adjusted newState together with the original status.
		mDelegate.onConnectionStateChange(new AndroidBluetoothGatt(gatt1, connectBall.getBallMode()), status, newState);

		switch (newState) {
		case BluetoothProfile.STATE_CONNECTED:
			Log.d(TAG, "Connected.");
			// Attempts to discover services after successful connection.
			// will call onServicesDiscovered when done
			
			mBluetoothGatt.discoverServices();
			break;

		case BluetoothProfile.STATE_DISCONNECTED:
			Log.d(TAG, "Disconnected, status=" + status);
			// Closes the stored gatt and passes the status on to the ball as the disconnect code.
			closeGatt(100,status);
			break;

		// Other states such as STATE_CONNECTING have already gone to the delegate; nothing else
		// happens beyond the log.
		default:
			Log.e(TAG, "Unknown onConnectionStateChange status: " + status);
		}

	}

	@Override
	public void onCharacteristicRead(android.bluetooth.BluetoothGatt gatt1, android.bluetooth.BluetoothGattCharacteristic characteristic,
			int status) {
		// Reset before forwarding, on a read of any characteristic, so the poller resumes even if
		// the delegate call throws.
		readable = true;
		
		AbstractBall ball = mDelegate.getBall();
		AndroidConnectionOrientedBLEBall connectBall = (AndroidConnectionOrientedBLEBall) ball;
		
		mDelegate.onCharacteristicRead(new AndroidBluetoothGatt(gatt1, connectBall.getBallMode()), new AndroidBluetoothGattCharacteristic(characteristic), status);
	}
	
	
	@Override
	public void onCharacteristicWrite(android.bluetooth.BluetoothGatt gatt1, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
		
		AbstractBall ball = mDelegate.getBall();
		AndroidConnectionOrientedBLEBall connectBall = (AndroidConnectionOrientedBLEBall) ball;

		mDelegate.onCharacteristicWrite(new AndroidBluetoothGatt(gatt1, connectBall.getBallMode()), new AndroidBluetoothGattCharacteristic(characteristic), status);
	}
	
	@Override
	public void onCharacteristicChanged(android.bluetooth.BluetoothGatt gatt1, android.bluetooth.BluetoothGattCharacteristic characteristic) {
		
		AbstractBall ball = mDelegate.getBall();
		AndroidConnectionOrientedBLEBall connectBall = (AndroidConnectionOrientedBLEBall) ball;

		mDelegate.onCharacteristicChanged(new AndroidBluetoothGatt(gatt1, connectBall.getBallMode()), new AndroidBluetoothGattCharacteristic(characteristic));
	}
	
	@Override
	public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt1, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {

		AbstractBall ball = mDelegate.getBall();
		AndroidConnectionOrientedBLEBall connectBall = (AndroidConnectionOrientedBLEBall) ball;

		mDelegate.onDescriptorWrite(new AndroidBluetoothGatt(gatt1, connectBall.getBallMode()),  
				new AndroidBluetoothGattDescriptor(descriptor), status);
	}
	
	/**
	 * Results of rssiPoller's requests arrive here.
	 */
	@Override
	public void onReadRemoteRssi(android.bluetooth.BluetoothGatt gatt1, int rssi, int status) {
		
		AbstractBall ball = mDelegate.getBall();
		AndroidConnectionOrientedBLEBall connectBall = (AndroidConnectionOrientedBLEBall) ball;

		mDelegate.onReadRemoteRssi(new AndroidBluetoothGatt(gatt1, connectBall.getBallMode()), rssi, status);

	}
	
	@Override
	public void closeGatt(int delay, int code) {
		// Closes the stored shared gatt and then tells the ball that it disconnected, passing the
		// code on.
		mBluetoothGatt.close();
	
		mDelegate.getBall().didDisconnect(code);
		
			
	}

	/**
	 * The gatt argument is used only for the log line; the reads go through the gatt stored by
	 * setBluetoothGatt. A repeated call while polling only logs a warning. After stopPolling, a
	 * new call reuses the running thread and handler. The first characteristic read comes after
	 * 100 ms and the first RSSI read after 500 ms.
	 */
	public void startPolling(BluetoothGatt gatt) {
		if (isPolling) {
			Log.w(TAG, "Tried to start polling when it was already running");
			return;
		}
		Log.d(TAG, "Starting to poll " + gatt.getDevice().getAddress());

		if (!pollingThread.isAlive()) {
			// Start the polling thread, and set its handler
			pollingThread.start();
			pollingHandler = new Handler(pollingThread.getLooper());
		}
		isPolling = true;

		// Start polling at different intervals for different characteristics.
		pollingHandler.postDelayed(characteristicPoller, 100);

		pollingHandler.postDelayed(rssiPoller, 500);
	}

	public void stopPolling() {

		// Throws if startPolling never ran, since only startPolling starts the thread; a second
		// stop after a successful one only logs a warning.
		if (!pollingThread.isAlive()) {
			Log.wtf(TAG, "Polling thread is not running");
			throw new IllegalStateException("Polling thread is not running");
		}
		if (!isPolling) {
			Log.w(TAG, "Tried to stop polling when it wasn't running");
			return;
		}
		Log.d(TAG, "About to stop polling " + mBluetoothGatt.getDevice().getAddress());

		isPolling = false;
		// Each poller reschedules itself only from its own run, so removing the pending posts ends
		// both loops, and a run already executing stops at its next isPolling check.
		pollingHandler.removeCallbacks(characteristicPoller);
		pollingHandler.removeCallbacks(rssiPoller);
	}
}
