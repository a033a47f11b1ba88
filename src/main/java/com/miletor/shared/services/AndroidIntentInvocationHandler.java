package com.miletor.shared.services;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;

/**
 * Answers Event method calls made on a dynamic proxy by reading them from a wrapped Intent.
 * Action, type, single values and the full details map come from the intent's action, categories
 * and extras; any other method is invoked on the handler itself.
 */
public class AndroidIntentInvocationHandler implements InvocationHandler{

    /**
     * Event method handles compared by equals in invoke to decide which intent field to read.
     */
    private static final Method getType = MethodFinder.getMethod(Event.class, "getType");
    private static final Method getAction = MethodFinder.getMethod(Event.class, "getAction");
    private static final Method getValue = MethodFinder.getMethod(Event.class, "getValue", String.class);
    private static final Method getDetails = MethodFinder.getMethod(Event.class, "getDetails");


    public AndroidIntentInvocationHandler(Intent i){
        super();
        intent = i;
    }

    protected Intent intent;

    public Intent getIntent(){
        return intent;
    }
    @Override
    public Object invoke(Object proxy, Method method, Object[] extras) throws Throwable {
        Object result = null;
        if (method.equals(getAction)){
            result = intent.getAction().toString();
        }else if (method.equals(getType)) {

            // The type is the first category yielded by the category set, or the action when the
            // intent has no categories.
            Set<String> categories = intent.getCategories();
            if(categories != null && categories.size() > 0){
                result = categories.iterator().next();
            }else{
                result = intent.getAction().toString();
            }
        }else if(method.equals(getValue)) {
            // Looks up the extra named by the first argument's string form in the intent's extras.
            result = intent.getExtras().get(extras[0].toString());
        }else if(method.equals(getDetails)) {
            Bundle b = intent.getExtras();
            // Details are a Map proxy over the extras Bundle rather than a copy.
            AndroidBundleInvocationHandler handler = new AndroidBundleInvocationHandler(b);
            result = (Map) Proxy.newProxyInstance(Map.class.getClassLoader(), new Class[]{Map.class}, handler);
        }else{
            // Calls not listed above, such as toString or hashCode, run against this handler
            // instead of the intent.
            result = method.invoke(this, extras);
        }
        return result;
    }
}
