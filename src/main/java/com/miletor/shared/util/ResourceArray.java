/*
 * Exposes an Android typed array resource as a read-only List whose elements are converted on
 * every read. The constructors store the context and the generated R class, then init loads the
 * typed array and locates R's nested resource classes by name. get picks a conversion from each
 * element's value type. Strings, booleans and integers come back directly, while a reference
 * becomes a nested ResourceMap or a list of strings. Iterators and toArray also go through get, so
 * nothing is cached and each access reads the resource again; the mutating methods throw.
 */
package com.miletor.shared.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ResourceArray implements List {
    private static final String TAG = ResourceArray.class.getSimpleName();
	TypedArray typedArray;
	String myKey = "";
	/**
	 * When true, a referenced array becomes a map only if it holds references itself; otherwise it
	 * is read as strings.
	 */
	boolean hasArrays = false;
	
	Context ctx;
	Class r, string, array, bool, integer;
	Resources resources;
	
	public ResourceArray(int resId, Context ctx, Class r) {
		this.ctx = ctx;
		this.r = r;
		init(resId);
	}
	
	public ResourceArray(int resId, Context ctx, Class r, boolean hasArrays) {
		this.ctx = ctx;
		this.r = r;
		this.hasArrays = hasArrays;
		init(resId);
	}
	
	protected ResourceArray(int resId, Context ctx, Class r, String myKey, boolean hasArrays){
		this.ctx = ctx;
		this.r = r;
		this.myKey = myKey;
		this.hasArrays = hasArrays;
		init(resId);
	}
	
	private void init(int resId){
		resources = ctx.getResources();
		typedArray = resources.obtainTypedArray(resId);
		// Every nested class is tested by substring of its simple name, and the first branch that
		// matches claims it.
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
	}

	@Override
	public void add(int location, Object object) {
		throw new RuntimeException(getClass().getName()+" does not support method add");
	}

	@Override
	public boolean add( Object o ) {
		throw new RuntimeException(getClass().getName()+" does not support method add");
	}

	@Override
	public boolean addAll(int i, Collection c) {
		throw new RuntimeException(getClass().getName()+" does not support method addAll");
	}

	@Override
	public boolean addAll( Collection c) {
		throw new RuntimeException(getClass().getName()+" does not support method addAll");
	}

	@Override
	public void clear() {
		throw new RuntimeException(getClass().getName()+" does not support method clear");
	}

	@Override
	public boolean contains( Object o) {
		return false;
	}

	@Override
	public boolean containsAll(Collection c) {
		return false;
	}

	@Override
	public Object get(int i) {
		switch(typedArray.peekValue(i).type){
		case TypedValue.TYPE_STRING:
			return typedArray.getString(i);
		case TypedValue.TYPE_INT_BOOLEAN:
			return typedArray.getBoolean(i, false);
		// The branch marked as integer falls back to -1 when the element gives no value.
		case 16://integer:
			return typedArray.getInteger(i, -1);
		case TypedValue.TYPE_REFERENCE:
			int id = typedArray.getResourceId(i, -1);
            
			try {
                // The key is the referenced array's R field name plus an underscore, the same
                // prefix ResourceMap's init sets for itself. Passing false for replaceDots keeps
                // the nested keys as raw names.
                String key = ResourceHelper.getNameFromResourceId(id, array);
                ResourceMap map = new ResourceMap(id, ctx, r, key+"_", hasArrays, false);
                // Example: with hasArrays true and a referenced array of plain strings, the map
                // has no references and is not empty, so control falls through and returns the
                // strings as a list. With hasArrays false, any referenced array comes back as a
                // map.
                if(!hasArrays || map.hasAnyReferenceValues())
                    return map;
                if(map.isEmpty())
                    return null;
            } catch (Resources.NotFoundException e){}
            return Arrays.asList(resources.getStringArray(id));
		default:
			// Any other value type throws, and the message carries the raw type code.
			throw new TypeNotPresentException(getClass().getName()+" does not know how to handle type "+typedArray.peekValue(i).type, null);
		}
	}

	@Override
	public int indexOf(Object o) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public Iterator iterator() {
		// Each iterator keeps its own index and reads through get, so each next converts that
		// element anew.
		return new Iterator(){
			int i = 0;
			@Override
			public boolean hasNext() {
				return i<size();
			}

			@Override
			public Object next() {
				return get(i++);
			}

			@Override
			public void remove() {
				throw new RuntimeException(getClass().getName()+" does not support method remove");
			}
		};
	}

	@Override
	public int lastIndexOf(Object o) {
		return 0;
	}

	@Override
	public ListIterator listIterator() {
		return new ListIterator(){
			int i = 0;

			@Override
			public void add( Object object ) {
				throw new RuntimeException(getClass().getName()+" does not support method add");
			}

			@Override
			public boolean hasNext() {
				return i < size();
			}

			@Override
			public boolean hasPrevious() {
				return i > 0;
			}

			@Override
			public Object next() {
				return get(i++);
			}

			@Override
			public int nextIndex() {
				return i;
			}

			@Override
			public Object previous() {
				// The index moves back before the read. After a first next that returns element 0,
				// previous returns element 0 again and previousIndex becomes -1.
				return get(--i);
			}

			@Override
			public int previousIndex() {
				return i-1;
			}

			@Override
			public void remove() {
				throw new RuntimeException(getClass().getName()+" does not support method remove");
			}

			@Override
			public void set(Object object) {
				throw new RuntimeException(getClass().getName()+" does not support method set");
			}			
		};
	}

	@Override
	public ListIterator listIterator(int location) {
		throw new RuntimeException(getClass().getName()+" does not support method listIterator(int location)");
	}

	@Override
	public Object remove(int location) {
		throw new RuntimeException(getClass().getName()+" does not support method remove");
	}

	@Override
	public boolean remove( Object object ) {
		throw new RuntimeException(getClass().getName()+" does not support method remove");
	}

	@Override
	public boolean removeAll( Collection collection ) {
		throw new RuntimeException(getClass().getName()+" does not support method removeAll");
	}

	@Override
	public boolean retainAll( Collection collection ) {
		throw new RuntimeException(getClass().getName()+" does not support method retainAll");
	}

	@Override
	public Object set(int location, Object object) {
		throw new RuntimeException(getClass().getName()+" does not support method set");
	}

	@Override
	public int size() {
		// The size is the element count of the typed array loaded in init.
		return typedArray.length();
	}

	@Override
	public List subList(int start, int end) {
		return null;
	}

	@Override
	public Object[] toArray() {
		// Each element is built through get, so referenced arrays appear in the result as maps or
		// lists.
		Object[] objects = new Object[size()];
        for(int i=0;i<size();i++) {
            objects[i] = get(i);
        }
        return objects;
	}

	@Override
	public Object[] toArray(Object[] array) {
		return new Object[0];
	}
}
