package com.miletor.shared.equipment;

/**
 * Broadcast when a ball is found.
 */
public class BallFoundIntent extends AbstractBallEventIntent {

	@Override
	protected String getActionImpl() {
		return BallManager.EQUIPMENT_FOUND_ACTION;
	}

}
