package com.miletor.shared.equipment;

/**
 * Broadcast when a ball is connected.
 */
public class BallConnectIntent extends AbstractBallEventIntent {

	@Override
	protected String getActionImpl() {
		return BallManager.EQUIPMENT_CONNECTED_ACTION;
	}

}
