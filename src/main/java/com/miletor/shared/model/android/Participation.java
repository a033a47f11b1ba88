/*
 * Represents one PARTICIPATION row, which pairs a player id with a session id. Both to-one
 * relations load lazily through a DaoSession that ParticipationDao.attachEntity injects via
 * __setDaoSession. Each cached object is kept together with the key it was loaded for, so changing
 * the foreign key makes the next getter reload it. The typed setters update the object, the key
 * and the cached key in one locked step. delete, update and refresh forward to the session's
 * ParticipationDao and throw DaoException while the entity is detached.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "PARTICIPATION".
 */
public class Participation extends ParticipationBase implements com.miletor.shared.model.Participation {

    private Long id;
    private String identifier;
    /**
     * This is the foreign key ParticipationDao._queryPlayer_Participations filters on; it may be
     * null.
     */
    private Long playerId;
    private Long sessionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ParticipationDao myDao;

    private Player player;
    /**
     * Records which playerId the cached player belongs to. It is null before the first lookup, and
     * also while playerId is null, so in that case every getPlayer call repeats the lookup.
     */
    private Long player__resolvedKey;

    private Session session;
    private Long session__resolvedKey;

    public Participation() {
    }

    public Participation(Long id) {
        this.id = id;
    }

    public Participation(Long id, String identifier, Long playerId, Long sessionId) {
        this.id = id;
        this.identifier = identifier;
        this.playerId = playerId;
        this.sessionId = sessionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getParticipationDao() : null;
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
    public com.miletor.shared.model.Player getPlayer() {
        // The key is read once so that the comparison, the load and the cache stamp all use the
        // same value, even if playerId changes meanwhile.
        Long __key = this.playerId;
        // Example: a player was loaded for key 5, then setPlayerId(7) runs; 5 does not equal 7, so
        // the player is loaded again for 7.
        if (player__resolvedKey == null || !player__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerDao targetDao = daoSession.getPlayerDao();
            Player playerNew = targetDao.load(__key);
            // The load runs outside the lock. Only the pair of assignments is locked, so another
            // thread never sees a player stamped with the wrong key.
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
        // The cast throws ClassCastException for a Player implementation that is not this
        // package's Player.
        setPlayer((Player) player);
    }

    public void setPlayer(Player player) {
        synchronized (this) {
            this.player = player;
            playerId = player == null ? null : player.getId();
            // Stamping the cache with the new id lets the next getPlayer return this object
            // without a query. If the player has no id yet, the stamp is null and the next
            // getPlayer does query.
            player__resolvedKey = playerId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Session getSession() {
        Long __key = this.sessionId;
        // This works like getPlayer: a sessionId different from the stamped key forces a reload.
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
            // Passing null clears both the cached session and sessionId.
            sessionId = session == null ? null : session.getId();
            session__resolvedKey = sessionId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // greenDAO's delete removes the row by this entity's key.
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // update writes every column from the current field values back to the row with this id.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // refresh re-reads the row and overwrites the fields through readEntity.
        myDao.refresh(this);
    }

}
