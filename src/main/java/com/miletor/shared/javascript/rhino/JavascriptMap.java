/*
 * Java Map of strings to values that is also a Rhino object. A script reading a property gets the
 * map entry when the key is present, and ScriptableObject's own lookup otherwise. Every Map method
 * delegates to the wrapped details map, so changes made through either view affect the same map.
 */
package com.miletor.shared.javascript.rhino;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JavascriptMap<V> extends ScriptableObject implements Map<String, Object> {
	
	protected Map<String, Object> details;

	/**
	 * The map is held, not copied. With a null map, get(String, Scriptable) falls back to
	 * ScriptableObject, while the Map methods need a non-null map.
	 */
	public JavascriptMap(Map<String, Object> details) {
		this.details = details;
	}

	@Override
	public String getClassName() {
		return JavascriptMap.class.getSimpleName();
	}

	/**
	 * containsKey decides the branch, so a key mapped to null returns null rather than falling
	 * through to ScriptableObject.
	 */
	@Override
    public Object get(String name, Scriptable start) {
	    Object result = this;
	    // If we know this property, return that
	    if (details != null && details.containsKey(name)) {
	    	result = details.get(name);
	    } else {
	    	result = super.get(name, start);
	    }
	    return result;
	}

	public Object get(String propertyName) {
		return details.get(propertyName);
	}

	@Override
	public int size() {
		return details.size();
	}

	@Override
	public boolean isEmpty() {
		return details.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return details.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return details.containsValue(value);
	}

	@Override
	public Object put(String key, Object value) {
		return details.put(key, value);
	}

	@Override
	public Object remove(Object key) {
		return details.remove(key);
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> m) {
		details.putAll(m);
	}

	@Override
	public void clear() {
		details.clear();
	}

	@Override
	public Set<String> keySet() {
		return details.keySet();
	}

	@Override
	public Collection<Object> values() {
		return details.values();
	}

	@Override
	public Set<java.util.Map.Entry<String, Object>> entrySet() {
		return details.entrySet();
	}
}
