/*
 * Shared persistence logic: builds syncable objects with matching metadata, fetches one model
 * object by identifier and serialises it to JSON, and fires a store event once a subclass has
 * persisted an entity. getJSON relies on the get query and getCurrentPlayer that subclasses
 * supply, and didStore needs setEventService to have been called.
 */
package com.miletor.shared.services;

import com.miletor.shared.json.JsonSerializer;
import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Identifiable;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Syncable;
import com.miletor.shared.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPersistenceService implements PersistenceService {
    private static final String TAG = AbstractPersistenceService.class.getSimpleName();
    protected EventService eventService;

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    @Override
    public boolean store(Entity object) {
        // Only logs and reports success; subclasses do the actual storing.
        Log.d(TAG, "Storing object of type " + object.getClass().getSimpleName());
        return true;
    }

    @Override
    public <T extends Syncable> T newInstance(Class<T> clazz, String identifier) {
        // The metadata receives the same identifier as the object and the object's runtime simple
        // class name as its type.
        T object = newInstance(clazz);
        object.setIdentifier(identifier);
        Metadata metadata = newInstance(Metadata.class);
        metadata.setIdentifier(identifier);
        metadata.setType(object.getClass().getSimpleName());
        object.setMetadata(metadata);
        return object;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String getJSON(String identifier, String className) {
        String json;
        try {
            // The name is resolved only inside the model package, so callers pass a simple class
            // name.
            Class clazz = Class.forName("com.miletor.shared.model." + className);
            StringBuilder predicate = new StringBuilder();
            // Single quotes are doubled so the identifier stays one quoted literal, e.g. O'Neil
            // becomes 'O''Neil'.
            predicate.append("identifier = '").append(identifier.replace("'", "''")).append("'");
            try {
                // Reflection probe: only types exposing getPlayer get the extra clause limiting
                // matches to the current player.
                clazz.getMethod("getPlayer");
                predicate.append(" and player.identifier = '").append(getCurrentPlayer().getIdentifier()).append("'");
            } catch (NoSuchMethodException e) {
                // Types without a player are not restricted to the current player
            }
            final List objects = get(clazz, predicate.toString());

            // No match yields "{}" and only the first of several matches is serialised, while an
            // unknown class name yields an empty string.
            json = objects.size() == 0 ? "{}" : JsonSerializer.GENERIC.toJson(objects.get(0));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Could resolve type " + className);
            json = "";
        }
        return json;
    }

    protected void didStore(Entity object) {
        final String eventCategory = EVENT_PREFIX + "PERSISTENCE_STORE_EVENT";
        final String action = ACTION_PREFIX + "PERSISTENCE_STORE_UPDATED";
        final String objectIdExtraKey = EXTRA_PREFIX + "OBJECT_ID";
        final String objectTypeExtraKey = EXTRA_PREFIX + "OBJECT_TYPE";
        Map<String, Object> details = new HashMap<>();
        // Entities that are not Identifiable are reported without an object id.
        if (object instanceof Identifiable) {
            details.put(objectIdExtraKey, ((Identifiable) object).getIdentifier());
        }

        String type = object.getClass().getSimpleName();
        // A leading SZMO is cut from the type name, so a class named SZMOUser is reported as User.
        if (type.startsWith("SZMO")) {
            type = type.substring(4);
        }
        details.put(objectTypeExtraKey, type);

        Event event = eventService.createEvent(eventCategory, action, details);
        eventService.fireEvent(event);
    }
}
