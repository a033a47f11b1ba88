/*
 * Holds one PLAYER_CARD_SNAPSHOT row and lazily resolves its links to a Metadata, a Player and an
 * Achievement through the DaoSession it is given. Each link keeps a foreign-key field, a cached
 * object and a resolved key; a getter loads through the target DAO only when the resolved key
 * differs from the current foreign key, and a typed setter updates all three together. The
 * relation getters and the delete, update and refresh shortcuts need __setDaoSession to have been
 * called with a non-null session, and throw DaoException otherwise. The interface-typed setters
 * call the base class setter first and then cast to the android model types.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "PLAYER_CARD_SNAPSHOT".
 */
public class PlayerCardSnapshot extends PlayerCardSnapshotBase implements com.miletor.shared.model.PlayerCardSnapshot {

    /**
     * Null until the row is inserted or loaded; PlayerCardSnapshotDao fills it in from the new row
     * id.
     */
    private Long id;
    private String identifier;
    /**
     * PlayerCardSnapshotDao stores this as milliseconds since the epoch in an INTEGER column.
     */
    private java.util.Date date;
    /** Not-null value. */
    private long metadataId;
    /**
     * Nullable foreign keys; the player and achievement fields below cache the objects loaded for
     * them.
     */
    private Long playerId;
    private Long achievementId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlayerCardSnapshotDao myDao;

    /**
     * metadata__resolvedKey records which metadataId the cached object was loaded for, so changing
     * metadataId through setMetadataId makes the next getMetadata load again.
     */
    private Metadata metadata;
    private Long metadata__resolvedKey;

    private Player player;
    private Long player__resolvedKey;

    private Achievement achievement;
    private Long achievement__resolvedKey;

    public PlayerCardSnapshot() {
    }

    public PlayerCardSnapshot(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that PlayerCardSnapshotDao.readEntity reads from
     * the cursor.
     */
    public PlayerCardSnapshot(Long id, String identifier, java.util.Date date, long metadataId, Long playerId, Long achievementId) {
        this.id = id;
        this.identifier = identifier;
        this.date = date;
        this.metadataId = metadataId;
        this.playerId = playerId;
        this.achievementId = achievementId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null too, so the shortcuts and relation
        // getters then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPlayerCardSnapshotDao() : null;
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

    public Long getAchievementId() {
        return achievementId;
    }

    public void setAchievementId(Long achievementId) {
        this.achievementId = achievementId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Metadata getMetadata() {
        // Example: with metadataId 5 and resolved key 5 the cached object is returned; after
        // setMetadataId(7) the keys differ and Metadata 7 is loaded.
        long __key = this.metadataId;
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            // The load runs outside the lock; only the two cache fields are assigned together
            // inside synchronized.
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
        // The base setter runs before the cast and the null check, so it receives the value even
        // when the typed setter then throws; an argument that is not the android Metadata type
        // fails the cast with ClassCastException.
        super.setMetadata(metadata);
        setMetadata((Metadata) metadata);
    }

    public void setMetadata(Metadata metadata) {
        if (metadata == null) {
            // metadataId is a primitive tied to a NOT NULL column, so this link cannot be cleared.
            throw new DaoException("To-one property 'metadataId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.metadata = metadata;
            // The key and the resolved key get the same id, so the next getMetadata returns this
            // object without a database load.
            metadataId = metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Player getPlayer() {
        Long __key = this.playerId;
        // When playerId is null the resolved key is null as well, so this branch is taken on every
        // call and the DAO is asked again each time.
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
            // Passing null clears the foreign key along with the cached object.
            playerId = player == null ? null : player.getId();
            player__resolvedKey = playerId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Achievement getAchievement() {
        Long __key = this.achievementId;
        // Follows the same resolution rule as getPlayer, against AchievementDao; a null
        // achievementId is likewise never treated as cached.
        if (achievement__resolvedKey == null || !achievement__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AchievementDao targetDao = daoSession.getAchievementDao();
            Achievement achievementNew = targetDao.load(__key);
            synchronized (this) {
                achievement = achievementNew;
            	achievement__resolvedKey = __key;
            }
        }
        return achievement;
    }

    @Override
    public void setAchievement(com.miletor.shared.model.Achievement achievement) {
        super.setAchievement(achievement);
        // Like setPlayer, this runs the base setter first; an argument that is not the android
        // Achievement type fails the cast.
        setAchievement((Achievement) achievement);
    }

    public void setAchievement(Achievement achievement) {
        synchronized (this) {
            this.achievement = achievement;
            achievementId = achievement == null ? null : achievement.getId();
            achievement__resolvedKey = achievementId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession called with a non-null session.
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
        // Writes all current fields to the row that has this entity's id.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads every field from the database row, overwriting any unsaved changes in this
        // object.
        myDao.refresh(this);
    }

}
