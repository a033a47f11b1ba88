/*
 * Holds one named string value of a player as a USER_PROPERTY row and loads that player lazily
 * through the DAO session. The session arrives through __setDaoSession when the DAO attaches the
 * entity. Without a session, resolving a changed key and the delete, update and refresh calls
 * throw DaoException. player and player__resolvedKey cache the loaded player and the playerId it
 * was loaded for.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "USER_PROPERTY".
 */
public class UserProperty extends UserPropertyBase implements com.miletor.shared.model.UserProperty {

    private Long id;
    private String name;
    private String value;
    private Long playerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserPropertyDao myDao;

    private Player player;
    /**
     * Compared with playerId by getPlayer to tell whether the cached player is stale.
     */
    private Long player__resolvedKey;

    public UserProperty() {
    }

    public UserProperty(Long id) {
        this.id = id;
    }

    public UserProperty(Long id, String name, String value, Long playerId) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.playerId = playerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getUserPropertyDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Long playerId) {
        this.playerId = playerId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Player getPlayer() {
        Long __key = this.playerId;
        // Reloads when nothing was resolved yet or playerId has changed; resolved 5 with playerId
        // now 7 loads player 7, while 7 and 7 returns the cache without a query.
        if (player__resolvedKey == null || !player__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerDao targetDao = daoSession.getPlayerDao();
            Player playerNew = targetDao.load(__key);
            // The load runs outside the lock; only the object and its key are written together.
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
        // The cast fails with ClassCastException for any implementation other than this package's
        // Player.
        setPlayer((Player) player);
    }

    public void setPlayer(Player player) {
        synchronized (this) {
            this.player = player;
            // Also marks the new key as resolved, so getPlayer returns this object without a
            // query; null clears both.
            playerId = player == null ? null : player.getId();
            player__resolvedKey = playerId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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

}
