/*
 * Turns session start and end events into calls to the subclass hooks that begin and stop
 * recording health data. The module subscribes to one event category, the session category, with
 * two actions. AbstractModule routes matching events to onSessionEvent, which picks the hook by
 * action name.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements that health data (i.e heart rate) can be recorded.
 */
public abstract class AbstractHealthModule extends AbstractModule {

	private static final String TAG = AbstractHealthModule.class.getSimpleName();
	/**
	 * Maps each event category to the action names this module listens for; the map is read-only
	 * after static initialization.
	 */
	private final static Map<String, List<String>> ACTIONS;

	static {
		Map<String, List<String>> aMap = new HashMap<>();
		aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList(
				"com.miletor.basketball.wilson.action.SESSION_STARTED",
				"com.miletor.basketball.wilson.action.SESSION_ENDED"));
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
		// Returns null for any category other than the session category.
		return ACTIONS.get(eventType);
	}

	@Override
	protected void onSessionEvent(Event event) {
		switch (event.getAction()) {
		case "com.miletor.basketball.wilson.action.SESSION_STARTED": {
			startSession();
			break;
		}
		case "com.miletor.basketball.wilson.action.SESSION_ENDED": {
			endSession();
			break;
		}}
	}

	/**
	 * implement recording data start
	 */
	protected abstract void startSession();

	/**
	 * implement recording data stop
	 */
	protected abstract void endSession();

}
