/*
 * Passes the ball and the value 4 to ThreeDoFModeDelegate, adding nothing else.
 */
package com.miletor.shared.equipment.model.impl;

public class BallMode4Delegate extends ThreeDoFModeDelegate {

    public BallMode4Delegate(ConnectionOrientedBLEBall ball) {
        super(ball, 4);
    }
}
