/*
 * Per-player totals of sessions, shots and makes plus a wbr value; it is an Entity without a
 * string identifier or metadata and is JsonIgnore on the type.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

@JsonIgnore
public interface Summary extends Entity {
    Integer getMakes();

    Player getPlayer();

    Integer getSessions();

    Integer getShots();

    Integer getWbr();

    void setMakes(Integer value);

    void setPlayer(Player value);

    void setSessions(Integer value);

    void setShots(Integer value);

    void setWbr(Integer value);
}
