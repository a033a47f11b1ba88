/*
 * Passes the ball and the value 3 to ThreeDoFModeDelegate, adding nothing else.
 */
package com.miletor.shared.equipment.model.impl;

public class BallMode3Delegate extends ThreeDoFModeDelegate {

    public BallMode3Delegate(ConnectionOrientedBLEBall ball) {
        super(ball, 3);
    }
}
