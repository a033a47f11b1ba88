/*
 * Base for entities that hold an SQLHelper, set through setSqlHelper, and it shares the constant
 * NOT_FOUND, equal to -1, with subclasses.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Identifiable;

public abstract class ModuleSqlAware extends EntityBase implements Identifiable {

    protected static final int NOT_FOUND = -1;

    protected SQLHelper sqlHelper;

    public void setSqlHelper(SQLHelper sqlHelper) {
        this.sqlHelper = sqlHelper;
    }

}
