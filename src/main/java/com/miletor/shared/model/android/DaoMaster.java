/*
 * Defines schema version 3 of the local SQLite store and its eighteen entity DAOs. Static helpers
 * create or drop every table, the OpenHelper classes call them from Android's create and upgrade
 * callbacks, and the constructor registers each DAO class so that newSession can build a
 * DaoSession from the resulting config map. A new entity must be added to all three lists here and
 * to DaoSession.
 */
package com.miletor.shared.model.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster; raising it makes Android call
     * onUpgrade on databases stored at a lower version, e.g. from 2 to 3.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE TABLE fails if the table already exists; true makes
        // repeated calls harmless.
        SequenceImplDao.createTable(db, ifNotExists);
        MetadataDao.createTable(db, ifNotExists);
        PlayerCardDao.createTable(db, ifNotExists);
        PlayerDao.createTable(db, ifNotExists);
        ServiceTokenDao.createTable(db, ifNotExists);
        UserPropertyDao.createTable(db, ifNotExists);
        FingerprintDao.createTable(db, ifNotExists);
        EquipmentDao.createTable(db, ifNotExists);
        VenueDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        ParticipationDao.createTable(db, ifNotExists);
        UsageDao.createTable(db, ifNotExists);
        ShotDao.createTable(db, ifNotExists);
        MeasurementDao.createTable(db, ifNotExists);
        GameDataDao.createTable(db, ifNotExists);
        SummaryDao.createTable(db, ifNotExists);
        AchievementDao.createTable(db, ifNotExists);
        PlayerCardSnapshotDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that was never created does
        // not throw.
        SequenceImplDao.dropTable(db, ifExists);
        MetadataDao.dropTable(db, ifExists);
        PlayerCardDao.dropTable(db, ifExists);
        PlayerDao.dropTable(db, ifExists);
        ServiceTokenDao.dropTable(db, ifExists);
        UserPropertyDao.dropTable(db, ifExists);
        FingerprintDao.dropTable(db, ifExists);
        EquipmentDao.dropTable(db, ifExists);
        VenueDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
        ParticipationDao.dropTable(db, ifExists);
        UsageDao.dropTable(db, ifExists);
        ShotDao.dropTable(db, ifExists);
        MeasurementDao.dropTable(db, ifExists);
        GameDataDao.dropTable(db, ifExists);
        SummaryDao.dropTable(db, ifExists);
        AchievementDao.dropTable(db, ifExists);
        PlayerCardSnapshotDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because onUpgrade is not implemented here; subclasses decide how old databases
     * are migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate only runs on a newly created database, so the tables cannot exist yet and
            // ifNotExists can stay false.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops and recreates every table, so all stored rows are lost on any version change;
            // DbOpenHelper overrides this with step-wise migrations.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass call fills daoConfigMap, which DaoSession reads by DAO class; a
        // DAO left out here makes its lookup in the DaoSession constructor return null.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SequenceImplDao.class);
        registerDaoClass(MetadataDao.class);
        registerDaoClass(PlayerCardDao.class);
        registerDaoClass(PlayerDao.class);
        registerDaoClass(ServiceTokenDao.class);
        registerDaoClass(UserPropertyDao.class);
        registerDaoClass(FingerprintDao.class);
        registerDaoClass(EquipmentDao.class);
        registerDaoClass(VenueDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass(ParticipationDao.class);
        registerDaoClass(UsageDao.class);
        registerDaoClass(ShotDao.class);
        registerDaoClass(MeasurementDao.class);
        registerDaoClass(GameDataDao.class);
        registerDaoClass(SummaryDao.class);
        registerDaoClass(AchievementDao.class);
        registerDaoClass(PlayerCardSnapshotDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope caches loaded entities per session, so loading the same row
        // twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose another scope, e.g. IdentityScopeType.None to skip the cache.
        return new DaoSession(db, type, daoConfigMap);
    }

}
