/*
 * Declares native routines that analyze sensor data against a baseline into the given Shot, and
 * four neural network scoring variants. This class loads no library itself, so the library
 * containing these methods must already be loaded when they are called.
 */
package com.miletor.shared.shotclassifier;

import com.miletor.shared.shotclassifier.model.Shot;

public class ShotClassifier {

    native boolean analyze(float[] data, float[] baseline, Shot outShot);

    native float calculateNeuralNetworkResult(float[] data);
    native float calculateNoBounceNeuralNetworkResult(float[] data);
    native float calculateFreeThrowNeuralNetworkResult(float[] data);
    native float calculateNoBounceNeuralFreeThrowNetworkResult(float[] data);

}
