/*
 * Adapts the Android fingerprint entity to the shared Fingerprint interface: setPlayer does
 * nothing, setMetadata writes this identifier and the type name Fingerprint into the given
 * metadata, and the references are player and metadata.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.util.NonNullList;

import java.util.List;

public abstract class FingerprintBase extends EntityBase implements com.miletor.shared.model.Fingerprint {

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
        // ignore
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        metadata.setIdentifier(getIdentifier());
        metadata.setType(Fingerprint.class.getSimpleName());
    }

    @Override
    public List<Entity> getReferences() {
        List<Entity> refs = new NonNullList<>(getPlayer(), getMetadata());
        return refs;
    }

}
