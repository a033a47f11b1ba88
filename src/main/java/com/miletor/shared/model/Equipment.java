/*
 * Accessor contract for equipment owned by a player, holding hardware and firmware versions, an
 * address and a name, with lists of measurements, sessions and usages that grow only through the
 * add methods.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.List;

public interface Equipment extends Syncable {
    void addMeasurement(Measurement value);

    void addSession(Session value);

    void addUsage(Usage value);

    String getAddress();

    Integer getFirmwareVersion();

    Integer getHardwareVersion();

    String getIdentifier();

    @JsonIgnore
    List<Measurement> getMeasurements();

    Metadata getMetadata();

    String getName();

    @JsonIgnore
    Player getPlayer();

    @JsonIgnore
    List<Session> getSessions();

    String getType();

    /**
     * getUsage is a single Integer property with its own setter, separate from the getUsages list
     * that addUsage fills.
     */
    Integer getUsage();

    List<Usage> getUsages();

    void setAddress(String value);

    void setFirmwareVersion(Integer value);

    void setHardwareVersion(Integer value);

    void setIdentifier(String value);

    void setMetadata(Metadata value);

    void setName(String value);

    void setPlayer(Player value);

    void setType(String value);

    void setUsage(Integer value);
}
