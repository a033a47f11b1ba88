/*
 * greenDAO-style entity for a player card, holding photo placement (scale and offsets) and a
 * frame, plus a required to-one Metadata reached through metadataId. Metadata is loaded lazily
 * through the attached DaoSession and cached together with the key it was loaded for. delete,
 * update and refresh act through the entity's own DAO. These calls and a first metadata lookup
 * need __setDaoSession to have been called with a live session, or they throw DaoException.
 */
package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

public class PlayerCard extends PlayerCardBase implements com.miletor.shared.model.PlayerCard {

    private Long id;
    private String identifier;
    private String photo;
    private Double photoScale;
    private Double photoXOffset;
    private Double photoYOffset;
    private String frame;
    /**
     * Being a primitive long, this key is always present; it is the foreign key behind
     * getMetadata.
     */
    private long metadataId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlayerCardDao myDao;

    private Metadata metadata;
    /**
     * This is the metadataId the cached metadata was loaded for; null means nothing has been
     * resolved yet.
     */
    private Long metadata__resolvedKey;

    public PlayerCard() {
    }

    public PlayerCard(Long id) {
        this.id = id;
    }

    /**
     * No constructor attaches a DaoSession, so a new card stays detached until __setDaoSession is
     * called.
     */
    public PlayerCard(Long id, String identifier, String photo, Double photoScale, Double photoXOffset, Double photoYOffset, String frame, long metadataId) {
        this.id = id;
        this.identifier = identifier;
        this.photo = photo;
        this.photoScale = photoScale;
        this.photoXOffset = photoXOffset;
        this.photoYOffset = photoYOffset;
        this.frame = frame;
        this.metadataId = metadataId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, update, refresh and an unresolved
        // getMetadata throw.
        myDao = daoSession != null ? daoSession.getPlayerCardDao() : null;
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
    
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
    
    public Double getPhotoScale() {
        return photoScale;
    }

    public void setPhotoScale(Double photoScale) {
        this.photoScale = photoScale;
    }
    
    public Double getPhotoXOffset() {
        return photoXOffset;
    }

    public void setPhotoXOffset(Double photoXOffset) {
        this.photoXOffset = photoXOffset;
    }
    
    public Double getPhotoYOffset() {
        return photoYOffset;
    }

    public void setPhotoYOffset(Double photoYOffset) {
        this.photoYOffset = photoYOffset;
    }
    
    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(long metadataId) {
        this.metadataId = metadataId;
    }

    /** To-one relationship, resolved on first access. */
    public com.miletor.shared.model.Metadata getMetadata() {
        long __key = this.metadataId;
        // The metadata is reloaded when nothing is cached or metadataId has changed since. For
        // example, with 5 cached and metadataId set to 7, it loads row 7.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            // The load runs outside the lock; its result, including null if no row matches, is
            // cached with the key.
            Metadata metadataNew = targetDao.load(__key);
            synchronized (this) {
                metadata = metadataNew;
            	metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    /** Fills the metadata via the base class, then links it as the non-null to-one relationship for metadataId. */
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        // The base class stamps the identifier and type first, and the cast then routes to the
        // overload below that stores the link.
        super.setMetadata(metadata);
        setMetadata((Metadata) metadata);
    }

    public void setMetadata(Metadata metadata) {
        if (metadata == null) {
            throw new DaoException("To-one property 'metadataId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.metadata = metadata;
            // The key, the cached object and the resolved key are set together, so the next
            // getMetadata returns this object without a query.
            metadataId = metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /**
     * Helper for unchecked generic casts from Object.
     */
    static class UnsafeCastUtil {
        /**
         * The cast is unchecked, so a wrong type fails with ClassCastException at the caller's
         * assignment, not inside cast.
         */
        private UnsafeCastUtil() { }

        public static <T> T cast(Object o) {
            return (T) o;
        }
    }
}
