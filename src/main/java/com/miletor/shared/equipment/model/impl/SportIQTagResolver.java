package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.EquipmentResolver;
import com.miletor.shared.util.Log;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Resolver for SportIQ BLE tags. These broadcast their MAC address in
 * the scan record.</p>
 *
 * 7 Hardware Revision
 * 8 Battery Level Low
 * 9 Battery Level High (used to calculate the battery level: 0.7326 * (value1|value0))
 * 10 isConnected (1 if connected, otherwise 0)
 * 11-14 MAC address, upper part
 * 15-16 MAC address, lower part
 * 19 Sensor Firmware Revision
 */
public class SportIQTagResolver implements EquipmentResolver {
	private static final String TAG = SportIQTagResolver.class.getSimpleName();
	private static final byte[] SPORTIQ_MANUFACTURER_ID = new byte[]{(byte) 0x2b, (byte) 0x01};
	private static final int MAX_PAYLOAD_SIZE = 32;
	//Matches 6 pairs of hex characters, optionally separated by the : character
	private static Pattern pattern = Pattern
			.compile("([0-9A-F]{2}):?([0-9A-F]{2}):?([0-9A-F]{2}):?([0-9A-F]{2}):?([0-9A-F]{2}):?([0-9A-F]{2}).*");

	public SportIQTagResolver() {
	}

	@Override
	public boolean canInstantiate(final BluetoothScanRecord scanRecord) {
		final byte[] manufacturerId = scanRecord.getManufacturer();
		Log.d(TAG, "Got: " + AbstractBallModeDelegate.bytesToHex(manufacturerId));
		// Exact two-byte comparison; a null manufacturer array gives false.
		return Arrays.equals(SPORTIQ_MANUFACTURER_ID, manufacturerId);
	}

	@Override
	public void createEquipment(BluetoothScanRecord scanRecord, BallManager manager) {
		final String id = scanRecord.device.getAddress();
		// Records shorter than 32 bytes are zero-padded by copyOfRange, so the fixed-offset reads
		// below return 0 instead of throwing.
		final byte[] payload = Arrays.copyOfRange(scanRecord.scanRecord, 0, MAX_PAYLOAD_SIZE);
		Log.d(TAG, "processing with id: " + id + " device: " + scanRecord.device + " on thread " + Thread
				.currentThread().getId() + " manufacturer: " + AbstractBallModeDelegate
				.bytesToHex(scanRecord.getManufacturer()) + " payload: " + AbstractBallModeDelegate
				.bytesToHex(payload));
		// Parse advertisement
		int index = 7;
		final int hardwareVersion = (payload[index++] & 0xff);
		// Little-endian 16 bits from bytes 8-9. E.g. raw 2184 (0x0888) scales to 1600.
		int batteryLevel = (payload[index++] & 0xff) | ((payload[index++] & 0xff) << 8);
		batteryLevel = (int) Math.round(0.7326007326 * batteryLevel);
		// Only bit 0 of byte 10 counts.
		final int isConnected = (payload[index++] & 0x01);

		index = 18;
		final int unassigned = (payload[index++] & 0xff);                      // 18
		final int sensorFirmwareVersion = (payload[index++] & 0xff);          // 19
		final int ratCode = (payload[index++] & 0xff);          // 20
		final byte rotationSensitivity = payload[index]; // 21

		// Bytes 11-16 carry the MAC address, little-endian
		index = 11;
		final int addressUpper =
				((payload[index++] & 0xff)) |               // 11
						((payload[index++] & 0xff) << 8) |      // 12
						((payload[index++] & 0xff) << 16) |     // 13
						((payload[index++] & 0xff) << 24);      // 14
		final int addressLower =
				((payload[index++] & 0xff)) |               // 15
						((payload[index] & 0xff) << 8);      // 16

		Log.d(TAG, "processing with id: " + id + " device: " + scanRecord.device + " on thread " + Thread
				.currentThread().getId() + " manufacturer: " + AbstractBallModeDelegate
				.bytesToHex(scanRecord.getManufacturer()) + ", battery: " + batteryLevel);


		manager.foundEquipment(manager.getBallFactory().getBall(scanRecord.device, hardwareVersion, sensorFirmwareVersion, getMacAddress(addressUpper, addressLower), batteryLevel));
	}

	/**
	 * Returns the MAC address of the device built from its two parts.
	 *
	 * @param addressUpper The upper 32 bits
	 * @param addressLower The lower 16 bits
	 * @return The MAC address
	 */
	protected static String getMacAddress(int addressUpper, int addressLower) {
		// The lower part goes first, so all six bytes come out reversed: bytes 11-16 holding 01 02
		// 03 04 05 06 give "06:05:04:03:02:01".
		String addressLowerHex = Integer.toHexString(addressLower).toUpperCase();
		String addressUpperHex = Integer.toHexString(addressUpper).toUpperCase();

		// Uppercase matters because the pattern accepts only A-F. A negative upper int already
		// gives 8 hex digits, so padding only adds leading zeros.
		for (int i = addressLowerHex.length(); i < 4; i++) {
			addressLowerHex = "0" + addressLowerHex;
		}

		for (int i = addressUpperHex.length(); i < 8; i++) {
			addressUpperHex = "0" + addressUpperHex;
		}

		// Combine and split into octets
		return getMacAddress(addressLowerHex + addressUpperHex);
	}

	/**
	 * Adds hex colon separators to the mac address string
	 *
	 * @param str the mac address string
	 * @return mac address string with colon separators
	 */
	protected static String getMacAddress(String str) {
		Log.d(TAG, "getMacAddress for " + str);
		Matcher m = pattern.matcher(str);
		// The input must begin with 12 uppercase hex digits, optionally colon-separated, and
		// trailing text is ignored. The matches() result is unchecked, so a non-matching input
		// makes group() throw IllegalStateException.
		m.matches();
		return m.group(1) + ":" + m.group(2) + ":" + m.group(3) + ":" + m.group(4) + ":" + m.group(5) + ":" + m
				.group(6);
	}


}
