/*
 * Registers a location alert at the player's busiest recent venue whenever a session is finalized.
 * Entering that alert region then becomes a replaceable OS notification if no session is newer
 * than two days. The ALERT_ID extra links the two handlers: onSessionEvent stores the venue
 * identifier under it, and onLocationEvent reads it back to load the venue. Both handlers depend
 * on the persistence and location services injected through the setters, which must be set before
 * events are routed here.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Player;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Venue;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.LocationService;
import com.miletor.shared.services.PersistenceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * When the user enters the alert region of their most visited venue and has
 * not recorded a session for two days, we ask the OS service to generate a
 * notification to play a game there.
 */
public class RegionAlertModule extends AbstractModule {
	private static final String TAG = RegionAlertModule.class.getSimpleName();
	
	private static final Map<String, List<String>> ACTIONS;
	private static final String NOTIFICATION_CATEGORY = "regionAlertNotification"; 
	
	static {
		Map<String, List<String>> actions = new HashMap<String,List<String>>();
		actions.put("com.miletor.shared.services.category.LOCATION_EVENT", 
				Arrays.asList("com.miletor.shared.services.action.LOCATION_ENTERED"));
		actions.put("com.miletor.basketball.wilson.category.SESSION_EVENT", 
				Arrays.asList("com.miletor.basketball.wilson.action.SESSION_FINALIZED"));
		ACTIONS = Collections.unmodifiableMap(actions);
	}
	

	@Override
	public List<String> getEventTypes() {
		return new ArrayList<String>(ACTIONS.keySet());
	}

	@Override
	public List<String> getActions(String eventType) {
		return ACTIONS.get(eventType);
	}
	
	/**
	 * Durations in milliseconds: days is 86,400,000, and months, taken as 30 days, is
	 * 2,592,000,000.
	 */
	private static final long milliSecond		= 1;
	private static final long seconds				= 1000 * milliSecond;
	private static final long minutes 			= 60   * seconds;
	private static final long hours					= 60   * minutes;
	private static final long days 					= 24   * hours;
	private static final long months				= 30   * days;
	
	public void setPersistenceService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}


	public void setLocationService(LocationService locationService) {
		this.locationService = locationService;
	}

	
	protected PersistenceService persistenceService;
	protected LocationService locationService;


	@Override
	protected void onLocationEvent(Event event) {
		switch (event.getAction()) {
			case "com.miletor.shared.services.action.LOCATION_ENTERED":
				// retrieve venue name
				String venueId = 
						event.getValue("com.miletor.shared.services.extra.ALERT_ID").toString();
				// The venue is loaded by the identifier stored under ALERT_ID, and its name is
				// used only in the notification text.
				Venue v = persistenceService.get(venueId, Venue.class);
				
				
				// verify we did not play recently
				Player player = persistenceService.getCurrentPlayer();
				// Starting at the epoch means a player with no sessions counts as not having
				// played for decades, so the notification is sent.
				Date latestPlay = new Date(0);
				for (Session s : player.getSessions()) {
					if (latestPlay.before(s.getDate())) {
						latestPlay = s.getDate();
					}
				}
				long timeSinceLastPlay = new Date().getTime() - latestPlay.getTime();
				// The comparison is strictly more than two days: a last session 3 days ago gives
				// 259,200,000 > 172,800,000 and notifies, while exactly 48 hours does not.
				if (timeSinceLastPlay > 2 * days) {
					// send a notification to play
					Map<String, Object> eventData = 
							new HashMap<String, Object>();
					eventData.put("com.miletor.shared.services.extra.ALERT", 
							"Time to shoot some hoops at " + v.getName() + "?");
					eventData.put("com.miletor.shared.services.extra.CATEGORY", NOTIFICATION_CATEGORY);
					eventData.put("com.miletor.shared.services.extra.REPLACE", Boolean.TRUE);
					Event event2 =
							eventService.createEvent("com.miletor.shared.services.category.OS_EVENT",  
									"com.miletor.shared.services.action.NOTIFY", eventData);
					eventService.fireEvent(event2);
				}
				break;
		}
	}

	@Override
	protected void onSessionEvent(Event event) {
		switch(event.getAction()) {
			case "com.miletor.basketball.wilson.action.SESSION_FINALIZED":
				// We check if the user has a favorite court. If so, we create
				// a location alert there to ensure our notifications will be 
				// triggered.
				// The venue with the most sessions over the last 30 days
				// gets the alert.
				Map<Venue, List<Session>> venues = new HashMap<Venue, List<Session>>();
				Player player = persistenceService.getCurrentPlayer();
				// Sessions dated before this cutoff are skipped, while a session exactly at the
				// cutoff is kept.
				Date dateMonthAgo = new Date(new Date().getTime() - months);
				for (Session s : player.getSessions()) {
					if (dateMonthAgo.after(s.getDate())) {
						continue;
					}
					Venue venue = s.getVenue();
					// Sessions without a venue do not count toward any venue.
					if (venue != null) {
						if (venues.containsKey(venue) == false) {
							venues.put(venue, new ArrayList<Session>());
						}
						List<Session> sessions = venues.get(venue);
						sessions.add(s);
					}
				}
				
				Venue mostFreqVenue = null;
				int mostFreqVisits = 0;
				for (Venue v : venues.keySet()) {
					// The strict comparison keeps the first venue reached on a tie, and HashMap
					// iteration order is unspecified, so either of two tied venues may win.
					if (venues.get(v).size() > mostFreqVisits) {
						mostFreqVenue = v;
						mostFreqVisits = venues.get(v).size();
					}
				}
				if (mostFreqVenue != null) {
					// Add location alert
					final float RADIOUS = 50;
					Map<String, Object> extras = new HashMap<String, Object>();
					extras.put("com.miletor.shared.services.extra.ALERT_ID", mostFreqVenue.getIdentifier());

					// The alert is centred on the coordinates of the first counted session at that
					// venue, in the order the player returns its sessions.
					locationService.addLocationAlert(
							venues.get(mostFreqVenue).get(0).getLatitude(),
							venues.get(mostFreqVenue).get(0).getLongitude(), 
							RADIOUS, extras);
				}
				break;
		}
		
	}

	
}
