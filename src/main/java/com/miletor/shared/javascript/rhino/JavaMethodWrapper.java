/*
 * Adapter that lets RhinoWrapper expose a Java method taking the shared Function interface.
 * getMethod picks one of this class's call overloads whose parameters match the target's, with
 * Rhino's Function in place of the shared one, and FunctionObject binds that overload. When a
 * script calls it, each Rhino function is wrapped in a WrappedFunction and the target is invoked
 * reflectively on the stored object. Reflection errors are printed, not thrown.
 */
package com.miletor.shared.javascript.rhino;

import com.miletor.shared.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JavaMethodWrapper extends ScriptableObject {
	
	private static final String TAG = JavaMethodWrapper.class.getSimpleName();
	
	private Method method;
	private Object object;
	
	public JavaMethodWrapper(Object o, Method method) {
		this.method = method;
		this.object = o;
	}

	public void call(String value, Function f) {
		Log.d(TAG, "calling wrapped function " + f.getClassName() + " on object " + value);
		try {
			Log.d(TAG, Arrays.asList(this.method.getParameterTypes()) + " " + (value == null ? null : value.getClass()) + " " + object.getClass());
			this.method.invoke(this.object, value, new WrappedFunction(f));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public void call(String t, String s) {
		Log.d(TAG, "calling wrapped function " + this.method.getName() + "(" + Arrays.asList(this.method.getParameterTypes()) + ") " + t + ", " + s);
		try {
			this.method.invoke(this.object, t, s);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Varargs form: each Rhino Function argument is replaced in the caller's array by a
	 * WrappedFunction before the target is invoked.
	 */
	public void callX(Object... params) {
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof Function) {
				params[i] = new WrappedFunction((Function) params[i]);
			}
		}
		
		try {
			this.method.invoke(this.object, params);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: a target setFormatter(String, shared Function) becomes (String, Rhino Function),
	 * which matches call(String, Function). A target with no matching call overload yields null.
	 */
	public Method getMethod() {
		Log.d(TAG, "getMethod");
		List<Class> params = Arrays.asList(this.method.getParameterTypes());
		Collections.replaceAll(params, (Class)com.miletor.shared.javascript.Function.class, (Class)Function.class);
		Method[] methods = this.getClass().getMethods();
		for (Method method : methods) {
			if (method.getName().equals("call") && Arrays.equals(method.getParameterTypes(), params.toArray())) {
				return method;
			}
		}
		Log.d(TAG, "method not found for params " + Arrays.asList(this.method.getParameterTypes()));
		return null;
	}
	
	public String getClassName() {
		Log.d(TAG, "getClassName");
		return this.getClass().getSimpleName();
	}
}
