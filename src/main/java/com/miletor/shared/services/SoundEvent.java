/*
 * Holds a sound event name, set only by the constructor.
 */
package com.miletor.shared.services;

public class SoundEvent {

    private String name;

    public SoundEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
