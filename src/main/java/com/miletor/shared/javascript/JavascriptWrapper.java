/*
 * Interface to a JavaScript engine: binds Java objects and methods into script scope, loads and
 * evaluates script, calls functions, routes events between the two sides, and stop ends it; Game
 * uses the bind, load, evaluate, dispatch and stop calls.
 */
package com.miletor.shared.javascript;

import com.miletor.shared.services.Event;

import java.io.InputStream;

public interface JavascriptWrapper {

    void bindJavaObjectAsJavascriptVariable(String varName, Object obj);

    void loadJSFile(String fileName);

    void loadJSFile(InputStream inputStream);

    void evaluateScript(String s);

    Object callFunction(String functionName, Object... args);

    Object callFunction(final Function function, final Object... args);

    void bindJavaMethodAsJavascriptFunction(String functionName, Object obj);

    void addEventListener(String eventType, JavascriptEventListener listener);

    void dispatchEvent(JavascriptEvent e);

    void dispatchEvent(Event e);

    void stop();
}
