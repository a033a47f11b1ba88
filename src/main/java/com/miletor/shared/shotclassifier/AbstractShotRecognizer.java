/*
 * Base for shot recognizers. It exposes ALGORITHM_VERSION as the only configuration key, with
 * default 0 and range 0 to 1, and reports every Type constant as an available event. Any other key
 * passed to the default or range lookup throws IllegalArgumentException.
 */
package com.miletor.shared.shotclassifier;

import com.miletor.shared.classifier.Classifier;

public abstract class AbstractShotRecognizer implements ShotRecognizer {

    @Override
    public String[] getKeys() {
        return new String[]{
                ALGORITHM_VERSION
        };
    }

    @Override
    public float getDefaultValue(String key) {
        // A null key throws NullPointerException here, because switch on a String dereferences it.
        switch (key) {
            case ALGORITHM_VERSION:
                return 0.0f;
            default:
                throw new IllegalArgumentException("Unknown key " + key);
        }
    }

    @Override
    public float[] getValueRange(String key) {
        switch (key) {
            case ALGORITHM_VERSION:
                // Returned as a two-element array: the lower bound first, then the upper bound.
                return new float[]{ 0.0f, 1.0f };
            default:
                throw new IllegalArgumentException("Unknown key " + key);
        }
    }

    @Override
    public Classifier.EventType[] availableEvents() {
        return Type.values();
    }

}
