/*
 * Compares one named property of this object with the same property of a target Syncable by
 * calling each side's getter through reflection. A subclass stores the target with setCompareTo
 * before it calls compare for each field, so that call order is required. compare returns false
 * and logs the old and new values under the data-sync tag when the two differ.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Syncable;
import com.miletor.shared.util.Log;

import java.lang.reflect.Method;

public abstract class BaseComparator <T extends Syncable> {

    private T compareTo;

    protected void setCompareTo(T compareTo){
        this.compareTo = compareTo;
    }

    abstract boolean compareTo(T compareTo);

    boolean compare(String field) {
        Object valB;
        Object valC;
        try {
            // Builds the getter name from the field name, so "jerseyNumber" becomes
            // "getJerseyNumber"; an empty field name fails here and is rethrown as
            // IllegalArgumentException.
            String mName = "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
            Method m = null;
            // Searches only the interfaces the runtime class implements directly, and only the
            // methods those interfaces declare themselves; the first match wins.
            for(Class iface : getClass().getInterfaces()) {
                try {
                    m = iface.getDeclaredMethod(mName);
                    break;
                } catch (NoSuchMethodException e) {
                    Log.d(getClass().getSimpleName(), iface.getSimpleName()+ " does not have method " + mName);
                }
            }

            if (m == null) {
                throw new NoSuchFieldException(field + " does not exist in " + getClass());
            }

            valB = m.invoke(this);

            for(Class iface : compareTo.getClass().getInterfaces()) {
                try {
                    m = iface.getDeclaredMethod(mName);
                    break;
                } catch (NoSuchMethodException e) {
                    Log.d(getClass().getSimpleName(), iface.getSimpleName()+ " does not have method " + mName);
                }
            }

            valC = m.invoke(compareTo);
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to extract field " + field, e);
        }

        String type = compareTo.getMetadata().getType();
        String identifier = compareTo.getIdentifier();
        // Two nulls count as equal; otherwise a null on one side, or equals on this object's value
        // returning false, counts as a difference.
        if (valB == null && valC != null) {
            Log.d(DataSyncModule.getTag(this), String.format("Comparing entity [%s] with id [%s], field [%s] differs: null -> %s", type, identifier, field, valC));
            return false;
        } else if (valB != null && valC == null) {
            Log.d(DataSyncModule.getTag(this), String.format("Comparing entity [%s] with id [%s], field [%s] differs: %s -> null", type, identifier, field, valB));
            return false;
        } else if (valB != null && valC != null && !valB.equals(valC)) {
            Log.d(DataSyncModule.getTag(this), String.format("Comparing entity [%s] with id [%s], field [%s] differs: %s -> %s", type, identifier, field, valB, valC));
            return false;
        }

        return true;
    }
}
