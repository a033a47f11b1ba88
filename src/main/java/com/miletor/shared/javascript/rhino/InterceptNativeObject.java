/*
 * Java object wrapper for Rhino. When the wrapped object is a java.util.Observable, each value a
 * script assigns to one of its properties is passed to notifyObservers after the normal
 * assignment.
 */
package com.miletor.shared.javascript.rhino;

import java.util.Observable;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

public class InterceptNativeObject extends NativeJavaObject {

	private boolean isObservable = false;
	private Observable observable;

	public InterceptNativeObject(Scriptable scope, Object javaObject, Class<?> staticType) {
		super(scope, javaObject, staticType);
		if (javaObject instanceof Observable) {
			isObservable = true;
			observable = (Observable)javaObject;
		}
	}

	@Override
    public void put(String name, Scriptable start, Object value)
    {
		super.put(name, start, value);
		if (isObservable) {
			observable.notifyObservers(value);
		}
    }
}
