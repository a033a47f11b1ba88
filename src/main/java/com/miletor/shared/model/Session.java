/*
 * Accessor contract for a play session: module name and submodule number, date, duration,
 * difficulty, court type, score, location and venue, with child lists of achievements, equipment,
 * game data, measurements, participations, players, shots and usages that grow through add
 * methods.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;
import java.util.List;

public interface Session extends Syncable {
    void addAchievement(Achievement value);

    void addEquipment(Equipment value);

    void addGameData(GameData value);

    void addMeasurement(Measurement value);

    void addParticipation(Participation value);

    void addPlayer(Player value);

    void addShot(Shot value);

    void addUsage(Usage value);

    List<Achievement> getAchievements();

    Integer getCourtType();

    Date getDate();

    Integer getDifficulty();

    Integer getDuration();

    /**
     * Only the equipment, players and resolved game module getters are JsonIgnore; the other child
     * lists and the venue have no marker.
     */
    @JsonIgnore
    List<Equipment> getEquipments();

    List<GameData> getGameDatas();

    @JsonIgnore
    GameModule getGameModule();

    String getIdentifier();

    Double getLatitude();

    Double getLongitude();

    List<Measurement> getMeasurements();

    Metadata getMetadata();

    /**
     * getModule returns a plain string, separate from the GameModule object that getGameModule
     * returns, and there is no setter for the latter.
     */
    String getModule();

    List<Participation> getParticipations();

    @JsonIgnore
    List<Player> getPlayers();

    String getScore();

    List<Shot> getShots();

    Integer getSubmodule();

    List<Usage> getUsages();

    Venue getVenue();

    Long getWbr();

    void setCourtType(Integer value);

    void setDate(Date value);

    void setDifficulty(Integer value);

    void setDuration(Integer value);

    void setIdentifier(String value);

    void setLatitude(Double value);

    void setLongitude(Double value);

    void setMetadata(Metadata value);

    void setModule(String value);

    void setScore(String value);

    void setSubmodule(Integer value);

    void setVenue(Venue value);

    void setWbr(Long value);
}
