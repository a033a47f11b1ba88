package com.miletor.shared.equipment.model.impl;

/**
 * Mode 8 takes all of its behaviour from ThreeDoFModeDelegate.
 */
public class BallMode8Delegate extends ThreeDoFModeDelegate {

    public BallMode8Delegate(ConnectionOrientedBLEBall ball) {
        super(ball, 8);
    }
}
