/*
 * Shared snapshot behaviour: setMetadata stamps the snapshot's identifier and type
 * "PlayerCardSnapshot" onto the metadata. The setPlayer and setAchievement overrides here leave
 * linking to subclasses.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class PlayerCardSnapshotBase extends EntityBase implements com.miletor.shared.model.PlayerCardSnapshot {

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        metadata.setIdentifier(getIdentifier());
        metadata.setType(PlayerCardSnapshot.class.getSimpleName());
    }

    @Override
    public void setAchievement(com.miletor.shared.model.Achievement achievement) {
    }

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
    }
    

    @Override
    public List<Entity> getReferences() {
        // The references are listed as player, metadata, then achievement.
        List<Entity> refs = new NonNullList<Entity>(getPlayer(), getMetadata(), getAchievement());
        return refs;
    }
}
