/*
 * Adapts the Android achievement entity to the shared Achievement interface: the player and
 * session setters do nothing, and getReferences wraps player, session and metadata in a
 * NonNullList.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class AchievementBase extends EntityBase implements com.miletor.shared.model.Achievement {

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
        // ignore
    }

    @Override
    public void setSession(com.miletor.shared.model.Session session) {
        // ignore
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        // The given metadata is written to, not kept: it gets this achievement's identifier and
        // the type name Achievement, and a null argument throws NullPointerException.
        metadata.setIdentifier(getIdentifier());
        metadata.setType(Achievement.class.getSimpleName());
    }

    @Override
    public List<Entity> getReferences() {
        return new NonNullList<>(getPlayer(), getSession(), getMetadata());
    }
}
