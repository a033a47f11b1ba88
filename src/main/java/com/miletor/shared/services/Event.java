package com.miletor.shared.services;

import java.util.Map;

/**
 * abstraction represents the anemic bean that is sent to users of the {@link EventService}
 * <p/>
 * An event is distinguished by a category (type) and action combination, while other values passed by the event
 * are considered parameters.
 */
public interface Event {

    String getType();

    String getAction();

    /**
     * Holds the event's parameters. The category and action are not part of this map.
     */
    Map getDetails();

    /**
     * Reads a single parameter by key.
     */
    Object getValue(String key);

}
