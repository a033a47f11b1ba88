/*
 * Converts GameData objects to and from rows of the GAME_DATA table through greenDAO's
 * AbstractDao, keyed by _id. One ordinal per field in Properties fixes the column order in
 * createTable, the bind index in bindValues (ordinal plus one) and the cursor offset in both
 * readEntity methods. No column here is NOT NULL, so every field is bound and read with a null
 * check. Dates are kept as epoch milliseconds. attachEntity hands each entity the DaoSession, and
 * _querySession_GameDatas lists a session's rows in date order from one prepared query.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "GAME_DATA".
 */
public class GameDataDao extends AbstractDao<GameData, Long> {

    public static final String TABLENAME = "GAME_DATA";

    /**
     * Properties of entity GameData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Payload = new Property(4, String.class, "payload", false, "PAYLOAD");
        public final static Property SessionId = new Property(5, Long.class, "sessionId", false, "SESSION_ID");
    }

    /**
     * Null under the one-argument constructor, leaving every attached entity without a session.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _querySession_GameDatas and reused afterwards; access is guarded by
     * synchronized(this).
     */
    private Query<GameData> session_GameDatasQuery;

    public GameDataDao(DaoConfig config) {
        super(config);
    }

    public GameDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a create on a database that already holds the table is skipped
        // rather than failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"DATE\" INTEGER," + // 2: date
                "\"TYPE\" TEXT," + // 3: type
                "\"PAYLOAD\" TEXT," + // 4: payload
                "\"SESSION_ID\" INTEGER);"); // 5: sessionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GameData entity) {
        // The statement object is reused between rows, so old bindings are cleared and any field
        // skipped below as null is bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // The Date becomes its getTime() milliseconds; readEntity turns them back with new
            // Date(long), so 1500 returns as new Date(1500).
            stmt.bindLong(3, date.getTime());
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String payload = entity.getPayload();
        if (payload != null) {
            stmt.bindString(5, payload);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(6, sessionId);
        }
    }

    @Override
    protected void attachEntity(GameData entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which getSession and the entity's delete, update
        // and refresh depend on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is always the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GameData readEntity(Cursor cursor, int offset) {
        // Every column may be NULL, so each one is tested with isNull, because the cursor getters
        // return primitives that cannot carry null.
        GameData entity = new GameData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // payload
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // sessionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GameData entity, int offset) {
        // Refills an existing instance with the same mapping, for in-place reloads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPayload(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSessionId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GameData entity, long rowId) {
        // The SQLite row id equals _id under INTEGER PRIMARY KEY, so the new key is copied into
        // the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GameData entity) {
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
    
    /** Internal query to resolve the "gameDatas" to-many relationship of Session. */
    public List<GameData> _querySession_GameDatas(Long sessionId) {
        // The lock ensures only one query is built even under concurrent first calls; eq(null)
        // just reserves parameter slot 0.
        synchronized (this) {
            if (session_GameDatasQuery == null) {
                QueryBuilder<GameData> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SessionId.eq(null));
                // T is the table alias the query builder uses; DATE holds milliseconds, so the
                // order is chronological, and SQLite sorts NULL dates first in ascending order.
                queryBuilder.orderRaw("T.'DATE' ASC");
                session_GameDatasQuery = queryBuilder.build();
            }
        }
        // forCurrentThread yields this thread's own query instance, so binding sessionId here
        // cannot leak into another thread's query.
        Query<GameData> query = session_GameDatasQuery.forCurrentThread();
        query.setParameter(0, sessionId);
        // Each caller receives a new list that it may change without affecting others.
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
