/*
 * Loads the shotclassifier library when the class initializes and declares a native network that
 * returns its location values as an array.
 */
package com.miletor.shared.shotclassifier;

public class ShotLocation {

    static {
        System.loadLibrary("shotclassifier");
    }

    native float[] calculateShotLocationNNResult(float[] x);
}
