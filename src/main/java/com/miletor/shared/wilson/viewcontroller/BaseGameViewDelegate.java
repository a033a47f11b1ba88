package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.model.GameModule;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;
import com.miletor.shared.wilson.UI;

import java.util.HashMap;
import java.util.Map;

/**
 * The abstract base class for all game view delegates. It defines the common
 * fields for the game view delegates to interact with the event system.
 */
public abstract class BaseGameViewDelegate  {
	
	/**
	 * The event service and game module must both be set before back() or any subclass method that
	 * fires an event. Otherwise a NullPointerException is thrown.
	 */
	private static final String TAG = BaseGameViewDelegate.class.getSimpleName();
	
	protected EventService eventService = null;

    protected GameModule gameModule = null;
	
	/**
	 * Sets the event service used to fire the UI events of the views.
	 * 
	 * @param eventService the event service
	 */
	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}
	
	public void setGameModule(GameModule gameModule) {
		this.gameModule  = gameModule;
	}

    /**
     * Fires a back event followed by a select game event for the current game module.
     */
    public void back() {
        // Both events carry this same map. The back event is fired before the select-game event,
        // so listeners see them in that order.
        Map<String, Object> details = new HashMap<String, Object>();
        details.put(UI.EXTRA_GAME, gameModule.getAbbr());

        Event event = eventService.createEvent(
                UI.UI_EVENT,
                UI.BACK_ACTION,
                details);
        eventService.fireEvent(event);

        event = eventService.createEvent(
                UI.UI_EVENT,
                UI.ACTION_SELECT_GAME,
                details);
        eventService.fireEvent(event);
    }
	
}
