/*
 * Carries only a name and a value, implementing the shared UserProperty interface without a
 * player, id or references. Those getters return null and their setters do nothing, so nothing set
 * through them can be read back.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.UserProperty;

import java.util.List;
import java.util.Map;

/**
 * A property of the player as the cloud has it, only for comparing with the stored player; it is
 * never stored.
 */
public class FakeUserProperty implements UserProperty {

    private String name;
    private String value;

    public FakeUserProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Player getPlayer() {
        return null;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    /**
     * The player is dropped; getPlayer answers null whatever was set.
     */
    @Override
    public void setPlayer(Player value) {

    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Long getId() {
        return null;
    }

    /**
     * Returns null rather than an empty map, so iterating the result throws NullPointerException.
     */
    @Override
    public Map<Class<? extends Entity>, String> getReferenceIdentifiers() {
        return null;
    }

    @Override
    public List<Entity> getReferences() {
        return null;
    }

    @Override
    public void setId(Long value) {

    }

    @Override
    public <T extends Entity> void setReference(Class<T> entityClass, T entity) {

    }
}
