/*
 * Supplies the relation logic shared by session entities. Adder methods append to the lazily
 * loaded child lists from the subclass getters and point the child back at this session; adding a
 * player or an equipment item first creates a temporary join record with a random UUID identifier.
 * getReferences gathers the venue, the metadata and every child list into one list.
 * getDistanceStatistics runs a module-supplied SQL template for this session's identifier. In
 * Session, these getters throw DaoException when a relation still has to be loaded and the entity
 * has no DAO session.
 */
package com.miletor.shared.model.android;

import com.miletor.shared.model.Entity;
import com.miletor.shared.model.GameModule;
import com.miletor.shared.util.NonNullList;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class SessionBase extends ModuleSqlAware implements com.miletor.shared.model.Session {

  @Override
    public GameModule getGameModule() {
        return GameModules2.Companion.getModule(getModule());
    }

    @Override
    public void addAchievement(com.miletor.shared.model.Achievement achievement) {
        getAchievements().add(achievement);
        achievement.setSession(this);
    }

    @Override
    public void addMeasurement(com.miletor.shared.model.Measurement measurement) {
        getMeasurements().add(measurement);
        measurement.setSession(this);
    }

    @Override
    public void addShot(com.miletor.shared.model.Shot shot) {
        // The contains check stops the same shot from being listed twice; the session is linked
        // only on a first add.
        if (!getShots().contains(shot)) {
            shot.setSession(this);
            getShots().add(shot);
        }
    }

    @Override
    public void addEquipment(com.miletor.shared.model.Equipment equipment) {
        // The new Usage is temporary, and the equipment and this session both hold it, so it is
        // reachable from either side.
        Usage usage = new Usage();
        usage.setTemporary(true);
        usage.setIdentifier(UUID.randomUUID().toString());
        usage.setEquipment(equipment);
        usage.setSession(this);
        equipment.addUsage(usage);
        addUsage(usage);
    }

    @Override
    public void addParticipation(com.miletor.shared.model.Participation participation) {
        getParticipations().add(participation);
    }

    @Override
    public void addGameData(com.miletor.shared.model.GameData gamedata) {
        getGameDatas().add(gamedata);
        gamedata.setSession(this);
    }

    @Override
    public void addPlayer(com.miletor.shared.model.Player player) {
        // This follows the same pattern as addEquipment: a temporary Participation with a fresh
        // UUID is registered on both the player and this session.
        Participation participation = new Participation();
        participation.setTemporary(true);
        participation.setIdentifier(UUID.randomUUID().toString());
        participation.setPlayer(player);
        participation.setSession(this);
        player.addParticipation(participation);
        addParticipation(participation);
    }

    @Override
    public void addUsage(com.miletor.shared.model.Usage usage) { getUsages().add(usage); }

    @Override
    public List<com.miletor.shared.model.Equipment> getEquipments() {
        List<com.miletor.shared.model.Equipment> equipments = new NonNullList<>(getUsages().size());
        for (com.miletor.shared.model.Usage usage: getUsages()) {
            equipments.add(usage.getEquipment());
        }
        return equipments;
    }

    @Override
    public List<com.miletor.shared.model.Player> getPlayers() {
        // Players come out in participation order, one per participation.
        List<com.miletor.shared.model.Player> players = new NonNullList<>(getParticipations().size());
        for (com.miletor.shared.model.Participation participation: getParticipations()) {
            players.add(participation.getPlayer());
        }
        return players;
    }

    /**
     * Session's override calls this first, so the metadata gets this session's identifier and the
     * type name "Session" before its id is copied into metadataId.
     */
    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        metadata.setIdentifier(getIdentifier());
        metadata.setType(Session.class.getSimpleName());
    }

    @Override
    public void setVenue(com.miletor.shared.model.Venue venue) {
    }

    @Override
    public List<Entity> getReferences() {

        // Each usage and participation is pointed back at this session before the references are
        // collected.
        for (com.miletor.shared.model.Usage usage: getUsages()) {
            usage.setSession(this);
        }

        for (com.miletor.shared.model.Participation participation: getParticipations()) {
            participation.setSession(this);
        }

        // The venue and metadata come first, then the children in a fixed order: participations,
        // usages, achievements, shots, game data, measurements.
        List<Entity> refs = new NonNullList<>(new Entity[]{getVenue(), getMetadata()});
        refs.addAll(getParticipations());
        refs.addAll(getUsages());
        refs.addAll(getAchievements());
        refs.addAll(getShots());
        refs.addAll(getGameDatas());
        refs.addAll(getMeasurements());
        return refs;
    }

    public Map<String, ?> getDistanceStatistics() {
        // The module is looked up by name, and entry "0" of its "session_distance_sqls" map
        // supplies "query", "datatypes" and "groupBy".
        Map sqls = (Map<String, ?>)((Map<String, ?>)GameModules2.Companion.getModule(getModule()).getSqls().get("session_distance_sqls")).get("0");
        // The session identifier fills the query's format placeholder through String.format.
        return sqlHelper.doSqlQuery(String.format(sqls.get("query").toString(), getIdentifier()), (List) sqls.get("datatypes"), (List) sqls.get("groupBy"));
    }
}
