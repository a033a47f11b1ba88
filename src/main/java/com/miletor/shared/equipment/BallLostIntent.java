package com.miletor.shared.equipment;

/**
 * Broadcast when a ball is lost.
 */
public class BallLostIntent extends AbstractBallEventIntent {

	@Override
	protected String getActionImpl() {
		return BallManager.EQUIPMENT_LOST_ACTION;
	}

}
