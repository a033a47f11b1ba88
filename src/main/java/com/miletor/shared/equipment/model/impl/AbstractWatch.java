package com.miletor.shared.equipment.model.impl;

import com.miletor.shared.equipment.model.Watch;

/**
 * Abstract class to act as a base for all types of watch
 */
public abstract class AbstractWatch extends AbstractEquipment implements Watch {
    /**
     * A watch uses its id as its address as well.
     */
    public AbstractWatch(String id) {
        super(id, id);
    }
}
