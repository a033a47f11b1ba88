/*
 * An Identifiable that holds only a name besides its identifier and numeric id.
 */
package com.miletor.shared.model;

public interface Venue extends Identifiable {
    String getIdentifier();

    String getName();

    void setIdentifier(String value);

    void setName(String value);
}
