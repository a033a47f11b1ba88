/*
 * Supplies shared behaviour for measurement entities. getReferences gathers equipment, metadata,
 * shot and session through the relation getters. setMetadata stamps the given metadata with this
 * measurement's identifier and the type name Measurement.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class MeasurementBase extends EntityBase implements com.miletor.shared.model.Measurement {

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<Entity>(
                getEquipment(),
                getMetadata(),
                getShot(),
                getSession()
        );
        return refs;
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        // The identifier is read at call time, so it should be set before the metadata is
        // attached.
        metadata.setIdentifier(getIdentifier());
        metadata.setType(Measurement.class.getSimpleName());
    }

    @Override
    public void setEquipment(com.miletor.shared.model.Equipment equipment) { }

    @Override
    public void setSession(com.miletor.shared.model.Session session) { }

    @Override
    public void setShot(com.miletor.shared.model.Shot shot) { }

}
