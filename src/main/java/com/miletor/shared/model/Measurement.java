/*
 * Accessor contract for a typed numeric value at a date, linked to equipment, a session and a
 * shot; all three link getters are JsonIgnore.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;

public interface Measurement extends Syncable {
    Date getDate();

    @JsonIgnore
    Equipment getEquipment();

    String getIdentifier();

    Metadata getMetadata();

    @JsonIgnore
    Session getSession();

    @JsonIgnore
    Shot getShot();

    String getType();

    Double getValue();

    void setDate(Date value);

    void setEquipment(Equipment value);

    void setIdentifier(String value);

    void setMetadata(Metadata value);

    void setSession(Session value);

    void setShot(Shot value);

    void setType(String value);

    void setValue(Double value);
}
