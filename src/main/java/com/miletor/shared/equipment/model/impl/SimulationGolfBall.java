/*
 * Simulates golf balls that each report one movement: a start event, a stream of update events and
 * a stop event. A static counter gives each instance an order and supplies getNextAddress.
 * connect() and start() stretch their random delays by that order, so several simulated balls
 * connect and move at staggered times. connect() queues the movement and the later connection
 * callback, and disconnect() cancels either one while it is still pending.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.util.Log;

import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public abstract class SimulationGolfBall extends AbstractBall {
	public static final int MINIMUM_DELAY_BETWEEN_SHOTS = 5000;
	public static final int MAXIMUM_DELAY_BETWEEN_SHOTS = 7000;
	private static final String TAG = SimulationBall.class.getSimpleName();
	/**
	 * Shared by all instances; each constructor and each getNextAddress call increments it.
	 */
	public static int count = 0;
	public static String IDWithoutLastByte = "FC:FF:AA:E9:9F:";

	public String ID;
	public int order;

	/**
	 * Not re-posted after the stop event, so each start() produces a single movement.
	 */
	protected final Runnable shotGenerator = new Runnable() {
		@Override
		public void run() {
			final UUID uuid = UUID.randomUUID();
			processEvent(getId(), uuid.toString().getBytes(), Type.MOVEMENT_STARTED,
					new Date().getTime() - startTime,
					0f);
			// Drawn from 2000–4000 ms inclusive; the same value goes to postInterval and delays
			// the stop event.
			final long shotDuration = randomDelay(2000, 4000);
			postInterval(new Runnable() {
				@Override
				public void run() {
					long updateTime = new Date().getTime() - startTime;
					Log.d(TAG, "Movement Update event fired." + updateTime);

					// Both the event time and the value are the milliseconds since start(), the
					// value as a float.
					processEvent(getId(), uuid.toString().getBytes(), Type.MOVEMENT_UPDATE,
							updateTime,
							updateTime);
				}
			}, 100, shotDuration);

			postDelayed(new Runnable() {
				@Override
				public void run() {
					long stopTime = new Date().getTime() - startTime;

					processEvent(getId(), uuid.toString().getBytes(), Type.MOVEMENT_STOPPED,
							stopTime,
							stopTime);
				}
			}, shotDuration);
		}
	};
	protected final Runnable connectDelayGenerator = new Runnable() {
		@Override
		public void run() {
			didConnect();
		}
	};
	private final Random random = new Random();
	private long startTime;

	protected SimulationGolfBall(String id, int hardwareVersion, int firmwareVersion) {
		super(id, hardwareVersion, firmwareVersion, id);
		this.ID = id;
		count++;
		order = count;
		Log.d(TAG, "Instantiated a simulation golf ball with mac: " + ID + " order:" + order);

	}

	public static String getNextAddress() {
		// Formats the current count as two lowercase hex digits before incrementing it, e.g. a
		// count of 10 gives "0a".
		String nextAddress = IDWithoutLastByte + String.format("%02x", count);
		count++;
		Log.d(TAG, "getNextAddress: " + nextAddress);
		return nextAddress;
	}

	@Override
	public boolean isSimulationEquipment() {
		return true;
	}

	@Override
	public Classifier.Mode getMode() {
		return Classifier.ModeImpl.PLAIN;
	}

	public boolean isTotalAcceleration() {
		return true;
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getName() {
		// Uses the shared count at call time, not this ball's order.
		return "simulationGolfBall" + count;
	}


	@Override
	public void processEvent(String identifier, byte[] buffer, Classifier.EventType eventType, long eventTime,
							 float value) {
		didReceiveData();
		super.processEvent(identifier, buffer, eventType, eventTime, value);
	}

	protected abstract void postDelayed(Runnable runnable, long delay);

	protected abstract void removeCallbacks(Runnable runnable);

	protected abstract void postInterval(Runnable runnable, long startDelay, long delay);


	@Override
	public boolean connect() {
		Log.d(TAG, "Connection with state: " + getState());
		if (getState() == 2) {
			Log.d(TAG, "Ball already connected");
			return false;
		}
		start();
		// For order 2 this is 6000, so the connection arrives 6500–8000 ms after connect().
		int orderDelay = this.order * 1000 * 3;
		postDelayed(connectDelayGenerator, randomDelay(500 + (orderDelay), 2000 + (orderDelay)));
		return true;
	}

	@Override
	public void setShotRecognizer(Classifier recognizer) {
	}

	@Override
	public boolean disconnect() {
		// Also drops a connect still pending, while the state is 0.
		stop();
		if (getState() != 0) {
			didDisconnect(0);
			return true;
		}
		return false;
	}

	private void start() {
		startTime = new Date().getTime();
		// For order 1 the first movement comes 10000–17000 ms after start; each higher order
		// pushes it later.
		final long delay = randomDelay(5000 + (order * 5000), 7000 + (order * 10000));
		Log.d(TAG, "First shot will be in " + delay);
		postDelayed(shotGenerator, delay);
	}

	private void stop() {
		removeCallbacks(shotGenerator);
		removeCallbacks(connectDelayGenerator);
	}

	private long randomDelay(int minimumDelay, int maximumDelay) {
		// Both bounds are inclusive, because nextInt excludes its upper bound.
		return ThreadLocalRandom.current().nextInt(minimumDelay, maximumDelay + 1);
	}

	enum Type implements Classifier.EventType {
		MOVEMENT_STARTED,
		MOVEMENT_UPDATE,
		MOVEMENT_STOPPED;
	}
}
