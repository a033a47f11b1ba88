/*
 * Builds one greenDAO session over an open database. For each of the eighteen entity DAOs, it
 * copies the shared DaoConfig from the master's map, gives the copy an identity scope of the
 * requested type, builds the DAO on that copy and registers it under its entity class. The DAOs
 * share this session's caches but not those of other sessions made from the same DaoMaster.
 * Callers get a DaoSession through DaoMaster.newSession, use the getters or the inherited
 * entity-based methods, and call clear to drop cached entities.
 */
package com.miletor.shared.model.android;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope, which
     * clear empties.
     */
    private final DaoConfig sequenceImplDaoConfig;
    private final DaoConfig metadataDaoConfig;
    private final DaoConfig playerCardDaoConfig;
    private final DaoConfig playerDaoConfig;
    private final DaoConfig serviceTokenDaoConfig;
    private final DaoConfig userPropertyDaoConfig;
    private final DaoConfig fingerprintDaoConfig;
    private final DaoConfig equipmentDaoConfig;
    private final DaoConfig venueDaoConfig;
    private final DaoConfig sessionDaoConfig;
    private final DaoConfig participationDaoConfig;
    private final DaoConfig usageDaoConfig;
    private final DaoConfig shotDaoConfig;
    private final DaoConfig measurementDaoConfig;
    private final DaoConfig gameDataDaoConfig;
    private final DaoConfig summaryDaoConfig;
    private final DaoConfig achievementDaoConfig;
    private final DaoConfig playerCardSnapshotDaoConfig;

    /**
     * Created once in the constructor and bound to this session; the getters hand out these same
     * instances.
     */
    private final SequenceImplDao sequenceImplDao;
    private final MetadataDao metadataDao;
    private final PlayerCardDao playerCardDao;
    private final PlayerDao playerDao;
    private final ServiceTokenDao serviceTokenDao;
    private final UserPropertyDao userPropertyDao;
    private final FingerprintDao fingerprintDao;
    private final EquipmentDao equipmentDao;
    private final VenueDao venueDao;
    private final SessionDao sessionDao;
    private final ParticipationDao participationDao;
    private final UsageDao usageDao;
    private final ShotDao shotDao;
    private final MeasurementDao measurementDao;
    private final GameDataDao gameDataDao;
    private final SummaryDao summaryDao;
    private final AchievementDao achievementDao;
    private final PlayerCardSnapshotDao playerCardSnapshotDao;

    /**
     * Every DAO class used below must be a key in daoConfigMap; otherwise get returns null and the
     * clone call throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that every DAO and the inherited transaction helpers run against.
        super(db);

        // clone gives this session its own config, so initIdentityScope does not replace the scope
        // seen by the master or other sessions; e.g. two sessions from one master each load Player
        // 5 into separate caches and may return different objects.
        sequenceImplDaoConfig = daoConfigMap.get(SequenceImplDao.class).clone();
        // For IdentityScopeType.Session greenDAO sets up an entity cache keyed by primary key; for
        // None it leaves the scope null.
        sequenceImplDaoConfig.initIdentityScope(type);

        metadataDaoConfig = daoConfigMap.get(MetadataDao.class).clone();
        metadataDaoConfig.initIdentityScope(type);

        playerCardDaoConfig = daoConfigMap.get(PlayerCardDao.class).clone();
        playerCardDaoConfig.initIdentityScope(type);

        playerDaoConfig = daoConfigMap.get(PlayerDao.class).clone();
        playerDaoConfig.initIdentityScope(type);

        serviceTokenDaoConfig = daoConfigMap.get(ServiceTokenDao.class).clone();
        serviceTokenDaoConfig.initIdentityScope(type);

        userPropertyDaoConfig = daoConfigMap.get(UserPropertyDao.class).clone();
        userPropertyDaoConfig.initIdentityScope(type);

        fingerprintDaoConfig = daoConfigMap.get(FingerprintDao.class).clone();
        fingerprintDaoConfig.initIdentityScope(type);

        equipmentDaoConfig = daoConfigMap.get(EquipmentDao.class).clone();
        equipmentDaoConfig.initIdentityScope(type);

        venueDaoConfig = daoConfigMap.get(VenueDao.class).clone();
        venueDaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        participationDaoConfig = daoConfigMap.get(ParticipationDao.class).clone();
        participationDaoConfig.initIdentityScope(type);

        usageDaoConfig = daoConfigMap.get(UsageDao.class).clone();
        usageDaoConfig.initIdentityScope(type);

        shotDaoConfig = daoConfigMap.get(ShotDao.class).clone();
        shotDaoConfig.initIdentityScope(type);

        measurementDaoConfig = daoConfigMap.get(MeasurementDao.class).clone();
        measurementDaoConfig.initIdentityScope(type);

        gameDataDaoConfig = daoConfigMap.get(GameDataDao.class).clone();
        gameDataDaoConfig.initIdentityScope(type);

        summaryDaoConfig = daoConfigMap.get(SummaryDao.class).clone();
        summaryDaoConfig.initIdentityScope(type);

        achievementDaoConfig = daoConfigMap.get(AchievementDao.class).clone();
        achievementDaoConfig.initIdentityScope(type);

        playerCardSnapshotDaoConfig = daoConfigMap.get(PlayerCardSnapshotDao.class).clone();
        playerCardSnapshotDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is scoped; each gets its scoped copy and this
        // session as owner.
        sequenceImplDao = new SequenceImplDao(sequenceImplDaoConfig, this);
        metadataDao = new MetadataDao(metadataDaoConfig, this);
        playerCardDao = new PlayerCardDao(playerCardDaoConfig, this);
        playerDao = new PlayerDao(playerDaoConfig, this);
        serviceTokenDao = new ServiceTokenDao(serviceTokenDaoConfig, this);
        userPropertyDao = new UserPropertyDao(userPropertyDaoConfig, this);
        fingerprintDao = new FingerprintDao(fingerprintDaoConfig, this);
        equipmentDao = new EquipmentDao(equipmentDaoConfig, this);
        venueDao = new VenueDao(venueDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);
        participationDao = new ParticipationDao(participationDaoConfig, this);
        usageDao = new UsageDao(usageDaoConfig, this);
        shotDao = new ShotDao(shotDaoConfig, this);
        measurementDao = new MeasurementDao(measurementDaoConfig, this);
        gameDataDao = new GameDataDao(gameDataDaoConfig, this);
        summaryDao = new SummaryDao(summaryDaoConfig, this);
        achievementDao = new AchievementDao(achievementDaoConfig, this);
        playerCardSnapshotDao = new PlayerCardSnapshotDao(playerCardSnapshotDaoConfig, this);

        // Keys are entity classes, so the inherited insert, update, load and delete methods that
        // take an entity or entity class can find the matching DAO; registering the same entity
        // twice would replace the earlier DAO.
        registerDao(SequenceImpl.class, sequenceImplDao);
        registerDao(Metadata.class, metadataDao);
        registerDao(PlayerCard.class, playerCardDao);
        registerDao(Player.class, playerDao);
        registerDao(ServiceToken.class, serviceTokenDao);
        registerDao(UserProperty.class, userPropertyDao);
        registerDao(Fingerprint.class, fingerprintDao);
        registerDao(Equipment.class, equipmentDao);
        registerDao(Venue.class, venueDao);
        registerDao(Session.class, sessionDao);
        registerDao(Participation.class, participationDao);
        registerDao(Usage.class, usageDao);
        registerDao(Shot.class, shotDao);
        registerDao(Measurement.class, measurementDao);
        registerDao(GameData.class, gameDataDao);
        registerDao(Summary.class, summaryDao);
        registerDao(Achievement.class, achievementDao);
        // Lookups are keyed, so the order of these registrations does not affect which DAO is
        // found.
        registerDao(PlayerCardSnapshot.class, playerCardSnapshotDao);
    }
    
    /**
     * Empties each identity scope so later loads read rows from the database again instead of
     * returning cached objects; the session's scope type must not be None, because
     * getIdentityScope would then return null.
     */
    public void clear() {
        sequenceImplDaoConfig.getIdentityScope().clear();
        metadataDaoConfig.getIdentityScope().clear();
        playerCardDaoConfig.getIdentityScope().clear();
        playerDaoConfig.getIdentityScope().clear();
        serviceTokenDaoConfig.getIdentityScope().clear();
        userPropertyDaoConfig.getIdentityScope().clear();
        fingerprintDaoConfig.getIdentityScope().clear();
        equipmentDaoConfig.getIdentityScope().clear();
        venueDaoConfig.getIdentityScope().clear();
        sessionDaoConfig.getIdentityScope().clear();
        participationDaoConfig.getIdentityScope().clear();
        usageDaoConfig.getIdentityScope().clear();
        shotDaoConfig.getIdentityScope().clear();
        measurementDaoConfig.getIdentityScope().clear();
        gameDataDaoConfig.getIdentityScope().clear();
        summaryDaoConfig.getIdentityScope().clear();
        achievementDaoConfig.getIdentityScope().clear();
        playerCardSnapshotDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO bound to this session's configuration; entities it loads are cached in this
     * session's scope.
     */
    public SequenceImplDao getSequenceImplDao() {
        return sequenceImplDao;
    }

    public MetadataDao getMetadataDao() {
        return metadataDao;
    }

    public PlayerCardDao getPlayerCardDao() {
        return playerCardDao;
    }

    public PlayerDao getPlayerDao() {
        return playerDao;
    }

    public ServiceTokenDao getServiceTokenDao() {
        return serviceTokenDao;
    }

    public UserPropertyDao getUserPropertyDao() {
        return userPropertyDao;
    }

    public FingerprintDao getFingerprintDao() {
        return fingerprintDao;
    }

    public EquipmentDao getEquipmentDao() {
        return equipmentDao;
    }

    public VenueDao getVenueDao() {
        return venueDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public ParticipationDao getParticipationDao() {
        return participationDao;
    }

    public UsageDao getUsageDao() {
        return usageDao;
    }

    public ShotDao getShotDao() {
        return shotDao;
    }

    public MeasurementDao getMeasurementDao() {
        return measurementDao;
    }

    public GameDataDao getGameDataDao() {
        return gameDataDao;
    }

    public SummaryDao getSummaryDao() {
        return summaryDao;
    }

    public AchievementDao getAchievementDao() {
        return achievementDao;
    }

    /**
     * Like the other getters, returns the same instance on every call for the life of the session.
     */
    public PlayerCardSnapshotDao getPlayerCardSnapshotDao() {
        return playerCardSnapshotDao;
    }

}
