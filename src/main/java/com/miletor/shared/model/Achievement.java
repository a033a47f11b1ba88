/*
 * Accessor contract for an achievement tied to a player and a session, holding an achieved flag,
 * goal, level, difficulty, date, config and module, with sync metadata from Syncable.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;

public interface Achievement extends Syncable {
    Boolean getAchieved();

    String getConfig();

    Date getDate();

    Integer getDifficulty();

    Double getGoal();

    String getIdentifier();

    Integer getLevel();

    Metadata getMetadata();

    /**
     * The player and session getters carry JsonIgnore but their setters do not, because only the
     * getters are marked.
     */
    @JsonIgnore
    Player getPlayer();

    String getModule();

    @JsonIgnore
    Session getSession();

    String getType();

    String getUuid();

    void setAchieved(Boolean value);

    void setConfig(String value);

    void setDate(Date value);

    void setDifficulty(Integer value);

    void setGoal(Double value);

    void setIdentifier(String value);

    void setLevel(Integer value);

    void setMetadata(Metadata value);

    void setModule(String value);

    void setPlayer(Player value);

    void setSession(Session value);

    void setType(String value);

    void setUuid(String value);
}
