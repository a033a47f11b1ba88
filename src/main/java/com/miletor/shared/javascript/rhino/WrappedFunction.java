/*
 * Carries a Rhino function through Java code as the shared Function type.
 * RhinoWrapper.callFunction unwraps it with getFunction, and getName always returns
 * "wrappedFunction".
 */
package com.miletor.shared.javascript.rhino;

import com.miletor.shared.javascript.Function;

public class WrappedFunction implements Function {

	private org.mozilla.javascript.Function function;
	
	public WrappedFunction(org.mozilla.javascript.Function function) {
		this.function = function;
	}
	
	@Override
	public String getName() {
		return "wrappedFunction";
	}

	public org.mozilla.javascript.Function getFunction() {
		return this.function;
	}

}
