/*
 * Runs BLE discovery for balls on Android and refreshes a pairing list adapter. init registers the
 * discovery and session intents and sets up the Bluetooth adapter and a Handler. bleScanner scans
 * with the system LE API, turning Bluetooth on first if needed. leScanCallback turns each raw
 * result into a BluetoothScanRecord for the callback given to scan. Static helpers build action
 * names and event detail maps.
 */
package com.miletor.shared.equipment.model.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.BaseAdapter;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.BallConnectIntent;
import com.miletor.shared.equipment.BallDisconnectIntent;
import com.miletor.shared.equipment.BallFoundIntent;
import com.miletor.shared.equipment.BallLostIntent;
import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BLEScanner;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.Equipment;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidShakeService;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.ShakeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Singleton scope: AndroidBallManager_.getInstance_ builds one instance and returns it on every
 * later call, so the scanner, callback and adapter below are shared.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AndroidBallManager extends BallManager {

    /**
     * In milliseconds, as postDelayed takes them: 30,000,000 ms is about 8.3 hours after scan is
     * called.
     */
    private static final long SCAN_PERIOD = 30000000;
    private static final String TAG = AndroidBallManager.class.getSimpleName();
    /**
     * Static fields initialise in textual order, so FORMAT and PACKAGE_NAME must stay above the
     * EXTRA_ keys. Example key: "com.miletor.shared.equipment.extra.BALL".
     */
    private static String FORMAT = "%s.%s.%s";
    private static String PACKAGE_NAME = BallManager.class.getPackage().getName();
    private static String EXTRA_BALL = String.format(FORMAT, PACKAGE_NAME, "extra", "BALL");
    private static String EXTRA_UUID = String.format(FORMAT, PACKAGE_NAME, "extra", "UUID");
    private static String EXTRA_VALUE = String.format(FORMAT, PACKAGE_NAME, "extra", "VALUE");
    private static String EXTRA_TIME = String.format(FORMAT, PACKAGE_NAME, "extra", "TIME");

    @RootContext
    protected Context ctx;

    /**
     * Null until init runs; bleScanner and isBluetoothOn dereference it, so neither works before
     * init.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Built with no Looper argument in init, so it posts to the thread that ran init, where the
     * delayed scan stop runs.
     */
    private Handler mHandler;

    @Bean(AndroidShakeService.class)
    protected ShakeService shakeService;

    @Bean(AndroidEventService.class)
    protected EventService eventService;

    /**
     * Starts as a NullAdapter so the refreshes posted by addEquipment and removeEquipment have
     * something to call before setAdapter; it must stay non-null.
     */
    private BaseAdapter adapter = new NullAdapter();
    /**
     * Set by each scan call, the latest replacing any earlier one; btStatusListener and
     * leScanCallback both report to it, so it is null until scan is first called.
     */
    private BLEScanner.Callback blecallback;



    /**
     * Registered only when scan finds Bluetooth off. STATE_ON starts the LE scan and unregisters
     * the listener, so it acts once; STATE_OFF reports off and leaves it registered; any other
     * state is only logged.
     */
    protected BroadcastReceiver btStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
              case BluetoothAdapter.STATE_ON:
                  mBluetoothAdapter.startLeScan(leScanCallback);
                  ctx.unregisterReceiver(this);
                  break;
                case BluetoothAdapter.STATE_OFF:
                    blecallback.off();
                    break;
            }
            Log.d(TAG, "Bluetooth adapter state is " + state);
        }
    };

    protected BLEScanner bleScanner = new BLEScanner() {
        @Override
        public void scan(Callback callback, String... serviceUUIDS) {
            //TODO properly filter for service UUIDS
            this.scan(callback);
        }

        @Override
        public void scan(Callback callback) {
            // The delayed stop is posted before scanning starts, and each call posts its own,
            // whether or not Bluetooth is already on.
            blecallback = callback;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothAdapter.stopLeScan(leScanCallback);
                    Log.d(TAG, "Stopping scanning, let's start again to see if we find the devices");
                }
            }, SCAN_PERIOD);
            // Registering before enable() means the STATE_ON broadcast is not missed; the scan
            // then starts from btStatusListener instead of here.
            if (!mBluetoothAdapter.isEnabled()) {
                ctx.registerReceiver(btStatusListener, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.startLeScan(leScanCallback);
            }
        }

        @Override
        public void stop() {
            mBluetoothAdapter.stopLeScan(leScanCallback);
        }

        @Override
        public BluetoothDevice getByAddress(String address) {
            // Android's getRemoteDevice rejects a malformed address with IllegalArgumentException;
            // a well-formed one is wrapped even if no such device is near.
            return new AndroidBluetoothDevice(mBluetoothAdapter.getRemoteDevice(address));
        }
    };

    /**
     * One shared instance, since stopLeScan must receive the same callback object that startLeScan
     * was given.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final android.bluetooth.BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // The raw bytes are parsed only to read service UUIDs; the unparsed array still goes
            // into the record.
            ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
            List<String> services = new ArrayList<>();
            // The parsed record or its service UUIDs can be null, in which case the record carries an empty list.
            if(record!=null && record.getServiceUuids()!=null){
                for(ParcelUuid uuid : record.getServiceUuids()){
                    // UUID.toString gives the full lower-case 128-bit form, so a 16-bit UUID such
                    // as 180D is stored as 0000180d-0000-1000-8000-00805f9b34fb.
                    services.add(uuid.getUuid().toString());
                }
            }
            blecallback.addToQueue(new BluetoothScanRecord(new AndroidBluetoothDevice(device), rssi, scanRecord, services));
        }
    };

    /**
     * Runs after injection, so ctx and both services are set. The superclass init runs first, then
     * the four equipment intents are registered under their discovery or session category. Only
     * after that are the adapter and Handler created and ballFactory passed back to
     * setBallFactory.
     */
    @Override
    @AfterInject
    protected void init(){
        super.init();

        // The cast holds only while eventService is an AndroidEventService, as its @Bean
        // annotation declares.
        AndroidEventService androidEventService = (AndroidEventService)getEventService();


        androidEventService.registerIntent("com.miletor.shared.equipment.category.DISCOVERY", "com.miletor.shared.equipment.action.EQUIPMENT_FOUND", BallFoundIntent.class);
        androidEventService.registerIntent("com.miletor.shared.equipment.category.DISCOVERY", "com.miletor.shared.equipment.action.EQUIPMENT_LOST", BallLostIntent.class);
        androidEventService.registerIntent("com.miletor.shared.equipment.category.SESSION", "com.miletor.shared.equipment.action.EQUIPMENT_CONNECTED", BallConnectIntent.class);
        androidEventService.registerIntent("com.miletor.shared.equipment.category.SESSION", "com.miletor.shared.equipment.action.EQUIPMENT_DISCONNECTED", BallDisconnectIntent.class);

        final BluetoothManager bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mHandler = new Handler();
        setBallFactory(ballFactory);
    }

    public static String getAction(Classifier.EventType eventType) {
        // Example: EventType X becomes "com.miletor.shared.equipment.action.X".
        return String.format(FORMAT, PACKAGE_NAME, "action", eventType.name());
    }

    /**
     * Builds a fresh map per call; time and value are boxed to Long and Float, and the uuid array
     * is stored by reference. Example: ("b1", u, 1000L, 2.5f) maps the BALL key to "b1" and the
     * TIME key to 1000L.
     */
    public static Map<String, Object> getEventDetails(String ball, byte[] uuid, long time, float value) {
        Map<String, Object> details = new HashMap<String, Object>();
        details.put(EXTRA_BALL, ball);
        details.put(EXTRA_UUID, uuid);
        details.put(EXTRA_TIME, time);
        details.put(EXTRA_VALUE, value);
        return details;
    }

    @Override
    public void setHWVersionMode(int hwVersion, int mode)
    {
        ballFactory.setHWVersionMode(hwVersion, mode);
    }
    @Override
    public void resetHWVersionMode(int hwVersion){
        ballFactory.resetHWVersionMode(hwVersion);
    }

    public void setAdapter(BaseAdapter pairingAdapter){
        this.adapter = pairingAdapter;
    }

    /**
     * Nothing is stored here: the equipment is only logged, and the list refresh is posted to the
     * main looper, so it runs after this returns and on the UI thread.
     */
    public void addEquipment(Equipment equipment){
        Handler handler = new Handler(ctx.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        Log.d(TAG, "Found ball of type: " + equipment.getClass().getSimpleName() + " with id: " + equipment.getId());
    }

    /**
     * Like addEquipment it only logs and posts a refresh; the identifier is not looked up and the
     * result is always true.
     */
    public boolean removeEquipment(String identifier){
        Log.d(TAG, "Removing ball with identifier " + identifier);
        Handler handler = new Handler(ctx.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        return true;
    }

    @Override
    public boolean isBluetoothOn() {
        return mBluetoothAdapter.isEnabled();
    }


    @Override
    public EventService getEventService (){
        return eventService;
    }

    @Override
    public ShakeService getShakeService() {
        return shakeService;
    }
    /**
     * Every caller gets the same scanner and so shares blecallback.
     */
    @Override
    public BLEScanner getBLEScanner(){
        return bleScanner;
    }


}
