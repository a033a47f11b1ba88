package com.miletor.shared.services;

/**
 * An object sounds are played on, known to the sound engine by its id.
 */
public class GameObject {

    private int id;

    public GameObject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return "GameObject" + id;
    }
}
