/*
 * Links a summary to a player by setting the player's summary only when it is not already equal to
 * this summary, so a repeat call changes nothing. The player is the only reference.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class SummaryBase extends EntityBase implements com.miletor.shared.model.Summary {
    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
        if (!this.equals(player.getSummary()))
            player.setSummary(this);
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(new Entity[]{getPlayer()});
        return refs;
    }
}
