/*
 * Gives Android entities a temporary flag, a per-type map of reference identifiers, and a
 * reflective setter for related entities.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** abstract base class, reference handler for android.
 *  It maps local relations to their corresponding identifier
 *  for reference robustness.
 */
public abstract class EntityBase {

    /**
     * Set to true on the Usages that EquipmentBase.addSession creates in memory.
     */
    boolean temporary = false;
    Map<Class<? extends Entity>,String> referenceIdentifiers = new HashMap<>();

    public void setTemporary(boolean tmp) {
        this.temporary = tmp;
    }

    public boolean isTemporary() {
        return this.temporary;
    }

    /**
     * Returns the live map, so a caller's changes affect this entity.
     */
    public Map<Class<? extends Entity>,String> getReferenceIdentifiers() {
        return referenceIdentifiers;
    }


    public <T extends Entity> void setReference(Class<T> type, T instance) {
        Method m;
        try {
            // getMethod needs a public method with exactly this parameter type, e.g. type Player
            // gives setPlayer(Player); if none exists or it throws, the error is printed and the
            // call does nothing.
            m = getClass().getMethod("set"+type.getSimpleName(), type);
            m.invoke(this, instance);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }



}
