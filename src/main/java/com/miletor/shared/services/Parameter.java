/*
 * Pairs a parameter name with a float value; the int constructor widens its value, so 3 is stored
 * as 3.0f.
 */
package com.miletor.shared.services;

/**
 * A named sound parameter value.
 */
public class Parameter {

    private String name;
    private float value;

    public Parameter(String name, float value) {
        this.name = name;
        this.value = value;
    }

    public Parameter(String name, int value) {
        this(name, (float) value);
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }
}
