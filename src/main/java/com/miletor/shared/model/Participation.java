/*
 * Link record joining one player to one session, marked JsonIgnore on the type rather than on each
 * method.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

@JsonIgnore
public interface Participation extends Identifiable {
    String getIdentifier();

    Player getPlayer();

    Session getSession();

    void setIdentifier(String value);

    void setPlayer(Player value);

    void setSession(Session value);
}
