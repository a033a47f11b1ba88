/*
 * Turns application events into analytics hits using a configuration map. setEvents supplies, for
 * each event type, a "category" entry plus action names mapped to action settings. The event types
 * and actions subscribed to come from that map. onEvent sends either parameterised events or
 * screen views through the abstract sendEvent and sendScreenView, which subclasses implement.
 * setEvents must precede setEventService, and events are dropped while no tracking id is set.
 * Screen views are kept in a history so "${previous}" can name the screen before the current one.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class GoogleAnalyticsModule extends AbstractEventMappingModule {

    private static final String TAG = GoogleAnalyticsModule.class.getSimpleName();

    /**
     * For each event type, this holds "category" plus action name to a map with "event" and
     * optional "parameters", where each parameter maps an event extra name to a label.
     */
    private Map<String, Map> events = null;

    // screen view history, used to resolve ${previous}
    private ArrayList<String> previousScreenName = new ArrayList<String>(4);

    // events are ignored until the tracking id is set
    private String trackingId = null;


    @Override
    public void setEventService(EventService eventService) {
        // Enforces the call order, because the event type and action lookups below read events.
        if (events == null) {
            throw new IllegalStateException("You must set the event mapping prior to assigning event service");
        }
        super.setEventService(eventService);
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setEvents(Map<String, Map> events) {
        this.events = events;
    }

    public List<String> getEventTypes() {
        // Throws NullPointerException if setEvents has not been called.
        return new ArrayList<String>(events.keySet());
    }

    /**
     * Every key except "category" counts as an action. For example, {"category": ..., "OPEN": ...,
     * "CLOSE": ...} gives OPEN and CLOSE. An unknown type gives an empty, immutable list.
     */
    public List<String> getActions(String eventType) {
        List<String> ret = new ArrayList<String>();
        Map values = events.get(eventType);
        if (values == null) {
            Log.d(TAG, "No values for event: " + eventType);
            ret = Collections.emptyList();
        } else {
            for(Object key: values.keySet()) {
                if (!"category".equals(key)) {
                    ret.add(key.toString());
                }
            }
        }
        return ret;
    }

    protected abstract void sendEvent(String category, String action, String label, String value);
    protected abstract void sendScreenView(String name);

    /**
     * With parameters, one event is sent per parameter, using the configured label and the event's
     * extra as the value. A missing extra throws on toString(). Without parameters, the action is
     * sent as a screen view and, unless it uses "${previous}", added to the history.
     */
    @Override
    public void onEvent(Event event) {
        if (trackingId==null) {
            Log.d(TAG, "Tracking id not set.");
        } else {
            Map eventConfig = events.get(event.getType());
            // Event types or actions with no configuration are ignored without logging.
            if (eventConfig != null) {
                Object category = eventConfig.get("category");
                // event defined or screen view?
                Map actionConfig = (Map)eventConfig.get(event.getAction());
                if (actionConfig != null) {
                    String action = actionConfig.get("event").toString();
                    // Checked before resolving, because resolveParams replaces the placeholder.
                    boolean usesPrevious = action.contains("${previous}");
                    Log.d(TAG, "Processing " + event.getType() + "." + event.getAction());
                    action = resolveParams(action, event);
                    Map params = (Map) actionConfig.get("parameters");
                    if (params != null && !params.isEmpty()) {
                        for (Object param: params.keySet()) {
                            // The label comes from the configuration and the value from the event
                            // extra named by the parameter key. Both pass through resolveParams,
                            // so a ${previous} in either also shrinks the history.
                            String label = params.get(param).toString();
                            label = resolveParams(label, event);
                            String value = event.getValue(param.toString()).toString();
                            value = resolveParams(value, event);
                            // send google
                            Log.d(TAG, "Sending google: " + category + ", " + action + ", " + label + ", " + value);
                            sendEvent(category.toString(), action, label, value);
                        }
                    } else {
                        Log.d(TAG, "Sending google screen view: " + action);
                        // Screens reached by going back are not pushed, so the history keeps
                        // following the forward path.
                        if (!usesPrevious) {
                            previousScreenName.add(action);
                        }
                        sendScreenView(action);
                    }
                }
            }
        }
    }

    /**
     * Pops the newest entry, which is taken as the current screen, and then substitutes the new
     * newest entry. For example, history [Home, Stats] with "${previous}" drops Stats and yields
     * Home, leaving [Home]. With one entry, the entry is removed and the placeholder is left for
     * super.resolveParams.
     */
    @Override
    protected String resolveParams(String action, Event event) {
        // resolve previous
        if (action.contains("${previous}")) {
            if (!previousScreenName.isEmpty()) {
                previousScreenName.remove(previousScreenName.size()-1);
            }
            if (previousScreenName.size()>0) {
                action = action.replace("${previous}", previousScreenName.get(previousScreenName.size() - 1));
            }
        }
        return super.resolveParams(action, event);
    }
}
