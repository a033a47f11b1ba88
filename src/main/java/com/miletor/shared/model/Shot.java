/*
 * Accessor contract for one shot by a player in a session, holding an index, session time,
 * distance, make flag, points and equipment, with measurements added one at a time.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;
import java.util.List;

public interface Shot extends Syncable {
    void addMeasurement(Measurement value);

    Date getDate();

    Double getDistance();

    Equipment getEquipment();

    String getIdentifier();

    Integer getIndex();

    Boolean getMake();

    List<Measurement> getMeasurements();

    Metadata getMetadata();

    /**
     * The player and session getters are JsonIgnore, but the equipment getter and the measurement
     * list are not.
     */
    @JsonIgnore
    Player getPlayer();

    Integer getPoints();

    @JsonIgnore
    Session getSession();

    Integer getSessionTime();

    void setDate(Date value);

    void setDistance(Double value);

    void setEquipment(Equipment value);

    void setIdentifier(String value);

    void setMake(Boolean value);

    void setMetadata(Metadata value);

    void setPlayer(Player value);

    void setPoints(Integer value);

    void setSession(Session value);

    void setSessionTime(Integer value);
}
