/*
 * getReferences wraps a zero-length array, so a metadata entity reports no referenced entities.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class MetadataBase extends EntityBase implements com.miletor.shared.model.Metadata {

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<Entity>(new Entity[0]);
        return refs;
    }

}
