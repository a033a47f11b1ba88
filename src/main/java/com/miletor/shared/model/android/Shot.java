/*
 * Entity for one SHOT row that lazily resolves four to-one relations (Metadata, Player, Session,
 * Equipment) and one to-many list of Measurement rows through a DaoSession. The session arrives
 * through __setDaoSession; until then every relation getter and the delete, update and refresh
 * helpers throw DaoException. Each to-one relation caches the loaded object beside the key it was
 * loaded for and reloads when the foreign-key field changes. The measurement list stays cached
 * until resetMeasurements clears it.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "SHOT".
 */
public class Shot extends ShotBase implements com.miletor.shared.model.Shot {

    private Long id;
    private String identifier;
    private java.util.Date date;
    private Double distance;
    private Boolean make;
    private Integer points;
    private Integer sessionTime;
    /** Not-null value. */
    private long metadataId;
    /**
     * playerId, sessionId and equipmentId may be null, meaning no related row, unlike metadataId.
     */
    private Long playerId;
    private Long sessionId;
    private Long equipmentId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ShotDao myDao;

    private Metadata metadata;
    /**
     * Each __resolvedKey field holds the foreign key its cached object was loaded for; null means
     * nothing is cached, and a null foreign key never counts as resolved.
     */
    private Long metadata__resolvedKey;

    private Player player;
    private Long player__resolvedKey;

    private Session session;
    private Long session__resolvedKey;

    private Equipment equipment;
    private Long equipment__resolvedKey;

    /**
     * Null until first read and again after resetMeasurements; otherwise the list returned by
     * getMeasurements.
     */
    private List<Measurement> measurements;

    public Shot() {
    }

    public Shot(Long id) {
        this.id = id;
    }

    /**
     * Sets only scalar fields and foreign keys; relation objects stay unset and are loaded on
     * first access.
     */
    public Shot(Long id, String identifier, java.util.Date date, Double distance, Boolean make, Integer points, Integer sessionTime, long metadataId, Long playerId, Long sessionId, Long equipmentId) {
        this.id = id;
        this.identifier = identifier;
        this.date = date;
        this.distance = distance;
        this.make = make;
        this.points = points;
        this.sessionTime = sessionTime;
        this.metadataId = metadataId;
        this.playerId = playerId;
        this.sessionId = sessionId;
        this.equipmentId = equipmentId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Also fetches this entity's own DAO for the persistence helpers; a null session clears
        // both.
        myDao = daoSession != null ? daoSession.getShotDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Boolean getMake() {
        return make;
    }

    public void setMake(Boolean make) {
        this.make = make;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(Integer sessionTime) {
        this.sessionTime = sessionTime;
    }

    /** Not-null value. */
    public long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(long metadataId) {
        this.metadataId = metadataId;
    }

    public Long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Long playerId) {
        this.playerId = playerId;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Metadata getMetadata() {
        long __key = this.metadataId;
        // Example: metadataId 5 with resolved key 5 returns the cached object; after
        // setMetadataId(9) the keys differ, so row 9 is loaded and cached with key 9.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            Metadata metadataNew = targetDao.load(__key);
            // The load runs outside the lock; the lock only makes the object and its key change
            // together for other threads.
            synchronized (this) {
                metadata = metadataNew;
            	metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    @Override
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        super.setMetadata(metadata);
        // The argument must be this package's Metadata class, or the cast throws
        // ClassCastException; the same holds for the other interface-typed setters.
        setMetadata((Metadata) metadata);
    }

    public void setMetadata(Metadata metadata) {
        // metadataId is a primitive backed by a NOT NULL column, so a null Metadata is rejected
        // instead of clearing the key.
        if (metadata == null) {
            throw new DaoException("To-one property 'metadataId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.metadata = metadata;
            metadataId = metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Player getPlayer() {
        Long __key = this.playerId;
        if (player__resolvedKey == null || !player__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerDao targetDao = daoSession.getPlayerDao();
            Player playerNew = targetDao.load(__key);
            synchronized (this) {
                player = playerNew;
            	player__resolvedKey = __key;
            }
        }
        return player;
    }

    @Override
    public void setPlayer(com.miletor.shared.model.Player player) {
        super.setPlayer(player);
        setPlayer((Player) player);
    }

    public void setPlayer(Player player) {
        synchronized (this) {
            this.player = player;
            // Player, session and equipment may be set to null, which clears the foreign key and
            // the cached key together.
            playerId = player == null ? null : player.getId();
            player__resolvedKey = playerId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Session getSession() {
        Long __key = this.sessionId;
        // Reloads through SessionDao whenever sessionId differs from the key of the cached
        // session, including every call while sessionId is null.
        if (session__resolvedKey == null || !session__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SessionDao targetDao = daoSession.getSessionDao();
            Session sessionNew = targetDao.load(__key);
            synchronized (this) {
                session = sessionNew;
            	session__resolvedKey = __key;
            }
        }
        return session;
    }

    @Override
    public void setSession(com.miletor.shared.model.Session session) {
        super.setSession(session);
        setSession((Session) session);
    }

    public void setSession(Session session) {
        synchronized (this) {
            this.session = session;
            sessionId = session == null ? null : session.getId();
            session__resolvedKey = sessionId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Equipment getEquipment() {
        Long __key = this.equipmentId;
        // Same resolve-and-cache pattern as getSession, through EquipmentDao.
        if (equipment__resolvedKey == null || !equipment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EquipmentDao targetDao = daoSession.getEquipmentDao();
            Equipment equipmentNew = targetDao.load(__key);
            synchronized (this) {
                equipment = equipmentNew;
            	equipment__resolvedKey = __key;
            }
        }
        return equipment;
    }

    @Override
    public void setEquipment(com.miletor.shared.model.Equipment equipment) {
        super.setEquipment(equipment);
        setEquipment((Equipment) equipment);
    }

    public void setEquipment(Equipment equipment) {
        synchronized (this) {
            this.equipment = equipment;
            equipmentId = equipment == null ? null : equipment.getId();
            equipment__resolvedKey = equipmentId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Measurement> getMeasurements() {
        // Unlike the to-one getters, this cache is not tied to the id: changing id leaves the old
        // list in place until resetMeasurements is called.
        if (measurements == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasurementDao targetDao = daoSession.getMeasurementDao();
            // The query runs outside the lock, so two threads may both load; the second check
            // below keeps whichever list was stored first.
            List<Measurement> measurementsNew = targetDao._queryShot_Measurements(id);
            synchronized (this) {
                if(measurements == null) {
                    measurements = measurementsNew;
                }
            }
        }
        // The list holds this package's Measurement class; the unchecked cast returns the same
        // object viewed as a list of the shared interface type.
        return UnsafeCastUtil.cast(measurements);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeasurements() {
        // Synchronized so it cannot interleave with the locked store in getMeasurements.
        measurements = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Each persistence helper needs myDao, which exists only after a non-null session was set.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /**
     * Holds the one unchecked generic cast, so the warning suppression covers only that method;
     * the cast itself checks nothing at run time.
     */
    static class UnsafeCastUtil {
        private UnsafeCastUtil() {
        }

        @SuppressWarnings("unchecked")
        public static <T> T cast(Object o) {
            return (T) o;
        }
    }

}
