/*
 * Holds one achievement row: its plain columns, a required metadata key, optional player and
 * session keys, and the related objects loaded from those keys. AchievementDao builds it from a
 * cursor and hands it a DaoSession through __setDaoSession; that session lets the relation getters
 * load rows and lets delete, update and refresh run. Each to-one getter keeps the loaded object
 * together with the key it was loaded for, and goes back to the database only when the key field
 * has changed since. The setters that take a related object write its id into the key field and
 * mark it resolved, so the next getter returns that object without a load.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "ACHIEVEMENT".
 */
public class Achievement extends AchievementBase implements com.miletor.shared.model.Achievement {

    /**
     * Primary key; the DAO writes the new row id here after an insert.
     */
    private Long id;
    private String identifier;
    private String uuid;
    private java.util.Date date;
    private String module;
    private Double goal;
    private String type;
    private Integer difficulty;
    private Integer level;
    private Boolean achieved;
    private String config;
    /** Not-null value. */
    private long metadataId;
    private Long playerId;
    private Long sessionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AchievementDao myDao;

    /**
     * Last metadata loaded by getMetadata or given to setMetadata.
     */
    private Metadata metadata;
    /**
     * Key the cached metadata belongs to; null means nothing is cached yet, and any value unequal
     * to metadataId makes getMetadata load again.
     */
    private Long metadata__resolvedKey;

    private Player player;
    /**
     * Same role as metadata__resolvedKey, compared against playerId.
     */
    private Long player__resolvedKey;

    private Session session;
    /**
     * Same role as metadata__resolvedKey, compared against sessionId.
     */
    private Long session__resolvedKey;

    public Achievement() {
    }

    public Achievement(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order the DAO reads, from id at cursor offset 0 to
     * sessionId at offset 13; no relation is loaded here.
     */
    public Achievement(Long id, String identifier, String uuid, java.util.Date date, String module, Double goal, String type, Integer difficulty, Integer level, Boolean achieved, String config, long metadataId, Long playerId, Long sessionId) {
        this.id = id;
        this.identifier = identifier;
        this.uuid = uuid;
        this.date = date;
        this.module = module;
        this.goal = goal;
        this.type = type;
        this.difficulty = difficulty;
        this.level = level;
        this.achieved = achieved;
        this.config = config;
        this.metadataId = metadataId;
        this.playerId = playerId;
        this.sessionId = sessionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Called with null, this also clears myDao, leaving the entity detached, so delete,
        // update, refresh and any relation load throw DaoException.
        myDao = daoSession != null ? daoSession.getAchievementDao() : null;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Double getGoal() {
        return goal;
    }

    public void setGoal(Double goal) {
        this.goal = goal;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getAchieved() {
        return achieved;
    }

    public void setAchieved(Boolean achieved) {
        this.achieved = achieved;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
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

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Metadata getMetadata() {
        // Boxed to Long by the equals below; with metadataId 5 and a resolved key of 5 the cached
        // object is returned, while after setMetadataId(7) the keys differ and row 7 is loaded.
        long __key = this.metadataId;
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            // Only a load needs the session, so a detached entity still returns an object resolved
            // earlier.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            // The load runs outside the lock; only the object and its key are written under it, so
            // they change together.
            Metadata metadataNew = targetDao.load(__key);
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
        // The cast needs this package's Metadata; any other implementation of the interface makes
        // it throw ClassCastException.
        setMetadata((Metadata) metadata);
    }

    public void setMetadata(Metadata metadata) {
        // metadataId is a primitive and its column is NOT NULL, so clearing this relation is
        // refused rather than stored.
        if (metadata == null) {
            throw new DaoException("To-one property 'metadataId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.metadata = metadata;
            // Setting the resolved key to the new id lets getMetadata return this object without a
            // database load.
            metadataId = metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Player getPlayer() {
        Long __key = this.playerId;
        // When playerId is null and nothing was resolved, the resolved key is null as well, so
        // this branch is taken on every call and the DAO is asked again.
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
        // Same cast rule as setMetadata: only this package's Player passes.
        setPlayer((Player) player);
    }

    public void setPlayer(Player player) {
        synchronized (this) {
            this.player = player;
            // Passing null clears both the key and the resolved key.
            playerId = player == null ? null : player.getId();
            player__resolvedKey = playerId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Session getSession() {
        Long __key = this.sessionId;
        // Same caching as getPlayer: a load happens only when sessionId differs from the key of
        // the cached session.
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
        // Same cast rule as setMetadata: only this package's Session passes.
        setSession((Session) session);
    }

    public void setSession(Session session) {
        synchronized (this) {
            this.session = session;
            sessionId = session == null ? null : session.getId();
            session__resolvedKey = sessionId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, which AchievementDao.attachEntity calls; an entity
        // made with a constructor has none until then.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Same precondition as delete.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Overwrites the fields from the stored row, so changes not yet saved are lost.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
