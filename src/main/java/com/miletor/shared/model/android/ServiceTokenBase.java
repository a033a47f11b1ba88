/*
 * Shared service-token behaviour: setMetadata stamps the token's identifier and the type
 * "ServiceToken" onto the metadata without storing it. getReferences lists the player and the
 * metadata. The setPlayer override here leaves linking to subclasses.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class ServiceTokenBase extends EntityBase implements com.miletor.shared.model.ServiceToken {

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        metadata.setIdentifier(getIdentifier());
        metadata.setType(com.miletor.shared.model.ServiceToken.class.getSimpleName());
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<Entity>(getPlayer(), getMetadata());
        return refs;
    }
}
