/*
 * Interface with no methods holding three constant string prefixes, ending in action, category and
 * extra.
 */
package com.miletor.shared.services;

public interface AbstractService {

    static final String ACTION_PREFIX = "com.miletor.shared.services.action.";
    static final String EVENT_PREFIX = "com.miletor.shared.services.category.";
    static final String EXTRA_PREFIX = "com.miletor.shared.services.extra.";
}
