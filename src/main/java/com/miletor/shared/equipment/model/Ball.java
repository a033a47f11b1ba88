/*
 * Adds to Equipment a replaceable Classifier for recognising shots, plus the ball's hardware and
 * firmware version numbers.
 */
package com.miletor.shared.equipment.model;

import com.miletor.shared.classifier.Classifier;

/**
 * A common interface for any ball.
 */
public interface Ball extends Equipment{
    public Classifier getShotRecognizer();
    public void setShotRecognizer(Classifier classifier);
    public int getHardwareVersion();
    public int getFirmwareVersion();
}
