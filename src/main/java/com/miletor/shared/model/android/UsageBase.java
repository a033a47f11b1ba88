/*
 * Leaves the session and equipment setters as no-ops at this level. getReferences builds its list
 * from the session and equipment getters, in that order, so it reflects whatever the concrete
 * usage returns.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class UsageBase extends EntityBase implements com.miletor.shared.model.Usage {
    @Override
    public void setSession(com.miletor.shared.model.Session session) {
        // Do nothing
    }

    @Override
    public void setEquipment(com.miletor.shared.model.Equipment equipment) {
        // Do nothing
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(new Entity[]{getSession(), getEquipment()});
        return refs;
    }
}
