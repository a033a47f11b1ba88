/*
 * Simulates a ball that emits invented shots without hardware. connect() starts a shot timer, and
 * 500–1999 ms later it reports the connection. Each shot is a chain of delayed steps: SHOT_TAKEN
 * with a random distance, then SHOT or SHOT_CANCELLED, then a MAKE of 1 or 0 for SHOT, then the
 * next shot 5000–6999 ms later. Every stop() bumps a generation counter, so steps queued under an
 * earlier connection see they are stale and end.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.util.Log;

import java.util.Date;
import java.util.Random;
import java.util.UUID;

public abstract class SimulationBall extends AbstractBall {
	public static final String ID = "FC:FF:AA:E9:9E:1A";
	public static final int MINIMUM_DELAY_BETWEEN_SHOTS = 5000;
	public static final int MAXIMUM_DELAY_BETWEEN_SHOTS = 7000;
	private static final String TAG = SimulationBall.class.getSimpleName();
	protected final Runnable shotGenerator = new Runnable() {
		@Override
		public void run() {
			// Captured once per shot so every later step can compare it with the current
			// generation and drop out after stop().
			final int chain = generation;
			final UUID uuid = UUID.randomUUID();
			processEvent(getId(), uuid.toString().getBytes(), Type.SHOT_TAKEN,
					new Date().getTime() - startTime,
					randomDistance());
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (chain != generation) {
						return;
					}
					final Type type;
					// About nine shots in ten confirm as SHOT; the rest are cancelled and go
					// straight to scheduling the next shot without a MAKE step.
					if (Math.random() > 0.1) {
						type = Type.SHOT;
					} else {
						type = Type.SHOT_CANCELLED;
					}
					processEvent(getId(), uuid.toString().getBytes(), type,
							new Date().getTime() - startTime,
							1f);
					switch (type) {
						case SHOT:
							postDelayed(new Runnable() {
								@Override
								public void run() {
									if (chain != generation) {
										return;
									}
									processEvent(getId(), uuid.toString().getBytes(), Type.MAKE,
											new Date().getTime() - startTime,
											random.nextBoolean() ? 1f : 0f);
									postDelayed(new Runnable() {
										@Override
										public void run() {
											// Steps already posted still run. These checks end the
											// chain after disconnect or a restart.
											if (getState() != 2 || chain != generation) {
												return;
											}
											final long delay = newShotDelay();
											Log.d(TAG, "Next shot will be in " + delay);
											postDelayed(shotGenerator, delay);
										}
									}, classificationDelay());
								}
							}, distanceDelay());
							break;
						default:
							// This branch checks only the state; the generation check already ran
							// at the top of this step.
							if (getState() != 2) {
								return;
							}
							final long delay = newShotDelay();
							Log.d(TAG, "Next shot will be in " + delay);
							postDelayed(shotGenerator, delay);
					}
				}
			}, confirmationDelay());
		}

		private long confirmationDelay() {
			return random.nextInt(500);
		}

		private long classificationDelay() {
			return random.nextInt(500);
		}

		private long distanceDelay() {
			return random.nextInt(1500);
		}
	};
	protected final Runnable connectDelayGenerator = new Runnable() {
		@Override
		public void run() {
			didConnect();
		}
	};
	/**
	 * One generator serves all delay, distance and make draws of this ball.
	 */
	private final Random random = new Random();
	private long startTime;
	private int generation;

	protected SimulationBall(String identifier, int hwVersion, int fwVersion, String address) {
		super(identifier, hwVersion, fwVersion, identifier);
		// setShotRecognizer below ignores its argument, so callers cannot replace this classifier
		// through that method.
		recognizer = new NullClassifier();
	}

	@Override
	public Classifier.Mode getMode() {
		return Classifier.ModeImpl.PLAIN;
	}

	@Override
	public boolean isSimulationEquipment() {
		return true;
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
		return null;
	}


	@Override
	public void processEvent(String identifier, byte[] buffer, Classifier.EventType eventType, long eventTime,
							 float value) {
		// Every simulated event marks data as received before the superclass handles it.
		didReceiveData();
		super.processEvent(identifier, buffer, eventType, eventTime, value);
	}

	protected abstract void postDelayed(Runnable runnable, long delay);

	protected abstract void removeCallbacks(Runnable runnable);

	@Override
	public boolean connect() {
		Log.d(TAG, "Connection with state: " + getState());
		if (getState() == 2) {
			Log.d(TAG, "Ball already connected");
			return false;
		}
		start();
		// start() queued the first shot at 5000 ms or more, so this 500–1999 ms connect callback
		// is due first.
		postDelayed(connectDelayGenerator, randomDelay(500, 2000));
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
		// Clearing first and bumping the generation ends any chain left from a previous connection
		// at its next step, so a reconnect does not run two chains.
		stop();
		startTime = new Date().getTime();
		final long delay = newShotDelay();
		Log.d(TAG, "First shot will be in " + delay);
		postDelayed(shotGenerator, delay);
	}

	private void stop() {
		removeCallbacks(shotGenerator);
		removeCallbacks(connectDelayGenerator);
		generation++;
	}

	private long newShotDelay() {
		return randomDelay(MINIMUM_DELAY_BETWEEN_SHOTS, MAXIMUM_DELAY_BETWEEN_SHOTS);
	}

	/**
	 * Returns a value from minimumDelay up to maximumDelay - 1, because the modulus excludes the
	 * top; 5000 and 7000 give 5000–6999. Equal bounds would throw ArithmeticException on the
	 * modulus.
	 */
	private long randomDelay(int minimumDelay, int maximumDelay) {
		// Mask the sign bit so the delay never drops below the minimum
		return minimumDelay + (random.nextLong() & Long.MAX_VALUE) % (maximumDelay - minimumDelay);
	}

	private float randomDistance() {
		//Distance ranging from 2.4 to 7.5 meters
		return 2.4f + random.nextFloat() * 5.1f;
	}

	/**
	 * Event types this simulator sends through processEvent, in the order SHOT_TAKEN, then SHOT or
	 * SHOT_CANCELLED, then MAKE.
	 */
	enum Type implements Classifier.EventType {
		SHOT,
		SHOT_TAKEN,
		SHOT_CANCELLED,
		MAKE
		;

	}
}
