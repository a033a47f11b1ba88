/*
 * Lets an Android Bundle act as a read-only Map through a dynamic proxy: containsKey, get and
 * keySet go to the bundle, with keys turned into strings. Any other call is invoked reflectively
 * on this handler.
 */
package com.miletor.shared.services;

import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

public class AndroidBundleInvocationHandler implements InvocationHandler {

    /**
     * Looked up once so invoke can match the proxied method by equality.
     */
    private static final Method containsKey = MethodFinder.getMethod(Map.class, "containsKey", Object.class);

    private static final Method get = MethodFinder.getMethod(Map.class, "get", Object.class);

    private static final Method keySet = MethodFinder.getMethod(Map.class, "keySet");

    protected Bundle bundle;

    public AndroidBundleInvocationHandler(Bundle bundle) {
        this.bundle = bundle;
    }

    @SuppressWarnings("unused")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.equals(containsKey)) {
            return bundle.containsKey(args[0].toString());
        }

        if (method.equals(get)) {
            return bundle.get(args[0].toString());
        }

        if (method.equals(keySet)) {
            return bundle.keySet();
        }

        // Methods declared by Object, such as toString, run against this handler rather than the
        // bundle.
        return method.invoke(this, args);
    }

}
