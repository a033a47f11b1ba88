/*
 * Holds one GAME_DATA row: an identifier, a date, a type string and a text payload, optionally
 * tied to a Session. GameDataDao fills it and calls __setDaoSession when attaching it. getSession
 * loads the target on first access and caches it next to the key it was loaded for; setSession
 * updates the object, sessionId and that key together. delete, update and refresh go through the
 * session's GameDataDao and throw DaoException while no session is set.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "GAME_DATA".
 */
public class GameData extends GameDataBase implements com.miletor.shared.model.GameData {

    private Long id;
    private String identifier;
    private java.util.Date date;
    private String type;
    private String payload;
    private Long sessionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GameDataDao myDao;

    /**
     * Cached Session for sessionId, current only while session__resolvedKey equals sessionId.
     */
    private Session session;
    private Long session__resolvedKey;

    public GameData() {
    }

    public GameData(Long id) {
        this.id = id;
    }

    public GameData(Long id, String identifier, java.util.Date date, String type, String payload, Long sessionId) {
        this.id = id;
        this.identifier = identifier;
        this.date = date;
        this.type = type;
        this.payload = payload;
        this.sessionId = sessionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also leaves myDao null, which the active-entity methods reject.
        myDao = daoSession != null ? daoSession.getGameDataDao() : null;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Session getSession() {
        Long __key = this.sessionId;
        // Example: the cache was loaded for session 4 and setSessionId(9) is then called; the key
        // no longer matches, so Session 9 is loaded. A null sessionId keeps the cached key null,
        // so each call returns to the DAO and requires a session.
        if (session__resolvedKey == null || !session__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SessionDao targetDao = daoSession.getSessionDao();
            Session sessionNew = targetDao.load(__key);
            // Only the paired assignment of the object and its key is locked; the load itself
            // happens before it.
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
        // Casting selects the package-local overload below rather than recursing into this method;
        // a Session from another implementation fails with ClassCastException.
        setSession((Session) session);
    }

    public void setSession(Session session) {
        synchronized (this) {
            this.session = session;
            // A null session is allowed and clears sessionId; otherwise the session's id becomes
            // both sessionId and the cached key, so getSession returns this object without
            // loading.
            sessionId = session == null ? null : session.getId();
            session__resolvedKey = sessionId;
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
