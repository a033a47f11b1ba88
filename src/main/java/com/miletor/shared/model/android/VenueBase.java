/*
 * A venue reports no references: getReferences returns a fresh NonNullList built from an empty
 * array.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class VenueBase extends EntityBase implements com.miletor.shared.model.Venue {
    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(new Entity[0]);
        return refs;
    }
}
