/*
 * Event with a details object: from JavaScript, reading "details" returns it when set, and the
 * one-argument get reads a named entry from it, so RhinoWrapper can read a detail such as
 * "action".
 */
package com.miletor.shared.javascript.rhino;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class CustomEvent extends Event {

	public ScriptableObject details;
	
	public CustomEvent() {
		super();
	}

	public CustomEvent(String type, ScriptableObject details) {
		super(type);
		this.details = details;
	}

	public Object get(String name, Scriptable start) {
	    Object result = this;
	    if (name.equals("details") && details != null) {
	    	result = details;
	    } else {
	    	result = super.get(name, start);
	    }
	    return result;
	}

	public Object get(String propertyName) {
		return details.get(propertyName);
	}
}
