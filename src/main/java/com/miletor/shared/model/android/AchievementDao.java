/*
 * Maps Achievement objects to rows of the ACHIEVEMENT table and back for greenDAO's AbstractDao.
 * The fourteen columns share one order in four places: the Properties ordinals, the CREATE TABLE
 * list, the 1-based statement bind indexes (ordinal plus one) and the cursor offsets in both
 * readEntity methods, so a column that is added or moved must change in all four. Dates are
 * written as epoch milliseconds and booleans as 1 or 0, and the reads undo this. When built with a
 * DaoSession it passes that session to each entity it attaches, and it answers the player and
 * session to-many lookups with queries built once and reused.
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
 * DAO for table "ACHIEVEMENT".
 */
public class AchievementDao extends AbstractDao<Achievement, Long> {

    public static final String TABLENAME = "ACHIEVEMENT";

    /**
     * Properties of entity Achievement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only Id passes true, and its column is _id
         * rather than an upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property Module = new Property(4, String.class, "module", false, "MODULE");
        public final static Property Goal = new Property(5, Double.class, "goal", false, "GOAL");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Difficulty = new Property(7, Integer.class, "difficulty", false, "DIFFICULTY");
        public final static Property Level = new Property(8, Integer.class, "level", false, "LEVEL");
        public final static Property Achieved = new Property(9, Boolean.class, "achieved", false, "ACHIEVED");
        public final static Property Config = new Property(10, String.class, "config", false, "CONFIG");
        /**
         * The primitive long type matches the NOT NULL column and the non-boxed entity field.
         */
        public final static Property MetadataId = new Property(11, long.class, "metadataId", false, "METADATA_ID");
        public final static Property PlayerId = new Property(12, Long.class, "playerId", false, "PLAYER_ID");
        public final static Property SessionId = new Property(13, Long.class, "sessionId", false, "SESSION_ID");
    }

    /**
     * Null when the one-argument constructor was used; attached entities then get no session and
     * stay detached.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and reused afterwards; building is guarded by this DAO's lock.
     */
    private Query<Achievement> player_AchievementsQuery;
    private Query<Achievement> session_AchievementsQuery;

    public AchievementDao(DaoConfig config) {
        super(config);
    }

    public AchievementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true the statement becomes CREATE TABLE IF NOT EXISTS, so running it against an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, the value later
        // passed to updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"ACHIEVEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"UUID\" TEXT," + // 2: uuid
                "\"DATE\" INTEGER," + // 3: date
                "\"MODULE\" TEXT," + // 4: module
                "\"GOAL\" REAL," + // 5: goal
                "\"TYPE\" TEXT," + // 6: type
                "\"DIFFICULTY\" INTEGER," + // 7: difficulty
                "\"LEVEL\" INTEGER," + // 8: level
                "\"ACHIEVED\" INTEGER," + // 9: achieved
                "\"CONFIG\" TEXT," + // 10: config
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 11: metadataId
                "\"PLAYER_ID\" INTEGER," + // 12: playerId
                "\"SESSION_ID\" INTEGER);"); // 13: sessionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACHIEVEMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Achievement entity) {
        // The statement is reused for many entities and a null field is skipped rather than bound,
        // so old bindings must be cleared first; otherwise a null here would keep the previous
        // entity's value instead of storing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the property ordinal: id (ordinal 0) binds
            // at 1, goal (ordinal 5) at 6.
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number.
            stmt.bindLong(4, date.getTime());
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(5, module);
        }
 
        Double goal = entity.getGoal();
        if (goal != null) {
            stmt.bindDouble(6, goal);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(8, difficulty);
        }
 
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(9, level);
        }
 
        Boolean achieved = entity.getAchieved();
        if (achieved != null) {
            // true is stored as 1 and false as 0; reading treats any non-zero value as true.
            stmt.bindLong(10, achieved ? 1L: 0L);
        }
 
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(11, config);
        }
 
        // Bound without a null check because the field is a primitive and the column is NOT NULL;
        // an entity never given metadata stores 0.
        stmt.bindLong(12, entity.getMetadataId());
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(13, playerId);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(14, sessionId);
        }
    }

    @Override
    protected void attachEntity(Achievement entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, on which its relation getters and delete, update
        // and refresh depend; with a null session the entity stays detached.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Achievement readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; column i is read at offset + i,
        // and a NULL gives a null field.
        Achievement entity = new Achievement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // module
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // goal
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // difficulty
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // level
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // achieved
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // config
            cursor.getLong(offset + 11), // metadataId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // playerId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // sessionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Achievement entity, int offset) {
        // Fills an existing object in the same column order, keeping its identity; a changed key
        // column makes the matching relation getter load again, since it compares against its
        // resolved key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setModule(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGoal(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDifficulty(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLevel(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAchieved(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setConfig(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read without a NULL check because the column is NOT NULL.
        entity.setMetadataId(cursor.getLong(offset + 11));
        entity.setPlayerId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setSessionId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Achievement entity, long rowId) {
        // Copies the new row id into the entity, so when SQLite assigns rowid 42 the entity's
        // getId() returns 42 from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Achievement entity) {
        // A null entity gives a null key instead of throwing.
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
    
    /** Internal query to resolve the "achievements" to-many relationship of Player. */
    public List<Achievement> _queryPlayer_Achievements(Long playerId) {
        // The lock covers only building the shared query, so two threads calling at once never
        // build it twice.
        synchronized (this) {
            if (player_AchievementsQuery == null) {
                QueryBuilder<Achievement> queryBuilder = queryBuilder();
                // eq(null) only leaves a placeholder; the real player id is supplied as parameter
                // 0 below.
                queryBuilder.where(Properties.PlayerId.eq(null));
                player_AchievementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb a list running on another thread.
        Query<Achievement> query = player_AchievementsQuery.forCurrentThread();
        query.setParameter(0, playerId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }
    
    /** Internal query to resolve the "achievements" to-many relationship of Session. */
    public List<Achievement> _querySession_Achievements(Long sessionId) {
        // Same pattern as the player query, filtering on SESSION_ID with its own query object
        // under the same DAO lock.
        synchronized (this) {
            if (session_AchievementsQuery == null) {
                QueryBuilder<Achievement> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SessionId.eq(null));
                session_AchievementsQuery = queryBuilder.build();
            }
        }
        Query<Achievement> query = session_AchievementsQuery.forCurrentThread();
        query.setParameter(0, sessionId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
