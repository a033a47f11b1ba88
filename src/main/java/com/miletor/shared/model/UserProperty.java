/*
 * Name and value string pair owned by a player; it is an Entity without a string identifier.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

public interface UserProperty extends Entity {
    String getName();

    @JsonIgnore
    Player getPlayer();

    String getValue();

    void setName(String value);

    void setPlayer(Player value);

    void setValue(String value);
}
