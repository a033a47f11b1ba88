/*
 * Loads the shotclassifier library when the class initializes and declares one native network that
 * maps features to a drop value.
 */
package com.miletor.shared.shotclassifier;

public class ShotDrop {

    static {
        System.loadLibrary("shotclassifier");
    }

    native float calculateDropNNResult(float[] x);
}
