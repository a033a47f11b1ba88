/*
 * Links a connected watch to the current session and announces it. A session start event stores
 * the session id. When the persistence store later reports an update to that session, the module
 * loads or creates the watch Equipment from the subclass identifier and type. It adds the watch to
 * the session if no usage already refers to it, stores the session and fires an equipment-found
 * discovery event. App launch UI events only log whether a watch is connected.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Usage;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This module add several event listeners in order to use the watch
 * module.
 */
public abstract class AbstractWatchModule extends AbstractModule {

	private static final String ACTION_APP_LAUNCHED = "com.miletor.basketball.wilson.action.LAUNCHED_APP";
	private static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";
	private static final String TAG = AbstractWatchModule.class.getSimpleName();

	private static final Map<String, List<String>> ACTIONS;
	static {
		Map<String, List<String>> aMap = new HashMap<>();
		aMap.put(UI_EVENT, Arrays.asList(
				ACTION_APP_LAUNCHED));
		aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList(
				"com.miletor.basketball.wilson.action.SESSION_START"));
		aMap.put("com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT", Arrays.asList(
				"com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED"));
		ACTIONS = Collections.unmodifiableMap(aMap);
	};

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
		// Returns null for categories outside the table.
		return ACTIONS.get(eventType);
	}

	private PersistenceService persistenceService;

	/**
	 * Starts non-null so the equals check on store updates works before any session has started.
	 */
	private String sessionId = "non-existing-non-null-id";

	/**
	 * Gets the identifier of the watch.
	 *
	 * @return the identifier
	 */
	public abstract String getIdentifier();

	/**
	 * Gets the type of the watch. Used for creating new watches.
	 *
	 * @return the type
	 */
	public abstract String getType();

	public void setPersistenceService(PersistenceService persistenceService){
		this.persistenceService = persistenceService;
	}

	@Override
	protected void onUIEvent(Event event) {
		Log.d(TAG, "onUIEvent(" + event.getAction() + ")");
		switch (event.getAction()) {
		case ACTION_APP_LAUNCHED: {
			if(isWatchConnected() == false){ // if there's no watch
				Log.d(TAG, "No watch is connected");
			}else{// a watch is found
				Log.d(TAG, "Watch is connected, let's do something");

			}
			break;
		}}
	}

	/**
	 * Indicates if this module can find a watch with the
	 * current settings.
	 *
	 * @return true, if successful
	 */
	public abstract boolean isWatchConnected();

	@Override
	protected void onSessionEvent(Event event) {
		Log.d(TAG, "onSessionEvent(" + event.getAction() + ")");
		switch (event.getAction()) {
			case "com.miletor.basketball.wilson.action.SESSION_START": {
				// The UUID extra must be present; later store updates are matched against this id.
				sessionId = event.getValue("com.miletor.basketball.wilson.extra.UUID").toString();
			}
		}

	}

	@Override
	protected void onPersistenceStoreEvent(Event event) {
		Log.d(TAG, "onPersistenceStoreEvent(" + event.getAction() + ")");
		switch (event.getAction()) {
			case "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED": {
				// Compares against the updated object's id; updates for any other object are
				// ignored.
				if (sessionId.equals(event.getValue("com.miletor.shared.services.extra.OBJECT_ID"))) {
					Session s1 = persistenceService.get(sessionId, Session.class);
					Equipment watch = persistenceService.get(getIdentifier(), Equipment.class);
					if (watch == null) {
						// A watch missing from the store is created under getIdentifier with the
						// subclass type and the current player, then stored before use.
						watch = persistenceService.newInstance(Equipment.class, getIdentifier());
						watch.setType(getType());
						watch.setPlayer(persistenceService.getCurrentPlayer());
						persistenceService.store(watch);
					}

					// check if watch allready in session, if not add
					boolean found = false;
					// Scans every usage without stopping early; if any usage's equipment equals
					// the watch, the session is left unchanged and no event fires, so a repeated
					// update for the same session does not add the watch twice.
					for (Usage u : s1.getUsages()) {
						if (u.getEquipment().equals(watch)) {
							found = true;
						}
					}
					if (!found) {
						s1.addEquipment(watch);
						persistenceService.store(s1);

						HashMap<String, Object> detailsMap = new HashMap<>();
						// The event carries the watch id, type and address; AbstractSensorRecorder
						// takes the id from such an event when the type contains WATCH.
						detailsMap.put("com.miletor.shared.equipment.extra.EQUIPMENT", watch.getIdentifier());
						detailsMap.put("com.miletor.shared.equipment.extra.TYPE", watch.getType());
						detailsMap.put("com.miletor.shared.equipment.extra.MAC", watch.getAddress());
						Event foundWatchEvent = eventService.createEvent(
								"com.miletor.shared.equipment.category.DISCOVERY",
								"com.miletor.shared.equipment.action.EQUIPMENT_FOUND",
								detailsMap);
						eventService.fireEvent(foundWatchEvent);
					}
				}
			}
		}
	}
}
