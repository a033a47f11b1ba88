/*
 * Event as seen by script code: a type, named values fetched with get, and a call to stop its
 * propagation; the prefixes match those of Game's string constants.
 */
package com.miletor.shared.javascript;

public interface JavascriptEvent {

    public static final String CATEGORY_PREFIX = "com.miletor.basketball.wilson.category";

    public static final String ACTION_PREFIX = "com.miletor.basketball.wilson.action";

    public static final String EXTRA_PREFIX = "com.miletor.basketball.wilson.extra";

    String getType();

    Object get(String name);

    void stopPropagation();
}
