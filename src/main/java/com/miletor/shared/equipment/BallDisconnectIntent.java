package com.miletor.shared.equipment;

/**
 * Broadcast when a ball is disconnected.
 */
public class BallDisconnectIntent extends AbstractBallEventIntent {

	@Override
	protected String getActionImpl() {
		return BallManager.EQUIPMENT_DISCONNECTED_ACTION;
	}

}
