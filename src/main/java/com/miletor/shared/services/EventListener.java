package com.miletor.shared.services;

import java.util.List;

/**
 * Any object can register as a listener service if he implements the interface and register via the {@link EventService}
 *
 */
public interface EventListener {
    /**
     * Enumeration that defines the priority with which this listener is dispatched the event
     */
    static public enum Priority {
        UI,
        HIGH,
        DEFAULT,
        LOW,
        BACKGROUND
    }

    /**
     * These are the categories this listener subscribes to. getActions narrows each one to
     * specific actions.
     */
    List<String> getEventTypes();
    /**
     * To get the priority of the listener
     *
     * @return Any of the enum values defining the priority of the listener
     */
    Priority getPriority();

    /**
     * Events can have more than one action in a category
     */
    List<String> getActions(String eventType);

    /**
     * Called for events whose category and action match one of this listener's pairs.
     */
    void onEvent(Event event);

}
