/*
 * Shared player-card behaviour: setMetadata stamps the metadata with the card's identifier and the
 * type "PlayerCard" without keeping it, and getReferences lists only the metadata.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class PlayerCardBase extends EntityBase implements com.miletor.shared.model.PlayerCard {
    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        metadata.setIdentifier(getIdentifier());
        metadata.setType(PlayerCard.class.getSimpleName());
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<Entity>(getMetadata());
        return refs;
    }
}
