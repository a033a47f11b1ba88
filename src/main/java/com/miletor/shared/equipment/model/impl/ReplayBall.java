/*
 * Replays recorded acceleration samples from a text file as if a connected ball were sending them.
 * The constructor opens the file, and connect() schedules shotGenerator one second later. Each run
 * reads one line, passes the third space-separated field to the recognizer as a total-acceleration
 * value, then re-posts itself 20 ms later. When the file runs out, it calls disconnect() instead.
 * Subclasses supply postDelayed and removeCallbacks, so they choose the thread that runs the loop.
 */
package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class ReplayBall extends AbstractBall {
	public static final String ID = "FC:FF:AA:E9:9E:1B";
	private static final String TAG = ReplayBall.class.getSimpleName();
	private static final int BLUETOOTH_CONNECTION_DELAY = 1000;
	private static final int GFORCE = 2;
	private static final int RAW = 1;
	protected final Runnable shotGenerator = new Runnable() {
		// Sample counter passed to the recognizer as the fourth argument; it grows by one per line
		// read and nothing here resets it.
		private int value = 0;

		@Override
		public void run() {
			Log.d(TAG, "Starting shot generation");
			final float[] gforce = new float[1];
			try {
				String line = reader.readLine();
				if (line == null) {
					Log.d(TAG, "Disconnecting due to end of file");
					ReplayBall.this.disconnect();
					return;
				}
				gforce[0] = Float.parseFloat(line.split(" ")[2]);
				Log.d(TAG, System.currentTimeMillis() + " gforce: " + gforce[0] + " recognizer: "
						+ recognizer);
				recognizer.didReceiveSensorDataUnpacked(getRawId(),
						Classifier.SensorDataType.TOTAL_ACCELERATION, gforce, value++, 0);
				ReplayBall.this.didReceiveData();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Also reached after an IOException, so a read failure loses that sample but the 20 ms
			// loop keeps going.
			ReplayBall.this.postDelayed(shotGenerator, 20);
		}
	};
	private BufferedReader reader;

	public ReplayBall(String path) {
		super(ID, 1, 1, ID);
		try {
			reader =
					new BufferedReader(new InputStreamReader(new FileInputStream(path)));
		} catch (FileNotFoundException e) {
			// A missing file becomes an AssertionError, so construction fails instead of producing
			// a ball with no reader.
			throw new AssertionError("File " + path + " does not exist.");
		}
	}

	@Override
	public Classifier.Mode getMode() {
		return Classifier.ModeImpl.PLAIN;
	}

	@Override
	public boolean connect() {
		// In state 2 this returns false without scheduling anything; otherwise replay starts only
		// if the superclass connect succeeds.
		if (getState() == 2) {
			return false;
		} else if (super.connect()) {
			start();
			didConnect();
			return true;
		}
		return false;
	}

	@Override
	public boolean disconnect() {
		if (getState() != 0) {
			stop();
			didDisconnect(0);
			return true;
		}
		return false;
	}

	protected abstract void postDelayed(Runnable runnable, long milliseconds);

	protected abstract void removeCallbacks(Runnable runnable);

	private void start() {
		Log.d(TAG, "First shot will be in " + BLUETOOTH_CONNECTION_DELAY);
		postDelayed(shotGenerator, BLUETOOTH_CONNECTION_DELAY);
	}

	private void stop() {
		removeCallbacks(shotGenerator);
	}
}
