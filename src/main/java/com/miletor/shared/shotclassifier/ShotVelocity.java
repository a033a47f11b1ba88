package com.miletor.shared.shotclassifier;

import com.miletor.shared.shotclassifier.model.Shot;

public class ShotVelocity {

    static {
        System.loadLibrary("shotclassifier");
    }

    native float calculateVelocityNNResult(float[] x);

    native float calculateReleaseVelocity(Shot shot);
}
