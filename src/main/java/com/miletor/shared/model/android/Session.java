package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Generated entity whose relations load lazily through the attached DaoSession. Any relation
 * access, delete, update or refresh on a detached instance throws DaoException.
 */
public class Session extends SessionBase implements com.miletor.shared.model.Session {

    private Long id;
    private String identifier;
    private String module;
    private Integer submodule;
    private java.util.Date date;
    private Integer duration;
    private Integer courtType;
    private Integer difficulty;
    private Double longitude;
    private Double latitude;
    private String score;
    private Long wbr;
    private Long venueId;
    /**
     * Primitive, so it can never be null; it stays 0 until set from a constructor, setMetadataId
     * or setMetadata.
     */
    private long metadataId;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SessionDao myDao;

    private Venue venue;
    /**
     * Key the cached venue was loaded for. getVenue compares it with venueId to decide whether the
     * cache is stale.
     */
    private Long venue__resolvedKey;

    private Metadata metadata;
    private Long metadata__resolvedKey;

    private List<Participation> participations;

    private List<Usage> usages;

    private List<Shot> shots;

    private List<Measurement> measurements;

    private List<GameData> gameDatas;

    private List<Achievement> achievements;


    public Session() {
    }

    public Session(Long id) {
        this.id = id;
    }

    /**
     * Sets only the column values; no relation is resolved until its getter is first called.
     */
    public Session(Long id, String identifier, String module, Integer submodule, java.util.Date date, Integer duration, Integer courtType, Integer difficulty, Double longitude, Double latitude, String score, Long wbr, Long venueId, long metadataId) {
        this.id = id;
        this.identifier = identifier;
        this.module = module;
        this.submodule = submodule;
        this.date = date;
        this.duration = duration;
        this.courtType = courtType;
        this.difficulty = difficulty;
        this.longitude = longitude;
        this.latitude = latitude;
        this.score = score;
        this.wbr = wbr;
        this.venueId = venueId;
        this.metadataId = metadataId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null as well, so delete, update and
        // refresh start throwing.
        myDao = daoSession != null ? daoSession.getSessionDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getModule() {
        return module;
    }

    @Override
    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public Integer getSubmodule() {
        return submodule;
    }

    @Override
    public void setSubmodule(Integer submodule) {
        this.submodule = submodule;
    }

    @Override
    public java.util.Date getDate() {
        return date;
    }

    @Override
    public void setDate(java.util.Date date) {
        this.date = date;
    }

    @Override
    public Integer getDuration() {
        return duration;
    }

    @Override
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @Override
    public Integer getCourtType() {
        return courtType;
    }

    @Override
    public void setCourtType(Integer courtType) {
        this.courtType = courtType;
    }

    @Override
    public Integer getDifficulty() {
        return difficulty;
    }

    @Override
    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getScore() {
        return score;
    }

    @Override
    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public Long getWbr() {
        return wbr;
    }

    @Override
    public void setWbr(Long wbr) {
        this.wbr = wbr;
    }

    public Long getVenueId() {
        return venueId;
    }

    public void setVenueId(Long venueId) {
        this.venueId = venueId;
    }

    /**
     * Not-null value.
     */
    @Override
    public long getMetadataId() {
        return metadataId;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setMetadataId(long metadataId) {
        this.metadataId = metadataId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public com.miletor.shared.model.Venue getVenue() {
        Long __key = this.venueId;
        // Reloads whenever venueId has changed since the last resolution. While venueId is null
        // the resolved key also stays null, so every call goes through the load again.
        if (venue__resolvedKey == null || !venue__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VenueDao targetDao = daoSession.getVenueDao();
            // The load runs outside the lock; the lock only keeps the venue and its key in step.
            Venue venueNew = targetDao.load(__key);
            synchronized (this) {
                venue = venueNew;
            	venue__resolvedKey = __key;
            }
        }
        return venue;
    }

    @Override
    public void setVenue(com.miletor.shared.model.Venue val) {
        super.setVenue(val);
        // The cast requires val to be this package's Venue; any other implementation throws
        // ClassCastException.
        setVenue((Venue) val);
    }


    public void setVenue(Venue venue) {
        synchronized (this) {
            this.venue = venue;
            // Clearing the venue also clears venueId. Setting the resolved key to match stops the
            // next getVenue from reloading.
            venueId = venue == null ? null : venue.getId();
            venue__resolvedKey = venueId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public com.miletor.shared.model.Metadata getMetadata() {
        // Boxed for the equals check below; with the default 0 the lookup is by key 0.
        long __key = this.metadataId;
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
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
    public void setMetadata(com.miletor.shared.model.Metadata val) {
        // The base hook stamps identifier and type onto the metadata before it is linked. A null
        // val fails there with NullPointerException before reaching the not-null check.
        super.setMetadata(val);
        setMetadata((Metadata) val);
    }


    public void setMetadata(Metadata metadata) {
        // metadataId is a primitive column and cannot represent "no metadata".
        if (metadata == null) {
            throw new DaoException("To-one property 'metadataId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.metadata = metadata;
            metadataId = metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<com.miletor.shared.model.Participation> getParticipations() {
        // Loaded once by this session's id and cached until resetParticipations. The query runs
        // outside the lock; the re-check inside keeps the first list if two threads load at once.
        if (participations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParticipationDao targetDao = daoSession.getParticipationDao();
            List<Participation> participationsNew = targetDao._querySession_Participations(id);
            synchronized (this) {
                if(participations == null) {
                    participations = participationsNew;
                }
            }
        }
        // Returns the cached list itself, not a copy. Additions made through it, as the
        // SessionBase add methods do, change only this in-memory cache.
        return UnsafeCastUtil.cast(participations);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetParticipations() {
        // Only drops the cache; rows already written are untouched.
        participations = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<com.miletor.shared.model.Usage> getUsages() {
        // Same lazy load-and-cache pattern as getParticipations, keyed by this session's id.
        if (usages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UsageDao targetDao = daoSession.getUsageDao();
            List<Usage> usagesNew = targetDao._querySession_Usages(id);
            synchronized (this) {
                if(usages == null) {
                    usages = usagesNew;
                }
            }
        }
        return UnsafeCastUtil.cast(usages);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetUsages() {
        usages = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<com.miletor.shared.model.Shot> getShots() {
        // Same lazy load-and-cache pattern as getParticipations; SessionBase.addShot relies on
        // this cached list for its duplicate check.
        if (shots == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShotDao targetDao = daoSession.getShotDao();
            List<Shot> shotsNew = targetDao._querySession_Shots(id);
            synchronized (this) {
                if(shots == null) {
                    shots = shotsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(shots);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetShots() {
        shots = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<com.miletor.shared.model.Measurement> getMeasurements() {
        // Same lazy load-and-cache pattern as getParticipations.
        if (measurements == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MeasurementDao targetDao = daoSession.getMeasurementDao();
            List<Measurement> measurementsNew = targetDao._querySession_Measurements(id);
            synchronized (this) {
                if(measurements == null) {
                    measurements = measurementsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(measurements);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMeasurements() {
        measurements = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<com.miletor.shared.model.GameData> getGameDatas() {
        // Same lazy load-and-cache pattern as getParticipations.
        if (gameDatas == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GameDataDao targetDao = daoSession.getGameDataDao();
            List<GameData> gameDatasNew = targetDao._querySession_GameDatas(id);
            synchronized (this) {
                if(gameDatas == null) {
                    gameDatas = gameDatasNew;
                }
            }
        }
        return UnsafeCastUtil.cast(gameDatas);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetGameDatas() {
        gameDatas = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<com.miletor.shared.model.Achievement> getAchievements() {
        // Same lazy load-and-cache pattern as getParticipations.
        if (achievements == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AchievementDao targetDao = daoSession.getAchievementDao();
            List<Achievement> achievementsNew = targetDao._querySession_Achievements(id);
            synchronized (this) {
                if(achievements == null) {
                    achievements = achievementsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(achievements);
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAchievements() {
        achievements = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Works only after __setDaoSession was given a non-null session.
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
     * Unchecked cast helper used to expose the entity lists through their interface types.
     */
    static class UnsafeCastUtil{
        private UnsafeCastUtil() {}

        @SuppressWarnings("unchecked")
        public static <T> T cast(Object o) {
            return (T)o;
        }
    }
}
