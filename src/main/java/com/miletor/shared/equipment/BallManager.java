/*
 * Finds equipment through BLE scanning and shake gestures, and looks equipment up by id. The
 * constructor starts a background thread that drains scan records queued by the scanner callback
 * and offers each one to every registered EquipmentResolver that accepts it. Found equipment is
 * recorded in foundBalls and announced through the EventService as a discovery event.
 * findEquipment resolves simulation, replay and real balls, attaching the event service, this
 * manager and the recognizer. setRecognizer also publishes the classifier's tunable keys as
 * settings preferences in a static table shared by all instances.
 */
package com.miletor.shared.equipment;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BLEScanner;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.hw.ble.BluetoothScanRecord;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.equipment.model.Equipment;
import com.miletor.shared.equipment.model.EquipmentResolver;
import com.miletor.shared.equipment.model.impl.AbstractEquipment;
import com.miletor.shared.equipment.model.impl.ConnectionOrientedBLEBall;
import com.miletor.shared.equipment.model.impl.SimulationBall;
import com.miletor.shared.equipment.model.impl.SimulationGolfBall;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.SettingsService;
import com.miletor.shared.services.ShakeService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Responsible for finding equipment
 */
public abstract class BallManager implements ShakeService.ShakeListener, SettingsService.Configurable {

	private static final String TAG = BallManager.class.getSimpleName();

	public static final String ACTION_PREFIX = "com.miletor.shared.equipment.action.";

	private static final String PREFIX = "com.miletor.shared.equipment.";
	private static final String EXTRA_PREFIX = PREFIX + "extra.";
	private static final String EVENT_PREFIX = PREFIX + "category.";

	public static final String CLASSIFICATION_ACTION = ACTION_PREFIX + "CLASSIFICATION";

	public static final String EQUIPMENT_FOUND_ACTION = ACTION_PREFIX + "EQUIPMENT_FOUND";
	public static final String EQUIPMENT_LOST_ACTION = ACTION_PREFIX + "EQUIPMENT_LOST";
	public static final String EQUIPMENT_CONNECTED_ACTION = ACTION_PREFIX + "EQUIPMENT_CONNECTED";
	public static final String EQUIPMENT_DISCONNECTED_ACTION = ACTION_PREFIX + "EQUIPMENT_DISCONNECTED";

	public static final String QUALITY_ACTION = ACTION_PREFIX + "QUALITY";
	public static final String BATTERY_ACTION = ACTION_PREFIX + "BATTERY";
	public static final String VERSION_ACTION = ACTION_PREFIX + "VERSION";
	public static final String RSSI_ACTION = ACTION_PREFIX + "RSSI";
	public static final String RAW_ACTION = ACTION_PREFIX + "RAW";
	public static final String PACKET_RECEIVE_TIME_ACTION = ACTION_PREFIX + "PACKET_RECEIVE_TIME";
	public static final String ADDRESS_UPPER_ACTION = ACTION_PREFIX + "ADDRESS_UPPER";
	public static final String ADDRESS_LOWER_ACTION = ACTION_PREFIX + "ADDRESS_LOWER";
	public static final String FW_VERSION_ACTION= ACTION_PREFIX + "FW_VERSION";
	public static final String GFORCE_ACTION= ACTION_PREFIX + "GFORCE";
	public static final String MISSING_PACKETS_COUNTER_ACTION = ACTION_PREFIX + "MISSING_PACKETS_COUNTER";
	public static final String ACCELERATION_TEST_MEAN_ACTION = ACTION_PREFIX + "ACCELERATION_TEST_MEAN";
	public static final String ACCELERATION_TEST_VAR_ACTION = ACTION_PREFIX + "ACCELERATION_TEST_VAR";
	
	public static final String EQUIPMENT_EXTRA = EXTRA_PREFIX + "EQUIPMENT";
	public static final String TYPE_EXTRA = EXTRA_PREFIX + "TYPE";
	public static final String UUID_EXTRA = EXTRA_PREFIX + "UUID";
	public static final String TIME_EXTRA = EXTRA_PREFIX + "TIME";
	public static final String VALUE_EXTRA = EXTRA_PREFIX + "VALUE";
	public static final String EQUIPMENT_BATTERY_LEVEL_EXTRA = "com.miletor.shared.equipment.extra.BATTERY";
	public static final String EQUIPMENT_MAC_ADDRESS_EXTRA = "com.miletor.shared.equipment.extra.MAC";
	public static final String EQUIPMENT_FIRMWARE_VERSION_EXTRA = "com.miletor.shared.equipment.extra.FIRMWARE";
	public static final String EQUIPMENT_HARDWARE_VERSION_EXTRA = "com.miletor.shared.equipment.extra.HARDWARE";
	
	public static final String DISCOVERY_EVENT = EVENT_PREFIX + "DISCOVERY";
	public static final String SESSION_EVENT = EVENT_PREFIX + "SESSION";

	/**
	 * Static and overwritten by each setRecognizer call, so it holds the event types of the
	 * classifier set most recently on any instance.
	 */
	public static List<Classifier.EventType> events;

	/**
	 * Static map from preference key to Preference, filled by setRecognizer; every key carries the
	 * EQUIPMENT_CONFIG prefix.
	 */
	private static final HashMap<String, SettingsService.Preference> CONFIGURATION = new HashMap<>();
	
	public static final String EQUIPMENT_CONFIG="equipmentConfig.";

	protected abstract EventService getEventService();

	protected abstract BLEScanner getBLEScanner();

	protected abstract ShakeService getShakeService();

	protected void init() {
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void processEv(final String identifier, final byte[] uuid, Classifier.EventType type, long time, float value) {
	}

	/**
	 * Connects the BLE scanner to the resolvers: scanner callbacks append records to a list
	 * guarded by its own lock, and run() takes them oldest first on the worker thread.
	 */
	private class ShotClassificationCallbackRunnable implements BLEScanner.Callback, Runnable {
		private final ArrayList<BluetoothScanRecord> queue = new ArrayList<BluetoothScanRecord>(10);

		@Override
		public void ready() {
			// When the scanner reports ready, scanning and shake listening start.
			startLookingForEquipment();
		}

		@Override
		public void addToQueue(BluetoothScanRecord bluetoothScanRecord) {
			synchronized (queue) {
				queue.add(bluetoothScanRecord);
			}
		}

		@Override
		public void unauthorized() {
			Log.d(TAG, "TODO: Send an alert about bt unauthorized");
		}

		@Override
		public void off() {
			Log.d(TAG, "TODO: Send an alert about bt off");
		}

		private BluetoothScanRecord next() {
			synchronized (queue) {
				// Returns null when the queue is empty so that run() can back off.
				return queue.isEmpty() ? null : queue.remove(0);
			}
		}

		@Override
		public void run() {
			// Loops forever; an interrupt is only printed and the loop goes on, so interrupting
			// the thread does not stop it.
			while (true) {
				final BluetoothScanRecord bluetoothScanRecord = next();
				if (bluetoothScanRecord == null) {
					try {
						// Waits 20 ms when there is nothing to process instead of spinning.
						Thread.currentThread().sleep(20);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				} else {
					// Each resolver whose canInstantiate accepts the record creates equipment, so
					// one record can produce equipment from several resolvers.
					for (EquipmentResolver equipmentType : supportedEquipmentTypes) {
						if (equipmentType.canInstantiate(bluetoothScanRecord)) {
							equipmentType.createEquipment(bluetoothScanRecord, BallManager.this);
						}
					}
				}
			}
		}
	}

	protected ShotClassificationCallbackRunnable callback;
	protected Classifier recognizer;
	private SimulationBall simulationBall;
	private SimulationGolfBall simulationGolfBall;
	private Set<EquipmentResolver> supportedEquipmentTypes = new HashSet<>();
	/**
	 * Keyed by equipment id; the first equipment seen for an id is the one kept.
	 */
	protected Map<String, Equipment> foundBalls = new HashMap<String, Equipment>();
	protected BallFactory ballFactory;

	/**
	 * The worker thread starts during construction, so queued records are consumed as soon as
	 * scanning begins.
	 */
	public BallManager() {
		callback = new ShotClassificationCallbackRunnable();
		Thread callbackThread = new Thread(callback);
		callbackThread.start();
	}

	public Classifier getRecognizer() {
		return recognizer;
	}

	/**
	 * aRecognizer must be non-null, because availableEvents() is called on it at once.
	 */
	public void setRecognizer(Classifier aRecognizer) {
		this.recognizer = aRecognizer;
		this.events = Arrays.asList(recognizer.availableEvents());
		
		if (recognizer instanceof Classifier.Configurable) {
			final Classifier.Configurable configurationService = (Classifier.Configurable) recognizer;
			// Each key becomes a preference named EQUIPMENT_CONFIG plus the key, and a repeated
			// key replaces the earlier entry.
			for (String preference : configurationService.getKeys()) {
				CONFIGURATION.put(EQUIPMENT_CONFIG +preference, new SettingsService.Preference() {
					public String getKey() {
						return EQUIPMENT_CONFIG + preference;
					}

					// The list holds a single element, the key's default value boxed as a Float;
					// getValueRange is not consulted.
					public List<Number> getOptions() {
						return Arrays.asList(configurationService.getDefaultValue(preference)).
								stream().map(
								p -> p
						).collect(Collectors.toList());
					}

					public Number getDefault() {
						return configurationService.getDefaultValue(preference);
					}

				});
			}
		}
		
	}

	@Override
	public Set<String> getPreferenceKeys() {
		// Returns the key view of the static map, which all instances share.
		return CONFIGURATION.keySet();
	}

	@Override
	public SettingsService.Preference getPreference(String preference) {
		return CONFIGURATION.get(preference);
	}

	public BallFactory getBallFactory() {
		return ballFactory;
	}

	public void setBallFactory(BallFactory ballFactory) {
		this.ballFactory = ballFactory;
	}

	public void addEquipmentType(EquipmentResolver aEquipmentType) {
		supportedEquipmentTypes.add(aEquipmentType);
	}

	public void setHWVersionMode(int hw, int mode) {
		// Needs a ball factory to be set first, otherwise getBallFactory() returns null and this
		// call throws.
		getBallFactory().setHWVersionMode(hw,mode);
	}

	public void resetHWVersionMode(int hw) {
		getBallFactory().resetHWVersionMode(hw);
	}

	public abstract boolean isBluetoothOn();

	/** FOUND **/

	public void foundEquipment(Equipment equipment) {
		// A null equipment is ignored and fires no event.
		if (equipment != null) {
			// An id that is already known keeps its first entry, but the found event below is
			// still fired again.
			if (!foundBalls.containsKey(equipment.getId())) {
				foundBalls.put(equipment.getId(), equipment);
			}
			//TODO fix this -- this is also triggered in onshake
			Map<String, Object> eventData = new HashMap<String, Object>();
			eventData.put(EQUIPMENT_EXTRA, equipment.getId());
			eventData.put(TYPE_EXTRA, equipment.getType());
			eventData.put(EQUIPMENT_MAC_ADDRESS_EXTRA, equipment.getAddress());

			if (equipment instanceof Ball) {
				Ball ball = (Ball) equipment;
				eventData.put(EQUIPMENT_FIRMWARE_VERSION_EXTRA, ball.getFirmwareVersion());
				eventData.put(EQUIPMENT_HARDWARE_VERSION_EXTRA, ball.getHardwareVersion());
			}
			// Connection-oriented balls also get the event service here, and their battery level
			// is added to the event data.
			if (equipment instanceof ConnectionOrientedBLEBall) {
				ConnectionOrientedBLEBall conball = (ConnectionOrientedBLEBall) equipment;
				conball.setEventService(getEventService());
				eventData.put(EQUIPMENT_BATTERY_LEVEL_EXTRA, conball.getBatteryLevel());
			}

			Log.d(TAG, "Equipment address: " + equipment.getAddress());
			Event evt = getEventService().createEvent(DISCOVERY_EVENT, EQUIPMENT_FOUND_ACTION, eventData);
			getEventService().fireEvent(evt);
		}
	}

	/** SCANNING **/

	public void startLookingForEquipment() {
		Log.d(TAG, "Start looking for equipment");
		// Scan results arrive through callback.addToQueue and are handled on the worker thread.
		getBLEScanner().scan(callback);
		// The shake service is optional; without it only BLE scanning runs.
		if (getShakeService() != null) {
			getShakeService().registerListener(this);
		}
	}

	public void stopLookingForEquipment() {
		Log.d(TAG, "Stop looking for equipment");
		getBLEScanner().stop();
		if (getShakeService() != null) {
			getShakeService().removeListener(this);
		}
	}

	@Override
	public void onShake(ShakeService.Type aShaketype) {
		Log.d(TAG, "onShake with type: " + aShaketype.name());
		// A golf shake uses the next simulated golf address with hardware version 4
		// (SIMULATION_GOLF_BALL), and any other shake uses GOLF_ID with hardware version 0
		// (SIMULATION_BALL). When replay is enabled, the id becomes RUGBY_ID and the version
		// becomes REPLAY_BALL.
		String tempId = aShaketype.equals(ShakeService.Type.GOLF) ? SimulationGolfBall.getNextAddress() : GOLF_ID;
		if (getBallFactory().isReplayBallEnabled()) {
			tempId = RUGBY_ID;
		}
		final String id = tempId;
		final String deviceAddress = id;
		int hardwareVersion = aShaketype.equals(ShakeService.Type.GOLF) ? 4 : 0;
		// The resulting ball, which is null for an unknown version, goes through foundEquipment so
		// it is recorded and announced like a scanned one.
		foundEquipment(getBallFactory().getBall(new BluetoothDevice() {
			@Override
			public String getName() {
				return "simulationball";
			}

			@Override
			public String getAddress() {
				return getBallFactory().isReplayBallEnabled() ? "FC:FF:AA:E9:9E:1B" : deviceAddress;
			}
		}, getBallFactory().isReplayBallEnabled() ? BallFactory.REPLAY_BALL : hardwareVersion, 1,
				getBallFactory().isReplayBallEnabled() ? "FC:FF:AA:E9:9E:1B" : id));
	}

	public Equipment findEquipment(String id) {
		Equipment equipment = null;
		// Both fixed simulation ids share one cached simulationBall, built on the first lookup. In
		// replay mode the factory is asked for a replay ball instead, and the result is cast to
		// SimulationBall.
		if (GOLF_ID.equals(id) || RUGBY_ID.equals(id)) {
			if (simulationBall != null) {
				return simulationBall;
			}
			simulationBall = (SimulationBall) getBallFactory()
					.getBall(new BluetoothDevice() {
						@Override
						public String getName() {
							return "simulationball";
						}

						@Override
						public String getAddress() {
							return getBallFactory().isReplayBallEnabled() ? RUGBY_ID : GOLF_ID;
						}
					}, getBallFactory().isReplayBallEnabled() ? BallFactory.REPLAY_BALL : BallFactory.SIMULATION_BALL, 1,
							getBallFactory().isReplayBallEnabled() ? RUGBY_ID : GOLF_ID);
			simulationBall.setEventService(getEventService());
			simulationBall.setBallManager(this);
			equipment = simulationBall;
			
		} else if (SimulationGolfBall.IDWithoutLastByte.equals(id.substring(0, id.length() - 2))) {
			// Reached when the id without its last two characters equals
			// SimulationGolfBall.IDWithoutLastByte. That check needs a non-null id of at least two
			// characters, or substring throws. Unlike the shared simulation ball, a new golf ball
			// is built on every lookup.
			Log.d(TAG, "GolfSimulationBall!");
			
			simulationGolfBall = (SimulationGolfBall) getBallFactory()
					.getBall(new BluetoothDevice() {
						@Override
						public String getName() {
							return "simulationGolfBall";
						}

						@Override
						public String getAddress() {
							return getBallFactory().isReplayBallEnabled() ? RUGBY_ID : id;
						}
					}, getBallFactory().isReplayBallEnabled() ? BallFactory.REPLAY_BALL : BallFactory.SIMULATION_GOLF_BALL, 1,
							getBallFactory().isReplayBallEnabled() ? RUGBY_ID : id);
			simulationGolfBall.setEventService(getEventService());
			simulationGolfBall.setBallManager(this);
			equipment = simulationGolfBall;
			
		} else {
			Log.d(TAG, "ID " + id + " did not match known simulationball IDs");
			BluetoothDevice device = null;
			// Real equipment comes first from foundBalls; otherwise the single-argument factory
			// method is called with the scanner's device for that address.
			equipment = foundBalls.get(id);
			if (equipment == null) {
				device = getBLEScanner().getByAddress(id);
				equipment = getBallFactory().getBall(device);
			}
			if (equipment == null) {
				Log.d(TAG, "Didn't find a ball for device " + id);
				equipment = null;

			} else {
				// Equipment on this path must be an AbstractEquipment, or the cast throws.
				AbstractEquipment abstractEquipment = (AbstractEquipment) equipment;
				// Equipment that has no device is given the scanner's device for this id; if the
				// scanner has none, the lookup returns null.
				if (abstractEquipment.getDevice() == null) {
					if (device == null) {
						device = getBLEScanner().getByAddress(id);
					}
					if (device == null) {
						Log.d(TAG, "Didn't find a device for address " + id);
						return null;
					}
					abstractEquipment.setDevice(device);
				}

				abstractEquipment.setEventService(getEventService());
				abstractEquipment.setBallManager(this);

				// Balls receive the current recognizer, which is null if setRecognizer was never
				// called.
				if (equipment instanceof Ball) {
					((Ball) equipment).setShotRecognizer(getRecognizer());
				}

				
			}
		}
		return equipment;
	}

	private static final String GOLF_ID = "FC:FF:AA:E9:9E:1A";
	private static final String RUGBY_ID = "FC:FF:AA:E9:9E:1B";
	
}
