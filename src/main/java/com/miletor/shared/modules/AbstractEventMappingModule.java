package com.miletor.shared.modules;

import com.miletor.shared.services.Event;

/**
 * This class maps the event parameters to the action defined in the concrete module.
 */
public abstract class AbstractEventMappingModule extends AbstractModule {

	/**
	 * Replaces the first ${param} placeholder in the action with the matching event value.
	 *
	 * @param action the string
	 * @param event the event
	 * @return the string
	 */
	protected String resolveParams(String action, Event event) {
		// Only the first "${" is resolved; "/players/${id}" with event value id=7 becomes
		// "/players/7". The name runs up to the first "}" in the whole string, and without one
		// substring throws.
		int i = action.indexOf("${");
		if (i >= 0) {
			String paramName = action.substring(i + 2, action.indexOf("}"));
			Object paramValue = event.getValue(paramName);
			if (paramValue != null) {
				// replace swaps every copy of that same placeholder. With no event value the
				// action is returned unchanged.
				action = action.replace("${" + paramName + "}", paramValue.toString());
			}
		}
		return action;
	}
}
