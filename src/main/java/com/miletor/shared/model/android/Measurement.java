package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MEASUREMENT".
 */
public class Measurement extends MeasurementBase implements com.miletor.shared.model.Measurement {

    /**
     * Null until the row is first inserted; updateKeyAfterInsert then writes the generated row id
     * back here.
     */
    private Long id;
    /**
     * Not-null value.
     */
    private String identifier;
    /**
     * Not-null value.
     */
    private java.util.Date date;
    /**
     * Not-null value.
     */
    private String type;
    /**
     * Optional; stored in a nullable REAL column and read back as null when that column is NULL.
     */
    private Double value;
    /**
     * Not-null value.
     */
    private long metadataId;
    /**
     * Not-null value.
     */
    private long equipmentId;
    /**
     * Optional foreign keys; null means the measurement belongs to no session or shot.
     */
    private Long sessionId;
    private Long shotId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient MeasurementDao myDao;

    private Metadata metadata;
    /**
     * Holds the metadataId the cached metadata was loaded for, so changing metadataId makes the
     * next getMetadata reload.
     */
    private Long metadata__resolvedKey;

    private Equipment equipment;
    private Long equipment__resolvedKey;

    private Session session;
    private Long session__resolvedKey;

    private Shot shot;
    private Long shot__resolvedKey;

    public Measurement() {
    }

    public Measurement(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches column indices 0 to 8; MeasurementDao.readEntity relies on it.
     */
    public Measurement(Long id, String identifier, java.util.Date date, String type, Double value, long metadataId, long equipmentId, Long sessionId, Long shotId) {
        this.id = id;
        this.identifier = identifier;
        this.date = date;
        this.type = type;
        this.value = value;
        this.metadataId = metadataId;
        this.equipmentId = equipmentId;
        this.sessionId = sessionId;
        this.shotId = shotId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, after which the relation getters and delete, update
        // and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMeasurementDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Not-null value.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Not-null value.
     */
    public java.util.Date getDate() {
        return date;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setDate(java.util.Date date) {
        this.date = date;
    }

    /**
     * Not-null value.
     */
    public String getType() {
        return type;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setType(String type) {
        this.type = type;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * Not-null value.
     */
    public long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(long metadataId) {
        this.metadataId = metadataId;
    }

    /**
     * Not-null value.
     */
    public long getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(long equipmentId) {
        this.equipmentId = equipmentId;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Long getShotId() {
        return shotId;
    }

    public void setShotId(Long shotId) {
        this.shotId = shotId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public com.miletor.shared.model.Metadata getMetadata() {
        long __key = this.metadataId;
        // Reloads when nothing is cached yet or the key changed since the last load. A load that
        // returns null is cached against its key too, so it is not retried until the key changes.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            // The load runs outside the lock. Only the object and key assignments are paired under
            // it, so a reader never sees one without the other.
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
        // The base call runs first and stamps identifier and type on the argument, so a null
        // argument fails there before the not-null check below.
        super.setMetadata(metadata);
        // Only this package's Metadata is accepted; any other implementation fails this cast after
        // the base call has already modified it.
        setMetadata((Metadata) metadata);
    }

    /**
     * Sets the required to-one relationship and its foreign key; null is rejected.
     */
    public void setMetadata(Metadata metadata) {
        if (metadata == null) {
            throw new DaoException("To-one property 'metadataId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.metadata = metadata;
            // Setting the resolved key to the new id marks the cache valid, so the next
            // getMetadata does no load.
            metadataId = this.metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public com.miletor.shared.model.Equipment getEquipment() {
        long __key = this.equipmentId;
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

    /**
     * Sets the required to-one relationship and its foreign key; null is rejected.
     */
    public void setEquipment(Equipment equipment) {
        if (equipment == null) {
            throw new DaoException("To-one property 'equipmentId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.equipment = equipment;
            equipmentId = this.equipment.getId();
            equipment__resolvedKey = equipmentId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public com.miletor.shared.model.Session getSession() {
        // While sessionId is null, session__resolvedKey is null too, so every call passes the
        // check and loads with a null key.
        Long __key = this.sessionId;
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

    /**
     * Sets the optional to-one relationship and its foreign key.
     */
    public void setSession(Session session) {
        synchronized (this) {
            this.session = session;
            // Passing null clears the foreign key along with the cached object.
            sessionId = session == null ? null : session.getId();
            session__resolvedKey = sessionId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public com.miletor.shared.model.Shot getShot() {
        Long __key = this.shotId;
        if (shot__resolvedKey == null || !shot__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShotDao targetDao = daoSession.getShotDao();
            Shot shotNew = targetDao.load(__key);
            synchronized (this) {
                shot = shotNew;
                shot__resolvedKey = __key;
            }
        }
        return shot;
    }

    @Override
    public void setShot(com.miletor.shared.model.Shot shot) {
        super.setShot(shot);
        setShot((Shot) shot);
    }

    /**
     * Sets the optional to-one relationship and its foreign key.
     */
    public void setShot(Shot shot) {
        synchronized (this) {
            this.shot = shot;
            shotId = shot == null ? null : shot.getId();
            shot__resolvedKey = shotId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires an entity attached through the DAO; a detached one throws instead of writing.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Helper for unchecked casts.
     */
    static class UnsafeCastUtil {
        private UnsafeCastUtil() {
        }

        /**
         * Unchecked because of erasure; a wrong type fails at the caller's assignment, not here.
         */
        public static <T> T cast(Object o) {
            return (T) o;
        }
    }

}
