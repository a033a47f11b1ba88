/*
 * getReferences lists a participation's player and then its session, collected into a NonNullList.
 * The setPlayer and setSession overrides here have empty bodies.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class ParticipationBase extends EntityBase implements com.miletor.shared.model.Participation {

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<Entity>(
                getPlayer(),
                getSession()
        );
        return refs;
    }

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) { }

    @Override
    public void setSession(com.miletor.shared.model.Session session) { }

}
