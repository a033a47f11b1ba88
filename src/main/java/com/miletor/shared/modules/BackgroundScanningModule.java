/*
 * Scans for BLE devices while the app is in the background and posts a notification when the
 * device with one fixed address is seen. OS events drive the scanning: entering the background
 * outside a session starts it, and returning to the foreground stops it. Session events only
 * toggle the inSession flag that gates that start. The scanner comes from the subclass through
 * getScanner and reports back through the Callback methods. The first scan starts from ready(),
 * and later scans start directly from the background event, with isScanning keeping scan and stop
 * calls paired.
 */
package com.miletor.shared.modules;

import com.miletor.shared.equipment.hw.ble.BLEScanner;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.services.Event;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BackgroundScanningModule extends AbstractModule implements BLEScanner.Callback {
    private static final String TAG = BackgroundScanningModule.class.getSimpleName();

    private BLEScanner scanner;

    private static final String NOTIFICATION_CATEGORY = "backgroundScanningNotification";
    /**
     * Event categories this module subscribes to, each mapped to the actions it wants; getActions
     * returns null for a category not in this map, and the ball-activation action listed here
     * falls through to the default branch of onSessionEvent.
     */
    private static final Map<String, List<String>> ACTIONS;
    private boolean inSession = false;
    private boolean isScanning = false;
    private List<String> uuids = new ArrayList<>();

    static {
        Map<String, List<String>> aMap = new HashMap<>();
        aMap.put("com.miletor.shared.services.category.OS_EVENT", Arrays.asList("com.miletor.shared.services.action.ENTER_BACKGROUND", "com.miletor.shared.services.action.ENTERED_FOREGROUND"));
        aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_STARTED", "com.miletor.basketball.wilson.action.SESSION_FINALIZED", "com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL"));
        ACTIONS = Collections.unmodifiableMap(aMap);
    }

    /**
     * Replaces the service UUID filter handed to the scanner; it is read on each startScan, so a
     * new list applies from the next scan, not the running one.
     */
    public void setUuids(List<String> uuids) {
        this.uuids = uuids;
    }

    @Override
    public List<String> getEventTypes() {
        return new ArrayList<String>(ACTIONS.keySet());
    }

    @Override
    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    @Override
    protected void onSessionEvent(Event event) {
        switch (event.getAction()) {
            case "com.miletor.basketball.wilson.action.SESSION_STARTED":
                // inSession is only read when entering the background, so a session that starts
                // during a background scan does not stop that scan.
                inSession = true;
                break;
            case "com.miletor.basketball.wilson.action.SESSION_FINALIZED":
                inSession = false;
                break;
            default:
        }
    }

    @Override
    protected void onOSEvent(Event event) {
        switch (event.getAction()) {
            case "com.miletor.shared.services.action.ENTER_BACKGROUND":
                if (!inSession) {
                    // The first time, only the scanner is created and scanning waits for its
                    // ready() callback; later background entries reuse the scanner and start at
                    // once.
                    if (scanner == null) {
                        scanner = getScanner(this);
                    } else {
                        startScan();
                    }
                }
                break;
            case "com.miletor.shared.services.action.ENTERED_FOREGROUND":
                stopScan();
                break;
            default:
        }
    }


    @Override
    public void unauthorized() {
        Log.d(TAG, "Unauthorized to use BLE");
    }

    @Override
    public void off() {
        Log.d(TAG, "Bluetooth is off.");
    }

    @Override
    public void ready() {
        Log.d(TAG, "Scanning on background.");
        startScan();
    }

    @Override
    public void addToQueue(BluetoothScanRecord bluetoothScanRecord) {
        Log.d(TAG,"Found "+bluetoothScanRecord.device.getName()+" at "+bluetoothScanRecord.device.getAddress());

        // Only a device whose address equals this fixed constant triggers the notification; every
        // other find is just logged.
        if ("76791CC7-1FA6-4C6E-B36E-585E0DA30075".equals(bluetoothScanRecord.device.getAddress())) {
            Map<String, Object> map = new HashMap<>();
            map.put("com.miletor.shared.services.extra.ALERT", "Noticed you spun your Wilson X Connected Basketball. Ready to Play?");
            map.put("com.miletor.shared.services.extra.CATEGORY", NOTIFICATION_CATEGORY);
            map.put("game", "FR");
            map.put("com.miletor.shared.services.extra.REPLACE", true);

            // Published as an OS NOTIFY event carrying the alert text, this module's notification
            // category and the replace flag in its extras.
            final Event alert = eventService.createEvent("com.miletor.shared.services.category.OS_EVENT", "com.miletor.shared.services.action.NOTIFY", map);
            eventService.fireEvent(alert);
        }
    }

    protected abstract BLEScanner getScanner(BLEScanner.Callback callback);

    protected void startScan() {
        // Does nothing until getScanner has produced a scanner, or while a scan is already
        // running, so repeated ready() calls or background events start only one scan.
        if (scanner != null && !isScanning) {
            isScanning = true;
            scanner.scan(this, uuids.toArray(new String[]{}));
        }
    }

    protected void stopScan() {
        // Matching guard: a stop without a scanner or without a running scan does nothing.
        if (scanner != null && isScanning) {
            isScanning = false;
            scanner.stop();
        }
    }
}
