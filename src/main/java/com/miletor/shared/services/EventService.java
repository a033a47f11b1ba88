/*
 * Declares an event bus contract: createEvent builds an Event from a category string, a name and a
 * map of extras, fireEvent dispatches it, and registerEventListener and unregisterEventListener
 * add and remove EventListener objects. The constants split by value prefix into extras keys
 * (".extra."), categories (".category.") and actions (".action."). LocationService and
 * PersistenceService use the same prefixes, so every value must stay unique across all three
 * interfaces.
 */
package com.miletor.shared.services;

import java.util.Map;

public interface EventService extends AbstractService {
	/**
	 * Extra keys differ only in the suffix after "com.miletor.shared.services.extra."; two
	 * constants with the same suffix would become the same map key.
	 */
	public static final String EXTRA_ICON = "com.miletor.shared.services.extra.ICON";
	public static final String EXTRA_TITLE = "com.miletor.shared.services.extra.TITLE";
	public static final String EXTRA_URL = "com.miletor.shared.services.extra.URL";
	public static final String EXTRA_NAME = "com.miletor.shared.services.extra.NAME";
	public static final String EXTRA_TIME = "com.miletor.shared.services.extra.TIME";
	public static final String EXTRA_PRIORITY = "com.miletor.shared.services.extra.PRIORITY";
	/**
	 * The names switch here from an EXTRA_ prefix to an _EXTRA suffix, but the values stay in the
	 * same ".extra." namespace.
	 */
	public static final String SOUND_EXTRA = "com.miletor.shared.services.extra.SOUND";
	public static final String REPLACE_EXTRA = "com.miletor.shared.services.extra.REPLACE";
	public static final String VALUE_EXTRA = "com.miletor.shared.services.extra.VALUE";
	public static final String ALERT_EXTRA = "com.miletor.shared.services.extra.ALERT";
	public static final String ACTION_EXTRA = "com.miletor.shared.services.extra.ACTION";
    public static final String CATEGORY_EXTRA = "com.miletor.shared.services.extra.CATEGORY";
    public static final String THRESHOLD_EXTRA = "com.miletor.shared.services.extra.THRESHOLD";
	public static final String ERROR_EXTRA = "com.miletor.shared.services.extra.ERROR";
	/**
	 * The only category declared here; its value sits under ".category.", apart from extras and
	 * actions.
	 */
	public static final String OS_EVENT = "com.miletor.shared.services.category.OS_EVENT";
	public static final String ACTION_NOTIFY = "com.miletor.shared.services.action.NOTIFY";
	public static final String ACTION_ENTER_BACKGROUND = "com.miletor.shared.services.action.ENTER_BACKGROUND";
	public static final String ACTION_ENTERED_FOREGROUND = "com.miletor.shared.services.action.ENTERED_FOREGROUND";
	public static final String ACTION_LOW_DISK_SPACE = "com.miletor.shared.services.action.LOW_DISK_SPACE";
	public static final String ACTION_WILL_TERMINATE = "com.miletor.shared.services.action.WILL_TERMINATE";
	public static final String ACTION_DEVICE_LOCKED = "com.miletor.shared.services.action.DEVICE_LOCKED";
	public static final String ACTION_DEVICE_UNLOCKED = "com.miletor.shared.services.action.DEVICE_UNLOCKED";
	/**
	 * These action values are plain strings, separate from the registerEventListener and
	 * unregisterEventListener methods below.
	 */
	public static final String ACTION_REGISTER_LISTENER = "com.miletor.shared.services.action.REGISTER_LISTENER";
	public static final String ACTION_UNREGISTER_LISTENER = "com.miletor.shared.services.action.UNREGISTER_LISTENER";
	/**
	 * Unlike every other value here, ANY has no dotted prefix, so it cannot equal any other
	 * constant.
	 */
	public static final String ANY = "__any";

	/**
	 * Fire an event
	 * @param event event to be fired
	 */
	public void fireEvent(Event event);
	/**
	 * Create a new event
	 * @param category event category
	 * @param eventName event name
	 * @param extras additional event data
	 * @return the created event
	 */
	public Event createEvent(String category, String eventName, Map<String, Object> extras);

	/**
	 * Add a new event listener
	 * @param eventListener new listener
	 */
	public void registerEventListener(EventListener eventListener);
  
	/**
	 * Remove an event listener
	 * @param eventListener listener to be removed
	 */
	public void unregisterEventListener(EventListener eventListener);
}
