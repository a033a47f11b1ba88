/*
 * Holds one equipment row with its metadata and player keys, and loads on demand the related
 * metadata, player, measurements and usages through the DaoSession given to __setDaoSession. The
 * to-one getters cache the loaded object together with the key it was loaded for and load again
 * only when the key field changes; the to-one setters write the related object's id into the key
 * and mark it resolved. The to-many lists are queried by this entity's id on first access and then
 * kept, not refreshed, until the matching reset method clears them. Without a session, any load
 * and delete, update or refresh throws DaoException.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "EQUIPMENT".
 */
public class Equipment extends EquipmentBase implements com.miletor.shared.model.Equipment {

    /**
     * Primary key; also the value the measurement and usage lists are queried by.
     */
    private Long id;
    private String identifier;
    private String name;
    private String type;
    private String address;
    private Integer firmwareVersion;
    private Integer hardwareVersion;
    private Integer usage;
    /** Not-null value. */
    private long metadataId;
    private Long playerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EquipmentDao myDao;

    private Metadata metadata;
    /**
     * Key the cached metadata was loaded for; while it equals metadataId, getMetadata skips the
     * database.
     */
    private Long metadata__resolvedKey;

    private Player player;
    /**
     * Same role for player, compared against playerId.
     */
    private Long player__resolvedKey;

    /**
     * Null means not loaded yet; once set it stays until resetMeasurements, even if the rows
     * change in the database.
     */
    private List<Measurement> measurements;
    /**
     * Same load-once rule as measurements, cleared by resetUsages.
     */
    private List<Usage> usages;

    public Equipment() {
    }

    public Equipment(Long id) {
        this.id = id;
    }

    /**
     * Builds an entity from stored values only; every relation starts unresolved and both lists
     * start unloaded.
     */
    public Equipment(Long id, String identifier, String name, String type, String address, Integer firmwareVersion, Integer hardwareVersion, Integer usage, long metadataId, Long playerId) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.type = type;
        this.address = address;
        this.firmwareVersion = firmwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.usage = usage;
        this.metadataId = metadataId;
        this.playerId = playerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Null clears myDao too, so the entity acts as detached.
        myDao = daoSession != null ? daoSession.getEquipmentDao() : null;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(Integer firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Integer getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(Integer hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public Integer getUsage() {
        return usage;
    }

    public void setUsage(Integer usage) {
        this.usage = usage;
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

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Metadata getMetadata() {
        long __key = this.metadataId;
        // With metadataId 3 and a resolved key of 3 the cached object is returned at once; after
        // setMetadataId(8) the keys differ and row 8 is loaded.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            // A detached entity still returns an object resolved earlier; only a load needs the
            // session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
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
        // Needs this package's Metadata; any other implementation of the interface makes the cast
        // throw ClassCastException.
        setMetadata((Metadata) metadata);
    }

    public void setMetadata(Metadata metadata) {
        // The key is a primitive backed by a NOT NULL column, so null is refused.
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
        // A null playerId with nothing resolved leaves the resolved key null as well, so each call
        // asks the DAO again.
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
            // Clearing the player nulls both the key and the resolved key.
            playerId = player == null ? null : player.getId();
            player__resolvedKey = playerId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Measurement> getMeasurements() {
        // The query runs outside the lock; inside, the list is stored only if still null, so when
        // two threads load at once the first stored list is kept and the other result is dropped.
        if (measurements == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasurementDao targetDao = daoSession.getMeasurementDao();
            // Queried by id, so after setId the cached list still belongs to the old id until
            // resetMeasurements.
            List<Measurement> measurementsNew = targetDao._queryEquipment_Measurements(id);
            synchronized (this) {
                if(measurements == null) {
                    measurements = measurementsNew;
                }
            }
        }
        // Every call returns the same cached list object until a reset.
        return UnsafeCastUtil.cast(measurements);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMeasurements() {
        // Synchronized so a reset cannot interleave with the guarded store in getMeasurements.
        measurements = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Usage> getUsages() {
        if (usages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UsageDao targetDao = daoSession.getUsageDao();
            // Same load-once pattern as measurements, keyed by id through UsageDao.
            List<Usage> usagesNew = targetDao._queryEquipment_Usages(id);
            synchronized (this) {
                if(usages == null) {
                    usages = usagesNew;
                }
            }
        }
        return UnsafeCastUtil.cast(usages);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUsages() {
        usages = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao comes only from __setDaoSession; a freshly constructed entity has none.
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
     * Casts without a check: Java generics are invariant, so a List<Measurement> cannot be
     * returned as a list of the interface type directly, and because type arguments are erased the
     * cast does nothing at runtime.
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
