/*
 * Android implementation of a ball that connects over Bluetooth LE through GATT, built on
 * ConnectionOrientedBLEBall. connect() first asks the superclass, sets the ball mode state to 1,
 * then reflectively invokes the strategy chosen by setConnectionMethod. directConnect opens a GATT
 * link with autoConnect false; discoveryConnect also starts an LE scan and opens with autoConnect
 * true. If the adapter is off, either strategy only enables it, and the broadcast receiver
 * registered by each constructor re-runs the chosen strategy on STATE_ON while the state is still
 * 1. The lazily created ball mode serves as the GATT callback and receives the wrapped gatt.
 * isScanning is shared by discoveryConnect and stopLeScan, which runs on connect, disconnect and
 * finalization.
 */
package com.miletor.shared.equipment.model.android;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.miletor.shared.equipment.model.BallMode;
import com.miletor.shared.equipment.model.impl.ConnectionOrientedBLEBall;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndroidConnectionOrientedBLEBall extends ConnectionOrientedBLEBall {
    private final static String TAG = AndroidConnectionOrientedBLEBall.class.getSimpleName();
    /**
     * Passed as the transport argument of connectGatt; only connectToDevice23 forwards it, and the
     * three-argument call on the API 19–22 path ignores it.
     */
    private static final int TRANSPORT_LE = 2;
    /**
     * Resolved once in the static block below; invoke performs virtual dispatch, so a subclass
     * overriding directConnect or discoveryConnect has its override run.
     */
    static Method DIRECT;
    static Method DISCOVERY;
    protected Context ctx;
    /**
     * Set by discoveryConnect just before startScan and cleared by stopLeScan, so a second
     * discovery attempt does not start a second scan and stopLeScan does nothing when no scan is
     * running.
     */
    protected boolean isScanning = false;
    protected BallMode ballMode;
    /**
     * Static initialisation finishes before any instance is built, so this default already holds
     * the resolved directConnect handle.
     */
    protected Method connectionMethod = DIRECT;
    /**
     * Created lazily on the first startScan21 call and then kept, so stopLeScan21 stops the scan
     * with the same callback instance that started it.
     */
    protected ScanCallback scanCallback21;
    private AndroidBluetoothGatt mBluetoothGatt;
    /**
     * The legacy scan callback only logs; the same instance is passed to startLeScan and
     * stopLeScan so the two calls match.
     */
    protected BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(TAG, "Scanner found " + device.getAddress());
        }
    };
    /**
     * Drives recovery when the adapter changes state: when it turns off it is switched back on,
     * and when it comes back on the pending connection is resumed.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which matches neither case, so the broadcast is
                // ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.d(TAG, "Turning BLE on.");
                        BluetoothManager bluetoothManager =
                                (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
                        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                        // Once the adapter finishes turning on, a STATE_ON broadcast reaches this
                        // receiver and the branch below resumes the connection.
                        bluetoothAdapter.enable();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Only resumes when the state is 1, the value connect() sets before its
                        // first attempt. Reflection failures are printed and swallowed here
                        // because there is no caller to report them to.
                        if (getBallMode().getState() == 1) {
                            Log.d(TAG, "Connecting to device");
                            try {
                                // The receiver is an anonymous inner class, so the outer ball
                                // instance must be passed as the target explicitly.
                                connectionMethod.invoke(AndroidConnectionOrientedBLEBall.this);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Registers the state receiver on the supplied context; the only unregister call is in
     * finalize.
     */
    public AndroidConnectionOrientedBLEBall(String identifier, Context ctx, int mode, int hwVersion, int fwVersion, String address) {
        super(identifier, mode, hwVersion, fwVersion, address);
        Log.d(TAG, "Creating new ball");
        this.ctx = ctx;
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ctx.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Same as the other constructor, except that the initial battery level is also passed to the
     * superclass.
     */
    public AndroidConnectionOrientedBLEBall(String identifier, Context ctx, int mode, int hwVersion, int fwVersion, String address, int batteryLevel) {
        super(identifier, mode, hwVersion, fwVersion, address, batteryLevel);
        Log.d(TAG, "Creating new ball");
        this.ctx = ctx;
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ctx.registerReceiver(mReceiver, intentFilter);
    }

    // Connection strategies, invoked reflectively through connectionMethod.
    static {
        try {
            DIRECT = AndroidConnectionOrientedBLEBall.class.getDeclaredMethod("directConnect");
        } catch (NoSuchMethodException e) {
            // Throwing from the static initialiser prevents the class from loading if either
            // strategy method is renamed or removed.
            throw new RuntimeException("could not find method directConnect", e);
        }
        try {
            DISCOVERY = AndroidConnectionOrientedBLEBall.class.getDeclaredMethod("discoveryConnect");
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("could not find method discoveryConnect", e);
        }
    }

    /**
     * In the case labels, DIRECT and DISCOVERY refer to the enum constants; in the assignments,
     * they refer to the static Method fields. A null argument makes the enum switch throw
     * NullPointerException.
     */
    public void setConnectionMethod(ConnectionMethod connectionMethod) {
        switch (connectionMethod) {
            case DIRECT:
                this.connectionMethod = DIRECT;
                break;
            case DISCOVERY:
                this.connectionMethod = DISCOVERY;
                break;
        }
    }

    @Override
    protected BallMode getBallMode() {
        // Created lazily; both connection strategies cast this object to BluetoothGattCallback, so
        // an override must return a ball mode that is also a GATT callback.
        if (this.ballMode == null) {
            this.ballMode = new AndroidBallMode();
        }

        return this.ballMode;
    }

    @Override
    public boolean connect() {
        // If the superclass refuses, no state is set and no strategy runs.
        boolean result = super.connect();
        if (!result) {
            Log.d(TAG, "Super returned false");
        } else {
            Log.d(TAG, "Connecting...");
            // The state is set before the strategy runs, so if the strategy only enables the
            // adapter, the receiver sees state 1 on STATE_ON and retries.
            getBallMode().setState(1);
            try {
                connectionMethod.invoke(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                result = false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                result = false;
            }

            if (!result) {
                Log.e(TAG, "Failed to connect.");
            }
        }
        return result;
    }

    protected BluetoothGatt connectToDevice(BluetoothDevice device, Context ctx, boolean autoConnect, BluetoothGattCallback mBluetoothGattBallMode, int transport) {
        BluetoothGatt mBluetoothGatt;
        // SDK 19 to 22 use the three-argument connectGatt; every other level goes to
        // connectToDevice23, which passes the transport.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                mBluetoothGatt = connectToDevice18(device, ctx, autoConnect, mBluetoothGattBallMode, transport);
                break;
            default:
                mBluetoothGatt = connectToDevice23(device, ctx, autoConnect, mBluetoothGattBallMode, transport);
                break;
        }

        return mBluetoothGatt;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected BluetoothGatt connectToDevice18(BluetoothDevice device, Context ctx, boolean autoConnect, BluetoothGattCallback mBluetoothGattBallMode, int transport) {
        BluetoothGatt mBluetoothGatt;
        Log.d(TAG, "Connecting to device (API 18)");
        mBluetoothGatt = device.connectGatt(ctx, autoConnect, mBluetoothGattBallMode);
        return mBluetoothGatt;
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected BluetoothGatt connectToDevice23(BluetoothDevice device, Context ctx, boolean autoConnect, BluetoothGattCallback mBluetoothGattBallMode, int transport) {
        BluetoothGatt mBluetoothGatt;
        Log.d(TAG, "Connecting to device (API 23)");
        mBluetoothGatt = device.connectGatt(ctx, autoConnect, mBluetoothGattBallMode, transport);
        return mBluetoothGatt;
    }

    protected void directConnect() {
        Log.d(TAG, "direct connect");
        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // With the adapter off, nothing else happens here; the connection continues from the
        // receiver once STATE_ON arrives.
        if (!bluetoothAdapter.isEnabled()) {
            Log.d(TAG, "Bluetooth is off, enabling...");
            bluetoothAdapter.enable();
        } else {
            // The getId() value is used as the hardware address; an address that getRemoteDevice
            // rejects throws, and connect() reports false through the invocation exception.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(getId());
            BluetoothGattCallback mBluetoothGattBallMode = (BluetoothGattCallback) this.getBallMode();
            // The wrapped gatt is kept for disconnect and also handed to the ball mode, which acts
            // as the callback for the same link.
            mBluetoothGatt = new AndroidBluetoothGatt(connectToDevice(device, ctx, false, mBluetoothGattBallMode, TRANSPORT_LE), this.getBallMode());
            getBallMode().setBluetoothGatt(mBluetoothGatt);
        }
    }

    protected void discoveryConnect() {
        Log.d(TAG, "discovery connect");
        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Log.d(TAG, "Bluetooth is off, enabling...");
            bluetoothAdapter.enable();
        } else {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(getId());
            // The connected-device list is only counted for the log; it does not affect which
            // device is used.
            List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            Log.d(TAG, "Known devices " + devices.size());
            if (!isScanning) {
                isScanning = true;
                startScan();
            }

            BluetoothGattCallback mBluetoothGattBallMode = (BluetoothGattCallback) this.getBallMode();
            // autoConnect true lets the stack wait and connect when the device becomes reachable,
            // while the scan runs alongside until didConnect or disconnect stops it.
            mBluetoothGatt = new AndroidBluetoothGatt(connectToDevice(device, ctx, true, mBluetoothGattBallMode, TRANSPORT_LE), this.getBallMode());
            getBallMode().setBluetoothGatt(mBluetoothGatt);
        }
    }

    protected void startScan() {
        Log.d(TAG, "start scan");
        final BluetoothManager bluetoothManager =
                (BluetoothManager) this.ctx.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        // Only API 19 uses the legacy adapter scan; the LOLLIPOP label falls into the default, so
        // API 21 and every other level use the LE scanner.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
                startScan19(bluetoothAdapter);
                break;
            case Build.VERSION_CODES.LOLLIPOP:
            default:
                startScan21(bluetoothAdapter);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void startScan19(BluetoothAdapter bluetoothAdapter) {
        Log.d(TAG, "Start scan (19)");
        bluetoothAdapter.startLeScan(scanCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void startScan21(BluetoothAdapter bluetoothAdapter) {
        Log.d(TAG, "Start scan (21)");
        if (scanCallback21 == null) {
            scanCallback21 = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    Log.d(TAG, "Scanner found " + result.getDevice().getAddress());
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult sr : results) {
                        Log.d(TAG, "Scanner found " + sr.getDevice().getAddress());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // A scan that fails to start tears the connection attempt down through
                    // disconnect, which also runs stopLeScan.
                    Log.e(TAG, "Could not start scan due to " + errorCode);
                    AndroidConnectionOrientedBLEBall.this.disconnect();
                }
            };
        }

        // An empty filter list applies no filtering; scan results are only logged, and the GATT
        // connection is made separately.
        List<ScanFilter> filters = new ArrayList<>();
        ScanSettings settings = getScanSettings();
        bluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, scanCallback21);
    }

    /**
     * Only API 21 and 22 take the builder without a match mode. Every other level gets
     * getScanSettings23.
     */
    protected ScanSettings getScanSettings() {
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                return getScanSettings21();
            default:
        }
        return getScanSettings23();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private ScanSettings getScanSettings23() {
        // Low-latency scanning with aggressive matching, for API levels that support setting a
        // match mode.
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ScanSettings getScanSettings21() {
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    @Override
    public boolean disconnect() {
        // The scan is stopped whatever the superclass returns; the GATT link is closed only when
        // the superclass agreed to disconnect.
        boolean result = super.disconnect();
        stopLeScan();
        if (result) {
            Log.d(TAG, "Disconnecting...");
            mBluetoothGatt.disconnect();
        }
        return result;
    }

    @Override
    public void didDisconnect(int status) {
        super.didDisconnect(status);
    }

    @Override
    public void didConnect() {
        // Once connected, any discovery scan is no longer needed and is stopped.
        super.didConnect();
        stopLeScan();
    }

    @Override
    protected void finalize() throws Throwable {
        // The receiver registered in the constructor is released here, together with any running
        // scan.
        ctx.unregisterReceiver(mReceiver);
        stopLeScan();

        super.finalize();
    }

    protected void stopLeScan() {
        if (isScanning) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) this.ctx.getSystemService(Context.BLUETOOTH_SERVICE);

            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

            // Chooses the same API level split as startScan, so the stop call always matches the
            // API that started the scan.
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.KITKAT:
                    stopLeScan19(bluetoothAdapter);
                    break;
                default:
                    stopLeScan21(bluetoothAdapter);
                    break;
            }
            // Cleared after stopping so that a later discoveryConnect can scan again.
            isScanning = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void stopLeScan19(BluetoothAdapter bluetoothAdapter) {
        Log.d(TAG, "Stopping scan (19)");
        bluetoothAdapter.stopLeScan(scanCallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void stopLeScan21(BluetoothAdapter bluetoothAdapter) {
        Log.d(TAG, "Stopping scan (21)");
        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback21);
    }

    /**
     * Public selector for setConnectionMethod, which maps each constant to the matching reflective
     * Method handle.
     */
    public enum ConnectionMethod {
        DIRECT, DISCOVERY
    }
}
