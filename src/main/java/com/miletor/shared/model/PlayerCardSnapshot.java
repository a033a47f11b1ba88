/*
 * Dated record tying a player to an achievement, synced through metadata and marked JsonIgnore on
 * the type; its getters carry no further markers.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;

@JsonIgnore
public interface PlayerCardSnapshot extends Syncable {
    Achievement getAchievement();

    Date getDate();

    String getIdentifier();

    Metadata getMetadata();

    Player getPlayer();

    void setAchievement(Achievement value);

    void setDate(Date value);

    void setIdentifier(String value);

    void setMetadata(Metadata value);

    void setPlayer(Player value);
}
