/*
 * Custom event typed by type.toString(); the two-argument constructor clears bubbles, so
 * RhinoWrapper's dispatch skips every listener for it.
 */
package com.miletor.shared.javascript.rhino;

import org.mozilla.javascript.ScriptableObject;

public class GameEvent extends CustomEvent {
	private static final long serialVersionUID = 3114359960294996422L;

	public GameEvent() {
		super();
	}
	
	public GameEvent(Object type, ScriptableObject details) {
		super(type.toString(), details);
		super.stopPropagation();
    }
}
