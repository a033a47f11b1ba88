/*
 * Shared shot behaviour: adding a measurement links it back to the shot, setMetadata stamps the
 * metadata with the shot identifier and the type name "Shot", and getReferences lists the player,
 * metadata, session and equipment, followed by the measurements. The equipment, session and player
 * setters are no-ops at this level.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class ShotBase extends EntityBase implements com.miletor.shared.model.Shot {
    /**
     * This index starts at 0 and is boxed by getIndex, so callers never receive null.
     */
    protected int index = 0;
    @Override
    public Integer getIndex() {
        return index;
    }

    public void setIndex(int index) { this.index = index; }

    @Override
    public void addMeasurement(com.miletor.shared.model.Measurement measurement) {
        getMeasurements().add(measurement);
        measurement.setShot(this);
    }

    @Override
    public void setEquipment(com.miletor.shared.model.Equipment equipment) {
        // Do nothing
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        metadata.setIdentifier(getIdentifier());
        metadata.setType(Shot.class.getSimpleName());
    }

    @Override
    public void setSession(com.miletor.shared.model.Session session) {
        // Do nothing
    }

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
        // Do nothing
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(new Entity[]{getPlayer(), getMetadata(), getSession(), getEquipment()});
        refs.addAll(getMeasurements());
        return refs;
    }
}
