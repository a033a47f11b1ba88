package com.miletor.shared.shotclassifier;

public class ShotType {

    static {
        System.loadLibrary("shotclassifier");
    }

    native float[] calculateShotTypeNNResult(float[] x);

}
