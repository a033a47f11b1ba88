/*
 * Makes the player setter a no-op at this level and reports the property's player as its only
 * reference, in a NonNullList like the other entity bases.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class UserPropertyBase extends EntityBase implements com.miletor.shared.model.UserProperty {

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
        // Do nothing
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(new Entity[]{getPlayer()});
        return refs;
    }
}
