/*
 * Adapts the Android game data entity to the shared GameData interface: setSession does nothing,
 * and the session is its only reference.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class GameDataBase extends EntityBase implements com.miletor.shared.model.GameData {

    @Override
    public void setSession(com.miletor.shared.model.Session session) {
        // ignore
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(getSession());
        return refs;
    }

}
