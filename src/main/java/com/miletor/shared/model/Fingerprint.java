/*
 * Accessor contract for a dated raw byte payload linked to a player and synced through metadata;
 * the player getter is JsonIgnore.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;

public interface Fingerprint extends Syncable {
    byte[] getData();

    Date getDate();

    String getIdentifier();

    Metadata getMetadata();

    @JsonIgnore
    Player getPlayer();

    void setData(byte[] value);

    void setDate(Date value);

    void setIdentifier(String value);

    void setMetadata(Metadata value);

    void setPlayer(Player value);
}
