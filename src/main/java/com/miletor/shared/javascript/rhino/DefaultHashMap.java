package com.miletor.shared.javascript.rhino;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * A map that answers a missing key with the default value. A default that can be cloned (such as
 * a list) is copied into the map for that key, so what is added for one key stays with it.
 */
public class DefaultHashMap<K, V> extends HashMap<K, V> {

	private final V defaultValue;

	public DefaultHashMap(V defaultValue) {
		this.defaultValue = defaultValue;
	}

	@Override
	@SuppressWarnings("unchecked")
	public V get(Object key) {
		if (containsKey(key)) {
			return super.get(key);
		}
		if (!(defaultValue instanceof Cloneable)) {
			return defaultValue;
		}
		try {
			Method clone = defaultValue.getClass().getMethod("clone");
			V value = (V) clone.invoke(defaultValue);
			put((K) key, value);
			return value;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Can not copy the default value " + defaultValue, e);
		}
	}
}
