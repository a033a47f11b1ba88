/*
 * Sync bookkeeping that Syncable objects carry, holding a source, type, version and last sync
 * date; the whole type is marked JsonIgnore.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;

@JsonIgnore
public interface Metadata extends Identifiable {
    String getIdentifier();

    String getSource();

    Date getSyncDate();

    String getType();

    Integer getVersion();

    void setIdentifier(String value);

    void setSource(String value);

    void setSyncDate(Date value);

    void setType(String value);

    void setVersion(Integer value);
}
