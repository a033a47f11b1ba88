/*
 * Accessor contract for a player, who owns achievements, equipment, fingerprints, participations,
 * card snapshots, service tokens, sessions, shots and user properties; each of these lists grows
 * only through its add method and has no setter. Profile fields, the single player card and the
 * summary are plain get/set properties.
 */
package com.miletor.shared.model;

import com.miletor.shared.json.JsonIgnore;

import java.util.Date;
import java.util.List;

public interface Player extends Syncable {
    void addAchievement(Achievement value);

    void addEquipment(Equipment value);

    void addFingerprint(Fingerprint value);

    void addParticipation(Participation value);

    void addPlayerCardSnapshot(PlayerCardSnapshot value);

    void addServiceToken(ServiceToken value);

    void addSession(Session value);

    void addShot(Shot value);

    void addUserProperty(UserProperty value);

    /**
     * Most child lists are JsonIgnore; getParticipations and getPlayerCardSnapshots are not,
     * although both element types carry JsonIgnore on the type.
     */
    @JsonIgnore
    List<Achievement> getAchievements();

    Date getDateOfBirth();

    String getEmail();

    @JsonIgnore
    List<Equipment> getEquipments();

    @JsonIgnore
    List<Fingerprint> getFingerprints();

    String getGender();

    Integer getHeight();

    String getIdentifier();

    String getJerseyNumber();

    Metadata getMetadata();

    String getName();

    List<Participation> getParticipations();

    String getPassword();

    PlayerCard getPlayerCard();

    List<PlayerCardSnapshot> getPlayerCardSnapshots();

    @JsonIgnore
    List<ServiceToken> getServiceTokens();

    @JsonIgnore
    List<Session> getSessions();

    @JsonIgnore
    List<Shot> getShots();

    /**
     * Summary is JsonIgnore on the type even though this getter is not marked.
     */
    Summary getSummary();

    @JsonIgnore
    List<UserProperty> getUserProperties();

    void setDateOfBirth(Date value);

    void setEmail(String value);

    void setGender(String value);

    void setHeight(Integer value);

    void setIdentifier(String value);

    void setJerseyNumber(String value);

    void setMetadata(Metadata value);

    void setName(String value);

    void setPassword(String value);

    void setPlayerCard(PlayerCard value);

    void setSummary(Summary value);
}
