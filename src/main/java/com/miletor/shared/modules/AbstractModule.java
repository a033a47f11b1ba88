package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.EventService;
import com.miletor.shared.util.Log;

/**
 * This class handles the basics of every module.
 * It adds itself as a listener to the event service. Every
 * event is mapped to a specific method which can be implemented
 * by a subclass.
 */
public abstract class AbstractModule implements EventListener {

	private static final String GAME_EVENT = "com.miletor.basketball.wilson.category.GAME_EVENT";
	private static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";

	private static final String TAG = AbstractModule.class.getSimpleName();

	protected EventService eventService;

	/**
	 * Dispatch is by event type only. The action is not checked against getActions here, so
	 * handlers switch on the action themselves.
	 */
	@Override
	public void onEvent(Event event) {
		switch (event.getType()) {
		case "com.miletor.basketball.wilson.category.AUTH_EVENT": {
			onAuthEvent(event);
			break;
		}
		case UI_EVENT: { onUIEvent(event); break; }
		case "com.miletor.shared.services.category.NETWORKING_EVENT": { onNetworkingEvent(event); break; }
		case "com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT": { onPersistenceStoreEvent(event); break; }
		case "com.miletor.basketball.wilson.category.SESSION_EVENT": { onSessionEvent(event); break; }
		case "com.miletor.shared.equipment.category.SESSION": { onEquipmentSessionEvent(event); break; }
		case GAME_EVENT: {onGameEvent(event); break; }
		case "com.miletor.shared.services.category.LOCATION_EVENT": {onLocationEvent(event); break;}
		case "com.miletor.shared.services.category.OS_EVENT": {onOSEvent(event); break;}
		case "com.miletor.shared.equipment.category.DISCOVERY": {onDiscoveryEvent(event); break;}
		case "com.miletor.shared.services.category.SETTINGS_EVENT": {onSettingsEvent(event); break;}
		case "com.miletor.shared.services.category.SOUND_EVENT": {onSoundEvent(event); break;}
		// Unknown types are only logged, never treated as errors.
		default:
			Log.d(this.getClass().getSimpleName(), "No handler for event " + event.getType());
			break;
		}
	}

	@Override
	public EventListener.Priority getPriority() {
		// Not const or static because it can be overruled on module level
		return EventListener.Priority.DEFAULT;
	}

	/**
	 * Sets the service that is used to fire and receive events.
	 *
	 * @param eventService the event service
	 */
	public void setEventService(EventService eventService) {

		// The field is assigned before registering, so eventService is already set when any event
		// reaches a handler.
		this.eventService = eventService;

		// register this listener to receive events
		eventService.registerEventListener(this);
	}

	/**
	 * Every handler below is an empty default. Subclasses override only the categories they
	 * subscribe to.
	 */
	protected void onSettingsEvent(Event event) {

	}

	protected void onOSEvent(Event event) {

	}

	/**
	 * Called when an equipment discovery event is received.
	 *
	 * @param event the event
	 */
	protected void onDiscoveryEvent(Event event) {

	}

	/**
	 * Called when a event regarding current location (latitude,longitude) is received.
	 *
	 * @param event the event
	 */
	protected void onLocationEvent(Event event) {

	}

	/**
	 * Called when a event regarding a game (start,stop etc.) is received.
	 *
	 * @param event the event
	 */
	protected void onGameEvent(Event event) {

	}

	/**
	 * Called when a event regarding an equipment session is received.
	 *
	 * @param event the event to handle
	 */
	protected void onEquipmentSessionEvent(Event event) {

	}

	/**
	 * Called when a event regarding a session (started,ended etc.) are received.
	 *
	 * @param event the event
	 */
	protected void onSessionEvent(Event event) {

	}

	/**
	 * Called when a event regarding authorization (logged in, logged out etc.) is received.
	 *
	 * @param event the event
	 */
	protected void onAuthEvent(Event event) {

	}

	/**
	 * Called when a event regarding the User Interface is received.
	 *
	 * @param event the event
	 */
	protected void onUIEvent(Event event) {

	}

	/**
	 * Called when a event regarding the network (internet) service is received.
	 *
	 * @param event the event
	 */
	protected void onNetworkingEvent(Event event) {

	}

	/**
	 * Called when a event regarding persistence is fired.
	 *
	 * @param event the event
	 */
	protected void onPersistenceStoreEvent(Event event) {

	}

	protected void onSoundEvent(Event event) {

	}
}
