/*
 * Announces that a session was shared with an app by firing a UI event whose details carry the app
 * id and the session id. The event service must be set before sharedSession is called, since it is
 * used directly.
 */
package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;

import java.util.HashMap;
import java.util.Map;

/**
 * ShareSessionDelegate class that fires an event when a session has been shared.
 */
public class ShareSessionDelegate extends BaseGameViewDelegate {

    protected EventService eventService;

    /**
     * Stores the service in this class's own eventService field, which sharedSession reads.
     */
    @Override
    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    public void sharedSession(String sessionId, String app) {
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("com.miletor.basketball.wilson.extra.APP_ID", app);
        details.put("com.miletor.basketball.wilson.extra.SESSION_ID", sessionId);

        Event e = eventService.createEvent(
                "com.miletor.basketball.wilson.category.UI_EVENT",
                "com.miletor.basketball.wilson.action.SESSION_SHARED",
                details);

        eventService.fireEvent(e);
    }
}
