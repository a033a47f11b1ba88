package com.miletor.shared.equipment.model.impl;

/**
 * Mode 7 takes all of its behaviour from ThreeDoFModeDelegate.
 */
public class BallMode7Delegate extends ThreeDoFModeDelegate {

    public BallMode7Delegate(ConnectionOrientedBLEBall ball) {
        super(ball, 7);
    }
}
