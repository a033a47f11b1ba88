/*
 * Holds one SUMMARY row's counts and a player foreign key, and loads the player lazily through the
 * DaoSession that SummaryDao supplies when it attaches the entity. Until __setDaoSession runs with
 * a session, getPlayer with an unresolved key throws DaoException, and so do delete, update and
 * refresh. playerId, player and player__resolvedKey change together under a lock, so a cached
 * player is reused only while its key still equals playerId.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "SUMMARY".
 */
public class Summary extends SummaryBase implements com.miletor.shared.model.Summary {

    private Long id;
    private Integer makes;
    private Integer sessions;
    private Integer shots;
    private Integer wbr;
    private Long playerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SummaryDao myDao;

    private Player player;
    /**
     * The key the cached player was loaded for; null means nothing has been resolved yet.
     */
    private Long player__resolvedKey;

    public Summary() {
    }

    public Summary(Long id) {
        this.id = id;
    }

    public Summary(Long id, Integer makes, Integer sessions, Integer shots, Integer wbr, Long playerId) {
        this.id = id;
        this.makes = makes;
        this.sessions = sessions;
        this.shots = shots;
        this.wbr = wbr;
        this.playerId = playerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity by clearing myDao as well.
        myDao = daoSession != null ? daoSession.getSummaryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMakes() {
        return makes;
    }

    public void setMakes(Integer makes) {
        this.makes = makes;
    }

    public Integer getSessions() {
        return sessions;
    }

    public void setSessions(Integer sessions) {
        this.sessions = sessions;
    }

    public Integer getShots() {
        return shots;
    }

    public void setShots(Integer shots) {
        this.shots = shots;
    }

    public Integer getWbr() {
        return wbr;
    }

    public void setWbr(Integer wbr) {
        this.wbr = wbr;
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
        // Reloads when nothing was resolved yet or playerId has changed since. If playerId is
        // null, the resolved key stays null, so every call loads again.
        if (player__resolvedKey == null || !player__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerDao targetDao = daoSession.getPlayerDao();
            // The load runs outside the lock, so two threads may both load; the last one to take
            // the lock sets the cache.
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
        // The cast selects the overload below instead of recursing. A Player from another
        // implementation of the interface fails here with ClassCastException.
        setPlayer((Player) player);
    }

    public void setPlayer(Player player) {
        synchronized (this) {
            this.player = player;
            // Sets both the foreign key and the resolved key to the new player's id, so the next
            // getPlayer returns this object without a database load. A null player clears both.
            playerId = player == null ? null : player.getId();
            player__resolvedKey = playerId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session.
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
