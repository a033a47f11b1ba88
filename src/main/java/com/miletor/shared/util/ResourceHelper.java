/*
 * Looks up Android resources by name or id through reflection on the app's generated R class and
 * its nested classes. An instance is an AndroidAnnotations bean with its root context injected,
 * and it needs setR before its string and drawable lookups. The static methods take the nested
 * class directly. Reverse lookups from an id to its R field are cached per class in a shared
 * static map, where a sentinel field marks ids already found to be absent.
 */
package com.miletor.shared.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ResourceHelper {
    private static final String TAG = ResourceHelper.class.getSimpleName();
	/**
	 * AndroidAnnotations injects the context that the bean was created with.
	 */
	@RootContext Context context;
	Class string, drawable, r;
	
	/**
	 * Finds the nested classes whose simple names contain "string" or "drawable", checking string
	 * first. It throws IllegalArgumentException if either one is missing.
	 */
	public void setR(Class r) {
		this.r = r;
        for(Class clazz : r.getDeclaredClasses()){
            if(clazz.getSimpleName().contains("string")){
                string = clazz;
            } else if(clazz.getSimpleName().contains("drawable")){
            	drawable = clazz;
            }
        }
        if (string==null)
        	throw new IllegalArgumentException(r.getName()+" is not a R class");
        if (drawable==null)
        	throw new IllegalArgumentException(r.getName()+" is not a R class");
	}
	
	/**
	 * NULL exists only so that its Field can serve as the cached marker for an id that has no
	 * matching field.
	 */
	static final int NULL = 0;
	static final Field NULL_FIELD;
	static {
		try {
			NULL_FIELD = ResourceHelper.class.getDeclaredField("NULL");
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException("NULL field must exist");
		}
	}
	/**
	 * Shared by all callers and keyed by the class passed in, so cached ids from different classes
	 * don't mix.
	 */
	static Map<Class<?>, Map<Integer, Field>> fields
		= new HashMap<Class<?>, Map<Integer, Field>>();
	
	/**
	 * Example: the first lookup of an unknown id scans every public int field of R and then stores
	 * NULL_FIELD. The next lookup of that id returns null without scanning. A found field is
	 * stored under its id, so each match is computed once per class.
	 */
	private static Field getField(int id, Class<?> R) {
		Field field;
		Map<Integer, Field> ids = fields.get(R);
		if (ids==null) {
			ids = new HashMap<Integer, Field>();
			fields.put(R, ids);
		}
		field = ids.get(id);
		if (field!=null && field==NULL_FIELD) {
			field = null;
		} else if (field==null) {
			for (Field f : R.getFields()) {
				// Only int fields are compared: f.get boxes the value as an Integer, and equals
				// matches it against the boxed id.
				if (f.getType().isAssignableFrom(int.class)) {
					try {
						if (f.get(null).equals(id)) {
							field = f;
							ids.put(id, f);
							break;
						}
					} catch (IllegalAccessException e) {
						// A field that can't be read is logged and skipped, and the scan goes on.
						android.util.Log.e(TAG, String.format("Failed to extract resource type for id: %d", id));
					}
				}
			}
			if (field==null) {
				ids.put(id, NULL_FIELD);
			}
		}
		return field;
	}
	
	public static Class<?> getTypeForResourceId(int id, Class<?> R) {
		Field f = getField(id, R);
		return (f==null) ? null : f.getType();
	}

	/**
	 * A name with no field gives id 0 from getResourceId, and getString rejects that with
	 * NotFoundException, so the name itself is returned.
	 */
	public String getStringResource(String name) {
        assert string != null;
        try {
			name = context.getResources().getString(getResourceId(name, string));
		} catch (Resources.NotFoundException e) {
			android.util.Log.w(TAG, String.format("String resource not found with name %s, returning the name itself", name), e);
		}
        return name;
    }
	
	/**
	 * Result keys drop the prefix and one separator character: prefix "error" and field
	 * "error_timeout" give key "timeout". A name with no string resource is left out.
	 */
	public Map<String, String> getStringResources(String keyPrefix) {
        assert string != null;
        Map<String, Integer> ids = getResourceIds(keyPrefix, string);
        Map<String, String> strings = new HashMap<String, String>(ids.size());
        for (Map.Entry<String, Integer> entry : ids.entrySet()) {
            // Every key from getResourceIds starts with the prefix, so equal length means the
            // field named exactly the prefix, which has no separator to strip.
            if(entry.getKey().length() != keyPrefix.length()) // don't add if it's the key itself
            	try {
            		strings.put(entry.getKey().substring(keyPrefix.length()+1), context.getResources().getString(entry.getValue()));
            	} catch (Resources.NotFoundException e) {
            		android.util.Log.w(TAG, String.format("String resource not found with name %s, leaving it out", entry.getKey()));
            	}
        }
		return strings;
	}
    
    /**
     * Returns the R field name that holds id, or null when no int field of R has that value.
     */
    public static String getNameFromResourceId(int id, Class<?> R) {
        Field f = getField(id, R);
		return (f==null) ? null : f.getName();
    }
    
    public int getDrawableResource(String name) {
        assert drawable != null;
        return getResourceId(name, drawable);
    }
    
    /**
     * Returns 0 after logging when the field is missing or can't be read, so callers get 0 rather
     * than an exception.
     */
    public static int getResourceId(String name, Class<?> clazz) {
        int id = 0;
        try {
            Field f = clazz.getField(name);
            id = f.getInt(null);
        } catch (IllegalAccessException e) {
        	android.util.Log.e(TAG, String.format("Can't access field %s", name), e);
        } catch (NoSuchFieldException e) {
        	android.util.Log.e(TAG, String.format("No field found with name %s", name), e);
		}
        
        return id;
    }
    
    /**
     * Keeps each public field of clazz whose name starts with keyPrefix. Iteration order is
     * HashMap order, not declaration order.
     */
    public static Map<String, Integer> getResourceIds(String keyPrefix, Class<?> clazz) {
        Map<String, Integer> refIds = new HashMap<String, Integer>();
        Field[] f = clazz.getFields();
        for (Field field : f) {
            String name = field.getName();
            if (name.startsWith(keyPrefix)) {
                try {
                    refIds.put(name, field.getInt(null));
                } catch (IllegalAccessException e) {
                    android.util.Log.e(TAG, String.format("Can't access field %s", name), e);
                }
            }
        }
        return refIds;
    }
    
    /** check if the given string is a valid resource name */
    public static boolean isValidResourceName(String name) {
    	// Example: "2x" fails at the first character, "a-b" fails at the hyphen, and "a_b1"
    	// passes.
    	if (name==null || name.length()==0 || !Character.isJavaIdentifierStart(name.charAt(0)))
    		return false;
    	for (int i=1; i<name.length(); i++) {
    		if (!Character.isJavaIdentifierPart(name.charAt(i)))
    			return false;
    	}
    	return true;
    }
}
