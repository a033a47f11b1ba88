/*
 * Maps session events onto subclass hooks that start and stop video recording. Its subscription
 * table lists one category with the actions SESSION_START and SESSION_ENDED, and onSessionEvent
 * matches the same two strings, so the two lists have to change together for a hook to fire.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements how a video can be recorded.
 */
public abstract class AbstractVideoRecorderModule extends AbstractModule {

	private static final String TAG = AbstractVideoRecorderModule.class.getSimpleName();
	protected final static Map<String, List<String>> ACTIONS;

	static {
		Map<String, List<String>> aMap = new HashMap<>();
		aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_START", "com.miletor.basketball.wilson.action.SESSION_ENDED"));
		ACTIONS = aMap;
	}

	@Override
	public EventListener.Priority getPriority() {
		// Runs at background priority instead of the default from AbstractModule.
		return EventListener.Priority.BACKGROUND;
	}

	@Override
	public List<String> getEventTypes() {
		return new ArrayList<>(ACTIONS.keySet());
	}

	@Override
	public List<String> getActions(String eventType) {
		// Returns null for any category not in the table.
		return ACTIONS.get(eventType);
	}

	@Override
	protected void onSessionEvent(Event event) {
		// Any other session action matches no case and does nothing.
		switch (event.getAction()) {
			case "com.miletor.basketball.wilson.action.SESSION_START": {

				startSession();
				break;
			}
			case "com.miletor.basketball.wilson.action.SESSION_ENDED": {

				endSession();
				break;
			}
		}
	}

	/**
	 * Start recording video, called on session start event
	 */
	protected abstract void startSession();

    /**
     * Stop recording video, called on session ended event
     */
	protected abstract void endSession();
}
