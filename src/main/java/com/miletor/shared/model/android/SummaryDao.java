/*
 * Maps Summary entities to the SUMMARY table through greenDAO's AbstractDao. The static methods
 * create and drop the table, bindValues writes fields into a prepared statement, and readKey and
 * the readEntity overloads read them back from a cursor. Column positions are shared by the
 * schema, the Properties ordinals, the 1-based bind indexes and the cursor offsets, so they must
 * stay in step. attachEntity gives each managed Summary this DAO's session, which its player
 * relation and its delete, update and refresh calls depend on.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SUMMARY".
 */
public class SummaryDao extends AbstractDao<Summary, Long> {

    public static final String TABLENAME = "SUMMARY";

    /**
     * Properties of entity Summary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based column indexes. For example, Wbr has ordinal 4, so it is read at
         * offset + 4 and bound at position 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Makes = new Property(1, Integer.class, "makes", false, "MAKES");
        public final static Property Sessions = new Property(2, Integer.class, "sessions", false, "SESSIONS");
        public final static Property Shots = new Property(3, Integer.class, "shots", false, "SHOTS");
        public final static Property Wbr = new Property(4, Integer.class, "wbr", false, "WBR");
        public final static Property PlayerId = new Property(5, Long.class, "playerId", false, "PLAYER_ID");
    }

    /**
     * Remains null when the one-argument constructor is used. attachEntity then passes null on to
     * each entity, which leaves it detached.
     */
    private DaoSession daoSession;

    public SummaryDao(DaoConfig config) {
        super(config);
    }

    public SummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLAYER_ID carries no foreign-key constraint, so the database does not check it against a
        // player row.
        db.execSQL("CREATE TABLE " + constraint + "\"SUMMARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MAKES\" INTEGER," + // 1: makes
                "\"SESSIONS\" INTEGER," + // 2: sessions
                "\"SHOTS\" INTEGER," + // 3: shots
                "\"WBR\" INTEGER," + // 4: wbr
                "\"PLAYER_ID\" INTEGER);"); // 5: playerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUMMARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Summary entity) {
        // Clearing first matters because the statement is reused. A field that is null is skipped
        // below and must end up as SQL NULL, not the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound on insert lets SQLite assign a new rowid.
            stmt.bindLong(1, id);
        }
 
        Integer makes = entity.getMakes();
        if (makes != null) {
            stmt.bindLong(2, makes);
        }
 
        Integer sessions = entity.getSessions();
        if (sessions != null) {
            stmt.bindLong(3, sessions);
        }
 
        Integer shots = entity.getShots();
        if (shots != null) {
            stmt.bindLong(4, shots);
        }
 
        Integer wbr = entity.getWbr();
        if (wbr != null) {
            stmt.bindLong(5, wbr);
        }
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(6, playerId);
        }
    }

    @Override
    protected void attachEntity(Summary entity) {
        super.attachEntity(entity);
        // Summary.__setDaoSession also fetches the SummaryDao from this session, for the entity's
        // own delete, update and refresh calls.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Summary readEntity(Cursor cursor, int offset) {
        // Each column goes through isNull first, so SQL NULL becomes a Java null instead of 0.
        Summary entity = new Summary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // makes
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // sessions
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // shots
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // wbr
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // playerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Summary entity, int offset) {
        // Overwrites every field of an existing instance using the same mapping, so a refreshed
        // entity keeps its identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMakes(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSessions(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setShots(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWbr(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPlayerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Summary entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, an alias of SQLite's rowid, so the insert's rowId is the key
        // and is stored back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Summary entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}
