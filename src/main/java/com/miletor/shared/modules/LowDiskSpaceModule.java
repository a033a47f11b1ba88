/*
 * Watches for the ball-activation session action. When the storage service reports free space
 * below a configurable threshold, it fires a low-disk-space OS event that carries that threshold.
 * The map of event categories to actions tells the base module which events to route to
 * onSessionEvent. A storage service must be injected through its setter before such an event
 * arrives.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.StorageService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LowDiskSpaceModule extends AbstractModule {
	private static final String TAG = LowDiskSpaceModule.class.getSimpleName();
	
	/**
	 * Maps each subscribed event category to the actions handled for it, and is wrapped
	 * unmodifiable so the map itself cannot be altered after static initialisation.
	 */
	private static final Map<String, List<String>> ACTIONS;
	
	static {
		Map<String, List<String>> actions = new HashMap<String,List<String>>();
		actions.put("com.miletor.basketball.wilson.category.SESSION_EVENT", 
				Arrays.asList("com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL"));
		ACTIONS = Collections.unmodifiableMap(actions);
	}
	
	private static LowDiskSpaceModule singleton = null;
	
	protected LowDiskSpaceModule() {}

	
	/**
	 * Creates one shared instance on first use; synchronized so that concurrent first calls cannot
	 * build two.
	 */
	public static synchronized LowDiskSpaceModule getInstance() {
		if (singleton == null) {
			singleton = new LowDiskSpaceModule();
		}
		return singleton;
	}


	@Override
	public List<String> getEventTypes() {
		return new ArrayList<String>(ACTIONS.keySet());
	}

	@Override
	public List<String> getActions(String eventType) {
		// Returns null for any category that is not in the map.
		return ACTIONS.get(eventType);
	}

	@Override
	protected void onSessionEvent(Event event) {
		switch (event.getAction()) {
			case "com.miletor.basketball.wilson.action.SESSION_ACTIVATE_BALL":
				long availableStorage = storageService.getAvailableStorageSpace();
				Log.d(TAG, "Verifying disk space " + threshold + " < " + 
						availableStorage);
				// Both bounds are strict: with the default threshold of 5,242,880, a reading of
				// 5,242,880 or of 0 fires nothing, while a reading of 1,000,000 fires the event.
				if (availableStorage < threshold && availableStorage > 0) {
					Map<String, Object> eventData = new HashMap<String, Object>();
					eventData.put("com.miletor.shared.services.extra.THRESHOLD", new Long(threshold));
					Event event2 =
							eventService.createEvent("com.miletor.shared.services.category.OS_EVENT",  
									"com.miletor.shared.services.action.LOW_DISK_SPACE", eventData);
					eventService.fireEvent(event2);
				}
				break;
		}	
	}

	protected StorageService storageService;
	protected long threshold = 5 * 1024 * 1024; // 5MB
	
	public void setStorageService(StorageService storageService) {
		this.storageService = storageService;
	}

	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

	
}
