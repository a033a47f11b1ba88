/*
 * Declares storage for model objects: newInstance creates them, get fetches one by UUID or a list
 * by player UUID, and store, storeAll and remove write or delete them, each returning a boolean.
 * The constants name a persistence-store event category with its actions and extras.
 */
package com.miletor.shared.services;

import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.Syncable;

import java.util.Collection;
import java.util.List;

public interface PersistenceService extends AbstractService {
	public static final String EXTRA_PERSISTENCE_STORE_OBJECT_TYPE = "com.miletor.shared.services.extra.OBJECT_TYPE";
	public static final String EXTRA_PERSISTENCE_STORE_OBJECT_ID = "com.miletor.shared.services.extra.OBJECT_ID";
	public static final String ACTION_PERSISTENCE_STORE_UPDATED = "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED";
	public static final String ACTION_PERSISTENCE_STORE_STORE = "com.miletor.shared.services.action.PERSISTENCE_STORE_STORE";
	public static final String ACTION_PERSISTENCE_STORE_REQUEST = "com.miletor.shared.services.action.PERSISTENCE_STORE_REQUEST";
	
	public static final String PERSISTENCE_STORE_EVENT = "com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT";
	
	public abstract Player getCurrentPlayer();

	public abstract <T extends Syncable> T newInstance(Class<T> clazz, String playerUUID);

	/**
	 * The two get overloads take their arguments in opposite order; swapping the String and the
	 * Class picks the other overload and its return type.
	 */
	public abstract <T extends Entity> List<T> get(Class<T> clazz,
			String playerUUID);

	public abstract <T extends Entity> T get(String UUID, Class<T> clazz);

	public abstract boolean store(Entity entity);
	
	public abstract <T extends Entity> boolean storeAll(Collection<T> entities, Class<T> clazz);
	
	public abstract boolean remove(Entity entity);

	public abstract <T extends Entity> T newInstance(Class<T> clazz);
}
