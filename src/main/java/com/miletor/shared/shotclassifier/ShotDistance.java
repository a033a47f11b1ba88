/*
 * Loads the shotclassifier library when the class initializes and declares native distance
 * estimates from a feature vector, a Shot, or entry and release heights.
 */
package com.miletor.shared.shotclassifier;

import com.miletor.shared.shotclassifier.model.Shot;

public class ShotDistance {

    static {
        System.loadLibrary("shotclassifier");
    }

    native float calculateDistanceNNResult(float[] x);

    native float calculateDistanceExPost(Shot shot);

    native float calculateDistanceExAnte(float entryHeight, float releaseHeight);
}
