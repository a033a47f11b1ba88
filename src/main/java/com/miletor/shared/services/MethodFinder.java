package com.miletor.shared.services;

import android.util.Log;

import java.lang.reflect.Method;

public class MethodFinder {
	
	/**
	 * Find a public method of a class by name and parameter types
	 * @param parameterClass class to search
	 * @param methodName name of the method
	 * @param parameterTypes parameter types of the method
	 * @return the method, or null if it was not found
	 */
	public static Method getMethod(Class parameterClass, String methodName, Class... parameterTypes ) {
		Method result;
		try {
			// Finds public methods only, inherited ones included. A null methodName throws
			// NullPointerException, and SecurityException is not caught.
			result = parameterClass.getMethod(methodName, parameterTypes);
			
		} catch (NoSuchMethodException nsme) {
			// Failure is only logged, so callers must check for null.
			Log.e(MethodFinder.class.getSimpleName(), "getMethod() failed:\n:" + Log.getStackTraceString(nsme));
			result = null;
		}
		return result;
	}
	
}
