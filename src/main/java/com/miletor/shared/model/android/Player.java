package com.miletor.shared.model.android;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "PLAYER".
 */
public class Player extends PlayerBase implements com.miletor.shared.model.Player {

    private Long id;
    private String identifier;
    private String name;
    private String email;
    private String password;
    private String gender;
    private Integer height;
    private java.util.Date dateOfBirth;
    private String jerseyNumber;
    /** Not-null value. */
    private long metadataId;
    private Long playerCardId;
    private Long summaryId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlayerDao myDao;

    private Metadata metadata;
    private Long metadata__resolvedKey;

    private PlayerCard playerCard;
    private Long playerCard__resolvedKey;

    private Summary summary;
    private Long summary__resolvedKey;

    private List<Achievement> achievements;
    private List<Equipment> equipments;
    private List<Fingerprint> fingerprints;
    private List<Participation> participations;
    private List<PlayerCardSnapshot> playerCardSnapshots;
    private List<ServiceToken> serviceTokens;
    private List<Shot> shots;
    private List<UserProperty> userProperties;

    public Player() {
    }

    public Player(Long id) {
        this.id = id;
    }

    public Player(Long id, String identifier, String name, String email, String password, String gender, Integer height, java.util.Date dateOfBirth, String jerseyNumber, long metadataId, Long playerCardId, Long summaryId) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.email = email;
        this.password = password;
        this.gender = gender;
        this.height = height;
        this.dateOfBirth = dateOfBirth;
        this.jerseyNumber = jerseyNumber;
        this.metadataId = metadataId;
        this.playerCardId = playerCardId;
        this.summaryId = summaryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPlayerDao() : null;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public java.util.Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(java.util.Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getJerseyNumber() {
        return jerseyNumber;
    }

    public void setJerseyNumber(String jerseyNumber) {
        this.jerseyNumber = jerseyNumber;
    }

    /** Not-null value. */
    public long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(long metadataId) {
        this.metadataId = metadataId;
    }

    public Long getPlayerCardId() {
        return playerCardId;
    }

    public void setPlayerCardId(Long playerCardId) {
        this.playerCardId = playerCardId;
    }

    public Long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Metadata getMetadata() {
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
    public void setMetadata(com.miletor.shared.model.Metadata metadata) {
        super.setMetadata(metadata);
        setMetadata((Metadata) metadata);
    }

    public void setMetadata(Metadata metadata) {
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
    public com.miletor.shared.model.PlayerCard getPlayerCard() {
        Long __key = this.playerCardId;
        if (playerCard__resolvedKey == null || !playerCard__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerCardDao targetDao = daoSession.getPlayerCardDao();
            PlayerCard playerCardNew = targetDao.load(__key);
            synchronized (this) {
                playerCard = playerCardNew;
            	playerCard__resolvedKey = __key;
            }
        }
        return playerCard;
    }

    @Override
    public void setPlayerCard(com.miletor.shared.model.PlayerCard playerCard) {
        super.setPlayerCard(playerCard);
        setPlayerCard((PlayerCard) playerCard);
    }

    public void setPlayerCard(PlayerCard playerCard) {
        synchronized (this) {
            this.playerCard = playerCard;
            playerCardId = playerCard == null ? null : playerCard.getId();
            playerCard__resolvedKey = playerCardId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public com.miletor.shared.model.Summary getSummary() {
        Long __key = this.summaryId;
        if (summary__resolvedKey == null || !summary__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SummaryDao targetDao = daoSession.getSummaryDao();
            Summary summaryNew = targetDao.load(__key);
            synchronized (this) {
                summary = summaryNew;
            	summary__resolvedKey = __key;
            }
        }
        return summary;
    }

    @Override
    public void setSummary(com.miletor.shared.model.Summary summary) {
        super.setSummary(summary);
        setSummary((Summary) summary);
    }

    public void setSummary(Summary summary) {
        synchronized (this) {
            this.summary = summary;
            summaryId = summary == null ? null : summary.getId();
            summary__resolvedKey = summaryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Achievement> getAchievements() {
        if (achievements == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AchievementDao targetDao = daoSession.getAchievementDao();
            List<Achievement> achievementsNew = targetDao._queryPlayer_Achievements(id);
            synchronized (this) {
                if(achievements == null) {
                    achievements = achievementsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(achievements);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAchievements() {
        achievements = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Equipment> getEquipments() {
        if (equipments == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EquipmentDao targetDao = daoSession.getEquipmentDao();
            List<Equipment> equipmentsNew = targetDao._queryPlayer_Equipments(id);
            synchronized (this) {
                if(equipments == null) {
                    equipments = equipmentsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(equipments);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetEquipments() {
        equipments = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Fingerprint> getFingerprints() {
        if (fingerprints == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FingerprintDao targetDao = daoSession.getFingerprintDao();
            List<Fingerprint> fingerprintsNew = targetDao._queryPlayer_Fingerprints(id);
            synchronized (this) {
                if(fingerprints == null) {
                    fingerprints = fingerprintsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(fingerprints);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFingerprints() {
        fingerprints = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Participation> getParticipations() {
        if (participations == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParticipationDao targetDao = daoSession.getParticipationDao();
            List<Participation> participationsNew = targetDao._queryPlayer_Participations(id);
            synchronized (this) {
                if(participations == null) {
                    participations = participationsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(participations);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetParticipations() {
        participations = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.PlayerCardSnapshot> getPlayerCardSnapshots() {
        if (playerCardSnapshots == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerCardSnapshotDao targetDao = daoSession.getPlayerCardSnapshotDao();
            List<PlayerCardSnapshot> playerCardSnapshotsNew = targetDao._queryPlayer_PlayerCardSnapshots(id);
            synchronized (this) {
                if(playerCardSnapshots == null) {
                    playerCardSnapshots = playerCardSnapshotsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(playerCardSnapshots);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPlayerCardSnapshots() {
        playerCardSnapshots = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.ServiceToken> getServiceTokens() {
        if (serviceTokens == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ServiceTokenDao targetDao = daoSession.getServiceTokenDao();
            List<ServiceToken> serviceTokensNew = targetDao._queryPlayer_ServiceTokens(id);
            synchronized (this) {
                if(serviceTokens == null) {
                    serviceTokens = serviceTokensNew;
                }
            }
        }
        return UnsafeCastUtil.cast(serviceTokens);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetServiceTokens() {
        serviceTokens = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.Shot> getShots() {
        if (shots == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShotDao targetDao = daoSession.getShotDao();
            List<Shot> shotsNew = targetDao._queryPlayer_Shots(id);
            synchronized (this) {
                if(shots == null) {
                    shots = shotsNew;
                }
            }
        }
        return UnsafeCastUtil.cast(shots);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetShots() {
        shots = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<com.miletor.shared.model.UserProperty> getUserProperties() {
        if (userProperties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserPropertyDao targetDao = daoSession.getUserPropertyDao();
            List<UserProperty> userPropertiesNew = targetDao._queryPlayer_UserProperties(id);
            synchronized (this) {
                if(userProperties == null) {
                    userProperties = userPropertiesNew;
                }
            }
        }
        return UnsafeCastUtil.cast(userProperties);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserProperties() {
        userProperties = null;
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

    static class UnsafeCastUtil {
        private UnsafeCastUtil() {
        }

        @SuppressWarnings("unchecked")
        public static <T> T cast(Object o) {
            return (T) o;
        }
    }

}
