/*
 * Event type exposed to Rhino scripts: reads of "type" and "stopPropagation" are intercepted, and
 * every other property goes to ScriptableObject. Reading "stopPropagation" yields the event
 * itself, which is Callable, so a script's e.stopPropagation() reaches call, which clears bubbles
 * on the receiver. RhinoWrapper skips dispatch of any event whose bubbles is false.
 */
package com.miletor.shared.javascript.rhino;

import com.miletor.shared.javascript.JavascriptEvent;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class Event extends ScriptableObject implements JavascriptEvent, Callable {
	boolean bubbles = true;
	
	protected String type;

	/**
	 * ScriptableObject.defineClass needs a public no-argument constructor on each bound class.
	 */
	public Event() {
		
	}
	
	public Event(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	@Override
	public String getClassName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public Object get(String name, Scriptable start) {
	    Object result = this;
	    if ("type".equals(name)) {
	    	result = this.getType();
	    } else if ("stopPropagation".equals(name)) {
	    	// the event itself is the callable that stops propagation
	    } else {
	    	result = super.get(name, start);
	    }
	    return result;
	}

	@Override
	public void stopPropagation() {
		bubbles = false;
	}

	@Override
	public Object call(Context ctx, Scriptable scope, Scriptable thisObj, Object[] args) {
		Event self = (Event)thisObj;
		self.stopPropagation();
		return null;
	}

	public Object get(String propertyName) {
		return null;
	}
}
