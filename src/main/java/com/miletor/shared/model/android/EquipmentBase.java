/*
 * Adapts the Android equipment entity to the shared Equipment interface. Sessions are linked only
 * through Usage join entities, and player, metadata, measurements and usages are gathered as
 * references.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;
import java.util.UUID;

public abstract class EquipmentBase extends EntityBase implements com.miletor.shared.model.Equipment {

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
        // ignore
    }

    @Override
    public void addMeasurement(com.miletor.shared.model.Measurement measurement) {
        // Links both sides; getMeasurements must return a mutable list.
        this.getMeasurements().add(measurement);
        measurement.setEquipment(this);
    }

    @Override
    public void addSession(com.miletor.shared.model.Session session) {
        // Each call creates a new Usage with a random UUID identifier, marks it temporary, and
        // adds it to both the session and this equipment; adding the same session twice yields two
        // usages.
        Usage usage = new Usage();
        usage.setTemporary(true);
        usage.setIdentifier(UUID.randomUUID().toString());
        usage.setEquipment(this);
        usage.setSession(session);
        session.addUsage(usage);
        this.addUsage(usage);
    }

    @Override
    public List<com.miletor.shared.model.Session> getSessions() {
        // One entry per usage, so a session linked twice appears twice.
        List<com.miletor.shared.model.Session> sessions = new NonNullList<>(this.getUsages().size());
        for (com.miletor.shared.model.Usage usage : this.getUsages()) {
            sessions.add(usage.getSession());
        }
        return sessions;
    }

    @Override
    public void addUsage(com.miletor.shared.model.Usage usage) {
        this.getUsages().add(usage);
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        // Writes into the given metadata rather than storing it.
        metadata.setIdentifier(getIdentifier());
        metadata.setType(Equipment.class.getSimpleName());
    }
    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(getPlayer(), getMetadata());
        refs.addAll(getMeasurements());
        refs.addAll(getUsages());
        return refs;
    }
}
