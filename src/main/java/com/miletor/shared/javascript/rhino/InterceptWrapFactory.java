package com.miletor.shared.javascript.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

/**
 * Wraps the Java objects handed to scripts as InterceptNativeObject, so a script's write to an
 * Observable (the scoreboard) notifies its observers.
 */
public class InterceptWrapFactory extends WrapFactory {

	@Override
	public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class<?> staticType) {
		return new InterceptNativeObject(scope, javaObject, staticType);
	}
}
