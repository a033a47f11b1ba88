/*
 * Defines the contract for a classifier that takes sensor data per identifier, either packed as
 * bytes or unpacked as floats with a timestamp and remote rssi, and reports detected events with a
 * probability to registered Callbacks. Its nested types describe configuration lookup, tunable
 * keys, data types, modes and sample-rate statistics.
 */
package com.miletor.shared.classifier;

public interface Classifier {
	public interface Config {
		Object get(String identifier);
	}
	/**
	 * A Config that hands the classifier's keys on to another source.
	 */
	public interface ConfigProvider extends Config {
	}
	public interface Configurable {
		/**
		 * @return Keys that can be used with Config.
		 */
		String[] getKeys();
		float getDefaultValue(String key);

		/**
		 * 
		 * @param key
		 * @return Possible values for a key
		 */
		float[] getValueRange(String key);
	}

	public interface Statistics {
		float getSampleRate(DataType type);
	}
	public abstract EventType[] availableEvents();

	public interface Callback {
		/**
		 * This overload identifies the event by a raw number, while the one below passes an
		 * EventType.
		 */
		void processEvent(String uuid, byte[] address, int eventNumber, long timestamp, float probability);
		void processEvent(String uuid, byte[] address, EventType type, long timestamp, float probability);
	}
	/**
	 * Declares ordinal() and name() with the same signatures as enum methods, so an enum can
	 * implement it without extra code.
	 */
	public interface EventType {
		int ordinal();
		String name();
	}
	public static enum RadioDataType implements DataType {
		RSSI
	}
	/**
	 * The ordinals serve as mode numbers; BallFactory passes RESERVED.ordinal(), which is 2, for
	 * one ball type.
	 */
	public static enum ModeImpl implements Mode {
		RAW,
		CONNECTION_TOTAL_6,
		RESERVED, 
		PLAIN,
		CONNECTION_TOTAL_4,
		CONNECTION_3D_5,
		CONNECTION_3D_1,
		CONNECTION_3D_7,
		CONNECTION_TOTAL_8,
		CONNECTION_TOTAL_9
	} 

	public interface DataType {
		int ordinal();
	}
	public interface Mode {
		int ordinal();
	}
	public static enum SensorDataType implements DataType {
		RESERVED,
		TOTAL_ACCELERATION,
		ACCELERATION,
		ANGULAR,
		MAGNETOMETER
	}
	void init(Config config);

	boolean addCallback(String identifer, Mode mode, Callback callback, EventType[] events);

	boolean removeCallback(String identifer, Callback callback, EventType[] events);

	void didReceiveSensorData(String identifier, DataType dataType, byte[] data);

	void didReceiveSensorDataUnpacked(String identifier, DataType dataType,
			float[] data, long timestamp, int remoterssi);

	void reset(String identifier);

	Statistics getStatistics();
}
