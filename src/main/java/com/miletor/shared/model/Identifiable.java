/*
 * Adds a string identifier, separate from Entity's numeric id, with a getter and setter.
 */
package com.miletor.shared.model;

public interface Identifiable extends Entity {
    String getIdentifier();

    void setIdentifier(String value);
}
