/*
 * Maps Shot entities to rows of the SHOT table through greenDAO's AbstractDao base class.
 * createTable and dropTable manage the schema, bindValues writes an entity's fields into an insert
 * or update statement, and readKey and the readEntity overloads turn cursor rows back into
 * entities. The schema column order, the Properties ordinals, the 1-based bind positions and the
 * cursor offsets all follow one order, so all four must change together. attachEntity hands each
 * managed entity this DAO's session through __setDaoSession. Two lazily built, cached queries
 * return the shots of one player or of one session, ordered by date.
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
 * DAO for table "SHOT".
 */
public class ShotDao extends AbstractDao<Shot, Long> {

    public static final String TABLENAME = "SHOT";

    /**
     * Properties of entity Shot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the zero-based column index. For example, Distance has ordinal 3, so it
         * is read at cursor offset + 3 and bound at statement position 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Distance = new Property(3, Double.class, "distance", false, "DISTANCE");
        public final static Property Make = new Property(4, Boolean.class, "make", false, "MAKE");
        public final static Property Points = new Property(5, Integer.class, "points", false, "POINTS");
        public final static Property SessionTime = new Property(6, Integer.class, "sessionTime", false, "SESSION_TIME");
        /**
         * This is the only property with a primitive type, matching the NOT NULL METADATA_ID
         * column. bindValues always binds it, and readEntity reads it without a null check.
         */
        public final static Property MetadataId = new Property(7, long.class, "metadataId", false, "METADATA_ID");
        public final static Property PlayerId = new Property(8, Long.class, "playerId", false, "PLAYER_ID");
        public final static Property SessionId = new Property(9, Long.class, "sessionId", false, "SESSION_ID");
        public final static Property EquipmentId = new Property(10, Long.class, "equipmentId", false, "EQUIPMENT_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then passes null on to
     * each entity.
     */
    private DaoSession daoSession;

    /**
     * Each query is built on first use of its method and then reused. Access to both fields is
     * guarded by synchronizing on this DAO.
     */
    private Query<Shot> player_ShotsQuery;
    private Query<Shot> session_ShotsQuery;

    public ShotDao(DaoConfig config) {
        super(config);
    }

    public ShotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "SHOT", so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"DATE\" INTEGER," + // 2: date
                "\"DISTANCE\" REAL," + // 3: distance
                "\"MAKE\" INTEGER," + // 4: make
                "\"POINTS\" INTEGER," + // 5: points
                "\"SESSION_TIME\" INTEGER," + // 6: sessionTime
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 7: metadataId
                "\"PLAYER_ID\" INTEGER," + // 8: playerId
                "\"SESSION_ID\" INTEGER," + // 9: sessionId
                "\"EQUIPMENT_ID\" INTEGER);"); // 10: equipmentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Shot entity) {
        // The statement is reused across entities, so old bindings are cleared first. A field
        // skipped below because it is null then binds as SQL NULL rather than keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id nothing is bound, so on insert the INTEGER PRIMARY KEY gets a new
            // rowid from SQLite.
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number.
            stmt.bindLong(3, date.getTime());
        }
 
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(4, distance);
        }
 
        Boolean make = entity.getMake();
        if (make != null) {
            // Stored as 1 or 0; readEntity treats any nonzero value as true.
            stmt.bindLong(5, make ? 1L: 0L);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(6, points);
        }
 
        Integer sessionTime = entity.getSessionTime();
        if (sessionTime != null) {
            stmt.bindLong(7, sessionTime);
        }
 
        stmt.bindLong(8, entity.getMetadataId());
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(9, playerId);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(10, sessionId);
        }
 
        Long equipmentId = entity.getEquipmentId();
        if (equipmentId != null) {
            stmt.bindLong(11, equipmentId);
        }
    }

    @Override
    protected void attachEntity(Shot entity) {
        // The base class attachment runs first, then the entity receives the session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The _id column sits at offset itself; offset lets the cursor carry other columns before
        // this entity's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Shot readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity. Every nullable column goes through isNull, so SQL NULL becomes a
        // Java null rather than the cursor's default number.
        Shot entity = new Shot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // distance
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // make
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // points
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // sessionTime
            cursor.getLong(offset + 7), // metadataId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // playerId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // sessionId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // equipmentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Shot entity, int offset) {
        // Fills an existing instance in place, using the same mapping as the constructor-based
        // overload, so the object keeps its identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDistance(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setMake(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPoints(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSessionTime(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMetadataId(cursor.getLong(offset + 7));
        entity.setPlayerId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSessionId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setEquipmentId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Shot entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY it is SQLite's rowid, so the insert's rowId is the
        // new key and is written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Shot entity) {
        // A null entity yields a null key rather than an exception.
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
    
    /** Internal query to resolve the "shots" to-many relationship of Player. */
    public List<Shot> _queryPlayer_Shots(Long playerId) {
        // The null check and the build both run under the lock, so two threads cannot each build
        // and store a query.
        synchronized (this) {
            if (player_ShotsQuery == null) {
                QueryBuilder<Shot> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call fills that slot with
                // setParameter before running.
                queryBuilder.where(Properties.PlayerId.eq(null));
                // This raw order clause uses T, the alias of the SHOT table in the built query, so
                // shots come back oldest first.
                queryBuilder.orderRaw("T.'DATE' ASC");
                player_ShotsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the query, so setting the parameter
        // here cannot change another thread's pending query.
        Query<Shot> query = player_ShotsQuery.forCurrentThread();
        query.setParameter(0, playerId);
        // The copy gives the caller its own modifiable list, even when no row matches.
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }
    
    /** Internal query to resolve the "shots" to-many relationship of Session. */
    public List<Shot> _querySession_Shots(Long sessionId) {
        // Same pattern as _queryPlayer_Shots, but filtered on SESSION_ID and cached in its own
        // field.
        synchronized (this) {
            if (session_ShotsQuery == null) {
                QueryBuilder<Shot> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SessionId.eq(null));
                queryBuilder.orderRaw("T.'DATE' ASC");
                session_ShotsQuery = queryBuilder.build();
            }
        }
        Query<Shot> query = session_ShotsQuery.forCurrentThread();
        query.setParameter(0, sessionId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
