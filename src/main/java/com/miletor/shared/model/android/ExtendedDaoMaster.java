/*
 * Adds two static registries to DaoMaster so generic code can go from a shared model interface to
 * its Android implementation class, and from that class to its DAO class, e.g.
 * com.miletor.shared.model.Player to the Android Player and then to PlayerDao. Both maps are
 * filled once in the static initializer and shared by every instance. The accessors expose them
 * for listing all DAOs or all model types.
 */
package com.miletor.shared.model.android;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extended master of DAO with registry of implementation variants, supports generic management use cases.
 */
public class ExtendedDaoMaster extends DaoMaster {

    /**
     * Keyed by Android implementation class, not by the shared interface, so a lookup must first
     * go through IMPLEMENTATIONS.
     */
    protected final static Map<Class, Class> DAOS;
    /**
     * Keyed by shared model interface; the raw Class types leave callers to cast results.
     */
    protected final static Map<Class, Class> IMPLEMENTATIONS;

    static {
        // HashMaps keep no order, so getAllDaos and getAllModelObjects return entries in no set
        // order, not the order below.
        IMPLEMENTATIONS = new HashMap<>();
        DAOS = new HashMap<>();
        // Defaults: Map model object -> implementation
        IMPLEMENTATIONS.put(com.miletor.shared.model.Metadata.class, com.miletor.shared.model.android.Metadata.class);
        DAOS.put(com.miletor.shared.model.android.Metadata.class, MetadataDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.PlayerCard.class, com.miletor.shared.model.android.PlayerCard.class);
        DAOS.put(com.miletor.shared.model.android.PlayerCard.class, PlayerCardDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Player.class, com.miletor.shared.model.android.Player.class);
        DAOS.put(com.miletor.shared.model.android.Player.class, PlayerDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.ServiceToken.class, com.miletor.shared.model.android.ServiceToken.class);
        DAOS.put(com.miletor.shared.model.android.ServiceToken.class, ServiceTokenDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.UserProperty.class, com.miletor.shared.model.android.UserProperty.class);
        DAOS.put(com.miletor.shared.model.android.UserProperty.class, UserPropertyDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Fingerprint.class, com.miletor.shared.model.android.Fingerprint.class);
        DAOS.put(com.miletor.shared.model.android.Fingerprint.class, FingerprintDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Equipment.class, com.miletor.shared.model.android.Equipment.class);
        DAOS.put(com.miletor.shared.model.android.Equipment.class, EquipmentDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Venue.class, com.miletor.shared.model.android.Venue.class);
        DAOS.put(com.miletor.shared.model.android.Venue.class, VenueDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Session.class, com.miletor.shared.model.android.Session.class);
        DAOS.put(com.miletor.shared.model.android.Session.class, SessionDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Participation.class, com.miletor.shared.model.android.Participation.class);
        DAOS.put(com.miletor.shared.model.android.Participation.class, ParticipationDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Usage.class, com.miletor.shared.model.android.Usage.class);
        DAOS.put(com.miletor.shared.model.android.Usage.class, UsageDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Shot.class, com.miletor.shared.model.android.Shot.class);
        DAOS.put(com.miletor.shared.model.android.Shot.class, ShotDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Measurement.class, com.miletor.shared.model.android.Measurement.class);
        DAOS.put(com.miletor.shared.model.android.Measurement.class, MeasurementDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.GameData.class, com.miletor.shared.model.android.GameData.class);
        DAOS.put(com.miletor.shared.model.android.GameData.class, GameDataDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Summary.class, com.miletor.shared.model.android.Summary.class);
        DAOS.put(com.miletor.shared.model.android.Summary.class, SummaryDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.Achievement.class, com.miletor.shared.model.android.Achievement.class);
        DAOS.put(com.miletor.shared.model.android.Achievement.class, AchievementDao.class);
        IMPLEMENTATIONS.put(com.miletor.shared.model.PlayerCardSnapshot.class, com.miletor.shared.model.android.PlayerCardSnapshot.class);
        // Seventeen pairs in all; SequenceImplDao, though registered by DaoMaster, has no entry,
        // so it is absent from getAllDaos.
        DAOS.put(com.miletor.shared.model.android.PlayerCardSnapshot.class, PlayerCardSnapshotDao.class);

    }

    public ExtendedDaoMaster(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Retrieve the implementation registered within this DAO master for the given model class
     * specified via Mapping
     */
    public Class getImplementation(final Class model) {
        // Returns null for unregistered classes and for Android implementation classes, since the
        // keys are the shared interfaces.
        return IMPLEMENTATIONS.get(model);
    }

    /** Return all registered DAOs. */
    public Collection<Class> getAllDaos() {
        // A live view of the static map, shared across instances; removing from it changes the
        // registry for everyone.
        return this.DAOS.values();
    }

    /** Return all known model objects. */
    public Set<Class> getAllModelObjects() {
        // The shared interfaces, as a live key view of IMPLEMENTATIONS.
        return this.IMPLEMENTATIONS.keySet();
    }

}
