/*
 * Holds one USAGE row that links an equipment id and a session id, and resolves both links to
 * entities lazily through the DaoSession that UsageDao supplies on attach. Each relation has its
 * own cached object and resolved key, updated together under a lock. A cache is reused only while
 * its resolved key equals the current foreign key. Without a session, resolving a relation whose
 * key has changed throws DaoException, and so do delete, update and refresh.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "USAGE".
 */
public class Usage extends UsageBase implements com.miletor.shared.model.Usage {

    private Long id;
    private String identifier;
    private Long equipmentId;
    private Long sessionId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UsageDao myDao;

    private Equipment equipment;
    /**
     * The key the cached equipment was loaded for; null means unresolved.
     */
    private Long equipment__resolvedKey;

    private Session session;
    /**
     * Plays the same role for the session relation.
     */
    private Long session__resolvedKey;

    public Usage() {
    }

    public Usage(Long id) {
        this.id = id;
    }

    public Usage(Long id, String identifier, Long equipmentId, Long sessionId) {
        this.id = id;
        this.identifier = identifier;
        this.equipmentId = equipmentId;
        this.sessionId = sessionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, clearing myDao as well.
        myDao = daoSession != null ? daoSession.getUsageDao() : null;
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

    public Long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Equipment getEquipment() {
        Long __key = this.equipmentId;
        // Loads when nothing was resolved yet or equipmentId has changed. If equipmentId is null,
        // the resolved key stays null, so every call loads again.
        if (equipment__resolvedKey == null || !equipment__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EquipmentDao targetDao = daoSession.getEquipmentDao();
            // The load happens outside the lock; concurrent callers may each load, and the last
            // one to enter the block wins.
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
        // The cast picks the overload below rather than recursing. An Equipment from another
        // implementation fails here with ClassCastException.
        setEquipment((Equipment) equipment);
    }

    public void setEquipment(Equipment equipment) {
        synchronized (this) {
            this.equipment = equipment;
            // The foreign key and the resolved key both take the new equipment's id, so
            // getEquipment returns this object without loading. A null equipment clears both.
            equipmentId = equipment == null ? null : equipment.getId();
            equipment__resolvedKey = equipmentId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Session getSession() {
        Long __key = this.sessionId;
        // Same rule as getEquipment, applied to sessionId and the session cache.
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
            // Rewrites sessionId and the resolved key together under the lock, as setEquipment
            // does for its relation.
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
