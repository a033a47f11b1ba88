/*
 * Adds metadata to an Identifiable, with a primitive metadata id marked JsonIgnore.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

public interface Syncable extends Identifiable {
    Metadata getMetadata();

    @JsonIgnore
    long getMetadataId();

    void setMetadata(Metadata value);
}
