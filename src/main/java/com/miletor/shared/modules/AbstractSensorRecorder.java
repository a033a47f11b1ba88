/*
 * Records sensor samples during a session and saves them in batches as persisted measurements.
 * Session start stamps the start time, takes the session id, starts the subclass recording and
 * starts a timer; each timer run fetches samples for the window since the last store, turns each
 * into a magnitude measurement, fills time gaps with -1 placeholders and stores them all. Session
 * end stops recording, and finalize cancels the timer and stores the last window up to the end
 * time. The equipment id comes from a watch discovery event, and the timer thread and the event
 * thread share state under the instance lock.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Measurement;
import com.miletor.shared.model.Session;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractSensorRecorder extends AbstractModule {

	private static final String TAG = AbstractSensorRecorder.class.getSimpleName();
	/**
	 * Each store ends this many milliseconds before now, so samples from the latest 15 seconds
	 * wait for a later run.
	 */
	private static final int GRACE_PERIOD = 15000; // don't store the last 15 seconds
	/**
	 * Timer period of 20000 ms, used as both the first delay and the repeat interval; the first
	 * run stores start to start+5000 ms, and each later run moves the window forward 20000 ms.
	 */
	private static final int SLEEP_TIME = GRACE_PERIOD + 5000; // 5 seconds
	/**
	 * A gap wider than this between consecutive measurements gets placeholder values at 20 ms
	 * steps.
	 */
	private static final int THRESHOLD = 35; // maximum number of milliseconds between measurements before gaps are filled

	/**
	 * One raw sample as returned by fetchData: its time, a source identifier and the three axis
	 * readings.
	 */
	public class SensorData {
		public Date date;
		public long identifier;
		public double x;
		public double y;
		public double z;
	}
	enum Axis {
		X, Y, Z
	}

	private final static Map<String, List<String>> ACTIONS;
	static {
		Map<String, List<String>> aMap = new HashMap<>();
		aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList(
				"com.miletor.basketball.wilson.action.SESSION_STARTED",
				"com.miletor.basketball.wilson.action.SESSION_ENDED",
				"com.miletor.basketball.wilson.action.SESSION_FINALIZED"));
		aMap.put("com.miletor.shared.equipment.category.DISCOVERY", Arrays.asList(
				"com.miletor.shared.equipment.action.EQUIPMENT_FOUND"));
		ACTIONS = Collections.unmodifiableMap(aMap);
	}

	@Override
	public EventListener.Priority getPriority() {
		return EventListener.Priority.BACKGROUND;
	}

	@Override
	public List<String> getEventTypes() {
		return new ArrayList<>(ACTIONS.keySet());
	}

	@Override
	public List<String> getActions(String eventType) {
		return ACTIONS.get(eventType);
	}

	protected PersistenceService persistenceService;

	private String sessionId;
	private Date startDate;
	private Date lastStoreDate;
	private Date stopDate;
	private String equipmentId;
	private TimerTask storeTask;
	private Timer storeTimer;

	public void setPersistenceService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}

	@Override
	protected void onSessionEvent(Event event) {
		switch (event.getAction()) {
			case "com.miletor.basketball.wilson.action.SESSION_STARTED": {
				startDate = new Date();
				lastStoreDate = startDate;
				Log.d(TAG, "start recording at " + startDate.getTime());
				// The session UUID extra must be present; it is later used to load the Session
				// when storing.
				sessionId = event.getValue("com.miletor.basketball.wilson.extra.UUID").toString();
				startRecordingData();
				storeTask = new TimerTask() {
					@Override
					public void run() {
						// Locks the outer instance, the same lock the finalize step takes, and
						// returns if this task is no longer current, so a run that was waiting
						// when finalize set storeTask to null stores nothing.
						synchronized (AbstractSensorRecorder.this) {
							if (storeTask != this) {
								return;
							}
							Date newStoreDate = new Date(System.currentTimeMillis() - GRACE_PERIOD);
							storeData(lastStoreDate, newStoreDate);
							lastStoreDate = newStoreDate;
						}
					}
				};
				storeTimer = new Timer();
				storeTimer.schedule(storeTask, SLEEP_TIME, SLEEP_TIME);
				break;
			}
			case "com.miletor.basketball.wilson.action.SESSION_ENDED": {
				stopDate = new Date();
				Log.d(TAG, "stop recording at " + stopDate.getTime());
				stopRecordingData();
				break;
			}
			case "com.miletor.basketball.wilson.action.SESSION_FINALIZED": {
				Log.d(TAG, "storeTask recording");
				synchronized (this) {
					// Expects SESSION_STARTED and SESSION_ENDED to have come first, since it uses
					// storeTask, storeTimer and stopDate; the final store covers the window from
					// the last periodic store up to the end time.
					storeTask.cancel();
					storeTimer.cancel();
					storeData(lastStoreDate, stopDate);
					storeTask = null;
				}
				break;
			}
		}
	}

	@Override
	protected void onDiscoveryEvent(Event event) {
		switch (event.getAction()) {
			case "com.miletor.shared.equipment.action.EQUIPMENT_FOUND": {
				// Only equipment whose type contains WATCH and that carries an equipment id is
				// kept; the id is later used to load the Equipment when storing.
				if (event.getValue("com.miletor.shared.equipment.extra.TYPE").toString().contains("WATCH")
						&& event.getValue("com.miletor.shared.equipment.extra.EQUIPMENT") != null) {
					equipmentId = event.getValue("com.miletor.shared.equipment.extra.EQUIPMENT").toString();
					Log.d(TAG, "My id is " + equipmentId);
				}
				break;
			}
		}
	}

	protected abstract void startRecordingData();

	protected abstract void stopRecordingData();

	private void storeData(Date start, Date end) {
		Log.d(TAG, "storeTask data between " + start.getTime() + " - " + end.getTime());
		List<SensorData> sensorDataList = fetchData(start, end);
		Log.d(TAG, "received " + sensorDataList.size() + " measurements, persistence service: " + persistenceService);
		ArrayList<Measurement> measurements = new ArrayList<>(sensorDataList.size());
		Session session = persistenceService.get(sessionId, Session.class);
		Equipment equipment = persistenceService.get(equipmentId, Equipment.class);
		Log.d(TAG, "Received session with id " + session.getIdentifier());
		for (SensorData data : sensorDataList) {
			// Bounds are inclusive on both ends; the value is the vector magnitude, so axes (3, 4,
			// 0) give 5, and the id joins the sample identifier and its time in ms.
			if (data.date.getTime() >= start.getTime() && data.date.getTime() <= end.getTime()) {
				measurements.add(createMeasurement(
						Long.toString(data.identifier) + "_" + data.date.getTime(),
						data.date,
						session,
						equipment,
						Math.sqrt(Math.pow(data.x, 2) + Math.pow(data.y,2) + Math.pow(data.z,2))));
			}
		}
		measurements.sort((Measurement m1, Measurement m2) -> new Long(m1.getDate().getTime() - m2.getDate().getTime()).intValue());

		// fill gaps between measurements with placeholder values
		long previousMeasurementTime = start.getTime();
		ArrayList<Measurement> missingMeasurements = new ArrayList<>();
		for (Measurement m : measurements) {
			long diff = m.getDate().getTime() - previousMeasurementTime;
			if (diff > THRESHOLD) {
				// Example: with start 1000 and the first measurement at 1100, the gap of 100
				// exceeds 35, so placeholders with value -1 go in at 1020, 1040, 1060 and 1080; a
				// gap of 30 adds none.
				for (int t = 20; t < diff; t += 20) {
					Log.d(TAG, "Adding missing data");
					Date timestamp = new Date(t + previousMeasurementTime);
					missingMeasurements.add(createMeasurement(
							m.getIdentifier() + "_" + timestamp.getTime(),
							timestamp,
							session,
							equipment,
							-1));
				}
			}
			previousMeasurementTime = m.getDate().getTime();
		}
		Log.d(TAG, "Adding " + missingMeasurements.size() + " missing measurements");
		// Placeholders are appended after the sorted real measurements, not merged into time
		// order.
		measurements.addAll(missingMeasurements);

		Log.d(TAG, "storing " + measurements.size() + " recordings");
		persistenceService.storeAll(measurements, Measurement.class);
		if (session.getMeasurements() != null) {
			session.getMeasurements().clear();
		}
		if (equipment.getMeasurements() != null) {
			equipment.getMeasurements().clear();
		}
	}

	private Measurement createMeasurement(String identifier, Date date, Session session, Equipment equipment, double value) {
		Measurement measurement = persistenceService.newInstance(Measurement.class);
		measurement.setIdentifier(identifier);
		measurement.setDate(date);
		measurement.setSession(session);
		measurement.setEquipment(equipment);
		measurement.setType("TOTAL");
		measurement.setValue(value);
		return measurement;
	}

	protected abstract List<SensorData> fetchData(Date start, Date end);
}
