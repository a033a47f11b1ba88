/*
 * Base for intents whose action is supplied by the subclass and whose ball id is read from the
 * equipment extra.
 */
package com.miletor.shared.equipment;

import android.content.Intent;
import android.util.Log;

public abstract class AbstractBallEventIntent extends Intent {

	private static final String TAG = AbstractBallEventIntent.class.getSimpleName();

	protected abstract String getActionImpl();

	protected AbstractBallEventIntent() {
		// getActionImpl runs before subclass fields are initialised, so it must not depend on
		// them.
		super.setAction(getActionImpl());
		Log.d(TAG, "Super constructor from " + getClass().getSimpleName());
	}

	public String getBallId() {
		return super.getStringExtra("com.miletor.shared.equipment.extra.EQUIPMENT");
	}

}
