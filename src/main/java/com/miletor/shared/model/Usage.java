/*
 * Link record joining one equipment item to one session, marked JsonIgnore on the type.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

@JsonIgnore
public interface Usage extends Identifiable {
    Equipment getEquipment();

    String getIdentifier();

    Session getSession();

    void setEquipment(Equipment value);

    void setIdentifier(String value);

    void setSession(Session value);
}
