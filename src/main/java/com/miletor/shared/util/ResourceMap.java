/*
 * Exposes an Android typed array resource as a read-only Map keyed by the R field names of its
 * elements. init loads the array and finds R's nested string, array, bool and integer classes. It
 * also sets myKey to the array's own field name plus an underscore, replacing any key the
 * constructor stored. get and containsKey turn dots into underscores and accept an element whose
 * name equals the key, with or without myKey in front. keySet reverses this, so its keys can go
 * straight back into get. Results are cached per instance, and referenced arrays become nested
 * ResourceMaps or string lists.
 */
package com.miletor.shared.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ResourceMap implements Map {
    private static final String TAG = ResourceMap.class.getSimpleName();
	TypedArray typedArray;
	String myKey = "";
	/**
	 * Passed on to nested maps; when set, a referenced array stays a map only if it holds
	 * references itself.
	 */
	boolean hasArrays = false;
	
	/**
	 * When true, keySet turns each run of lowercase letters followed by an underscore into that
	 * run plus a dot.
	 */
	boolean replaceDots = true;
	
	Context ctx;
	Class r, string, array, bool, integer;
	Resources resources;
	/**
	 * keyCache stores containsKey answers, both true and false. objectCache stores values found by
	 * get, including null for an empty nested array.
	 */
	Map<String, Boolean> keyCache = new HashMap<String, Boolean>();
	Map<String, Object> objectCache = new HashMap<String, Object>();
	
	public ResourceMap(int resId, Context ctx, Class r) {
		this.ctx = ctx;
		this.r = r;
		init(resId);
	}
	
	public ResourceMap(int resId, Context ctx, Class r, boolean hasArrays) {
		this.ctx = ctx;
		this.r = r;
		this.hasArrays = hasArrays;
		init(resId);
	}
	
	protected ResourceMap(int resId, Context ctx, Class r, String myKey, boolean hasArrays, boolean replaceDots){
		this.ctx = ctx;
		this.r = r;
		this.myKey = myKey;
		this.hasArrays = hasArrays;
		this.replaceDots = replaceDots;
		init(resId);
	}
	
	private void init(int resId){
		resources = ctx.getResources();
		typedArray = resources.obtainTypedArray(resId);
		for(Class clazz : r.getDeclaredClasses()){
			if(clazz.getSimpleName().contains("string")){
				string = clazz;
			} else if(clazz.getSimpleName().contains("array")){
				array = clazz;
			} else if(clazz.getSimpleName().contains("bool")){
				bool = clazz;
			} else if(clazz.getSimpleName().contains("integer")){
				integer = clazz;
			}
		}
		// Example: for an array whose field is settings, myKey becomes settings_, so a lookup of
		// volume also matches an element named settings_volume.
		myKey = ResourceHelper.getNameFromResourceId(resId, array)+"_";
	}

	@Override
	public Object put(Object key, Object value) {
		throw new RuntimeException(getClass().getName()+" does not support method put");
	}

	@Override
	public int size() {
		return typedArray.length();
	}

	@Override
	public boolean isEmpty() {
		return typedArray.length() == 0;
	}

	@Override
	public boolean containsKey(Object key) {
        // A null key is never contained.
        if (key != null) {
            if(!keyCache.containsKey(key)) {
                String clean = key.toString().replace('.','_');
                String myKeyKey = myKey + clean;
                String keyName;
                for (int i = 0; i < typedArray.length(); i++) {
                    // Each element's name is looked up in the nested class that matches its value
                    // type, so string elements are named from string and referenced arrays from
                    // array.
                    switch (typedArray.peekValue(i).type) {
                        case TypedValue.TYPE_STRING:
                            keyName = ResourceHelper.getNameFromResourceId(typedArray.getResourceId(i, -1), string);
                            break;
                        case TypedValue.TYPE_INT_BOOLEAN:
                            keyName = ResourceHelper.getNameFromResourceId(typedArray.getResourceId(i,-1), bool);
                            break;
                        case 16://integer:
                            keyName = ResourceHelper.getNameFromResourceId(typedArray.getResourceId(i,-1), integer);
                            break;
                        case TypedValue.TYPE_REFERENCE:
                            keyName = ResourceHelper.getNameFromResourceId(typedArray.getResourceId(i,-1), array);
                            break;
                        default:
                            throw new TypeNotPresentException(getClass().getName() + " does not know how to handle type " + typedArray.peekValue(i).type, null);
                    }
                    // The bare or the prefixed name counts as a match, and the first matching
                    // index decides.
                    if (clean.equals(keyName) || myKeyKey.equals(keyName)) {
                        keyCache.put(key.toString(), true);
                        return true;
                    }
                }

                // Misses are cached as well, so later calls with the same key skip the scan.
                keyCache.put(key.toString(), false);
                return false;
            }

            return keyCache.get(key);
        }

        return false;
    }
	
	/**
	 * Returns true at the first reference element; other elements are logged and skipped, so an
	 * empty array gives false.
	 */
	protected boolean hasAnyReferenceValues(){
		for(int i=0; i < typedArray.length(); i++){
			switch(typedArray.peekValue(i).type){
			case TypedValue.TYPE_REFERENCE:
				return true;
			default:
                Log.d(TAG, "index: "+i+", type: "+typedArray.peekValue(i).type);
				continue;
			}
		}
		return false;
	}

	@Override
	public boolean containsValue(Object value) {
		return false;
	}

	@Override
	public Object get(Object key) {
		// A null key gives null and is not cached.
		if(key == null) return null;
        if(!objectCache.containsKey(key)){
            // Example: get("audio.level") with myKey settings_ tests each element name against
            // audio_level and settings_audio_level.
            String clean = key.toString().replace('.', '_');
            String myKeyKey = myKey + clean;

            for (int i = 0; i < typedArray.length(); i++) {
                Object val = null;
                // The element's own resource id supplies its name; -1 comes back when the element
                // has none.
                int id = typedArray.getResourceId(i, -1);
                String keyName;

                switch (typedArray.peekValue(i).type) {
                    case TypedValue.TYPE_STRING:
                        keyName = ResourceHelper.getNameFromResourceId(id, string);
                        if ((myKeyKey).equals(keyName) || clean.equals(keyName))
                            val = typedArray.getString(i);
                        break;
                    case TypedValue.TYPE_INT_BOOLEAN:
                        keyName = ResourceHelper.getNameFromResourceId(id, bool);
                        if ((myKeyKey).equals(keyName) || clean.equals(keyName))
                            val = typedArray.getBoolean(i, false);
                        break;
                    case 16://integer:
                        keyName = ResourceHelper.getNameFromResourceId(id, integer);
                        if ((myKeyKey).equals(keyName) || clean.equals(keyName))
                            val = typedArray.getInteger(i, -1);
                        break;
                    case TypedValue.TYPE_REFERENCE:
                        keyName = ResourceHelper.getNameFromResourceId(id, array);
                        if ((myKeyKey).equals(keyName) || clean.equals(keyName)) {
                            Log.d(TAG, "Found key: " + keyName + ", id: " + id);
                			try {
                                // The nested map's key is keyName plus an underscore, the same
                                // value its init derives again from id.
                                ResourceMap map = new ResourceMap(id, ctx, r, keyName + "_", hasArrays, replaceDots);
                                // As in ResourceArray, without hasArrays, or when the nested array
                                // holds references, the map is the value; break leaves the switch
                                // with val set.
                                if (!hasArrays || map.hasAnyReferenceValues()) {
                                    val = map;
                                    break;
                                } else if (map.isEmpty()){
                                    Log.d(TAG, "Map "+keyName+" is empty");
                                	objectCache.put(key.toString(), null);
                                	return null;
                                }
                            } catch (Resources.NotFoundException e){}
                            Log.d(TAG, "Returning "+keyName+" as list");
                            val = Arrays.asList(resources.getStringArray(id));
                        }
                        break;
                    default:
                        throw new TypeNotPresentException(getClass().getName() + " does not know how to handle type " + typedArray.peekValue(i).type, null);
                }

                // Only a non-null value ends the scan and is cached; an unmatched key returns null
                // without caching, so each miss scans again.
                if (val != null) {
                    objectCache.put(key.toString(), val);
                    return val;
                }
            }
        } else {
        	// Cache hit; this may be a cached null.
        	return objectCache.get(key);
        }
		return null;
	}

	@Override
	public Object remove(Object key) {
		throw new RuntimeException(getClass().getName()+" does not support method remove");
	}

	@Override
	public void putAll(Map m) {
		throw new RuntimeException(getClass().getName()+" does not support method putAll");
	}

	@Override
	public void clear() {
		throw new RuntimeException(getClass().getName()+" does not support method clear");
	}
	
	/**
	 * Removes the first match of myKey from the element's name; replaceFirst reads myKey as a
	 * regular expression. A nameless element throws IllegalStateException, which also aborts
	 * keySet.
	 */
	protected String getName(int i, Class clazz){
		String name = ResourceHelper.getNameFromResourceId(typedArray.getResourceId(i, -1), clazz);
		if(name != null)
            return name.replaceFirst(myKey, "");
        throw new IllegalStateException("Resource index "+i+" in "+clazz.getName()+" doesn't have a name");
	}

	@Override
	public Set keySet() {
		Set s = new HashSet(typedArray.length());
        android.util.Log.d(TAG, "set size: "+typedArray.length());
		for(int i=0; i < typedArray.length(); i++){
			String k;
			switch(typedArray.peekValue(i).type){
			case TypedValue.TYPE_STRING:
                k = getName(i, string);
				break;
			case TypedValue.TYPE_INT_BOOLEAN:
				k = getName(i, bool);
				break;
			case 16://integer:
                k = getName(i, integer);
				break;
			case TypedValue.TYPE_REFERENCE:
                k = getName(i, array);
				break;
			default:
				throw new TypeNotPresentException(getClass().getName()+" does not know how to handle type "+typedArray.peekValue(i).type, null);
			}
			Log.d(TAG, "Adding index "+i+" as "+k);
			// Example with replaceDots and myKey settings_: the element settings_audio_level gives
			// audio_level from getName, then audio.level, and get turns that back into
			// audio_level.
			if(replaceDots)
				s.add(k.replaceAll("([a-z]+)_", "$1.").replace(myKey, ""));
			else
				s.add(k.replace(myKey, ""));
		}
		return s;
	}

	@Override
	public Collection values() {
		Set s = new HashSet(typedArray.length());
		// Each value is fetched through get, so a call to values fills objectCache for every key.
		Iterator iter = keySet().iterator();
		
		while (iter.hasNext()){
			s.add(get(iter.next()));
		}
		return s;
	}

	@Override
	public Set entrySet() {
		Set s = new HashSet(typedArray.length());
		// Entries hold only the key and call get on each getValue, so values after the first read
		// come from objectCache.
		for(final Object key : keySet()){
			s.add(new Entry(){
				@Override
				public Object getKey() {
					return key;
				}

				@Override
				public Object getValue() {
					return get(key);
				}

				@Override
				public Object setValue(Object object) {
					return null;
				}
			});
		}
		return s;
	}
}
