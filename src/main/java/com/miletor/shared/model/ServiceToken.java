/*
 * Accessor contract for a dated token string for a named service, owned by a player and synced
 * through metadata; the player getter is JsonIgnore.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;

public interface ServiceToken extends Syncable {
    Date getDate();

    String getIdentifier();

    Metadata getMetadata();

    @JsonIgnore
    Player getPlayer();

    String getService();

    String getToken();

    void setDate(Date value);

    void setIdentifier(String value);

    void setMetadata(Metadata value);

    void setPlayer(Player value);

    void setService(String value);

    void setToken(String value);
}
