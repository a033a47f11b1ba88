/*
 * Maps PlayerCardSnapshot objects to the PLAYER_CARD_SNAPSHOT SQLite table for the greenDAO
 * AbstractDao base class, converting the date to epoch milliseconds and back. Property ordinals
 * match the cursor offsets read in readEntity, and statement bind indexes are those ordinals plus
 * one. It also serves a Player's snapshot list: _queryPlayer_PlayerCardSnapshots builds one query
 * on first use, shares it, and runs a per-thread copy with the player id filled in. When built
 * with a session, the DAO passes that session to each entity it attaches so the entity's relation
 * getters and shortcuts work.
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
 * DAO for table "PLAYER_CARD_SNAPSHOT".
 */
public class PlayerCardSnapshotDao extends AbstractDao<PlayerCardSnapshot, Long> {

    public static final String TABLENAME = "PLAYER_CARD_SNAPSHOT";

    /**
     * Properties of entity PlayerCardSnapshot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is a primary key, and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        /**
         * A java.util.Date property held in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        /**
         * Primitive long, tied to the NOT NULL METADATA_ID column.
         */
        public final static Property MetadataId = new Property(3, long.class, "metadataId", false, "METADATA_ID");
        public final static Property PlayerId = new Property(4, Long.class, "playerId", false, "PLAYER_ID");
        public final static Property AchievementId = new Property(5, Long.class, "achievementId", false, "ACHIEVEMENT_ID");
    }

    /**
     * Null with the one-argument constructor; entities attached in that case have no session and
     * throw on relation access.
     */
    private DaoSession daoSession;

    /**
     * Built once under the DAO's lock and reused; it is run only through forCurrentThread copies.
     */
    private Query<PlayerCardSnapshot> player_PlayerCardSnapshotsQuery;

    public PlayerCardSnapshotDao(DaoConfig config) {
        super(config);
    }

    public PlayerCardSnapshotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IF NOT EXISTS is added only on request; without it, a call on a database that already
        // has the table fails.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER_CARD_SNAPSHOT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"DATE\" INTEGER," + // 2: date
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 3: metadataId
                "\"PLAYER_ID\" INTEGER," + // 4: playerId
                "\"ACHIEVEMENT_ID\" INTEGER);"); // 5: achievementId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER_CARD_SNAPSHOT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlayerCardSnapshot entity) {
        // Clearing first makes each field skipped below for being null bind as NULL rather than
        // keep the value left by the previous entity on this reused statement.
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
            // Example: a date 1000 ms after the epoch binds the value 1000 at index 3; readEntity
            // turns it back into a Date with new Date(long).
            stmt.bindLong(3, date.getTime());
        }
 
        // Bound without a null check because the getter returns a primitive and the column is NOT
        // NULL.
        stmt.bindLong(4, entity.getMetadataId());
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(5, playerId);
        }
 
        Long achievementId = entity.getAchievementId();
        if (achievementId != null) {
            stmt.bindLong(6, achievementId);
        }
    }

    @Override
    protected void attachEntity(PlayerCardSnapshot entity) {
        super.attachEntity(entity);
        // After the base attach step, gives the entity this DAO's session, which sets its myDao as
        // well; a null session leaves the entity detached.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at the given offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlayerCardSnapshot readEntity(Cursor cursor, int offset) {
        // Column order here must match Properties and createTable; a NULL DATE becomes a null Date
        // rather than the epoch.
        PlayerCardSnapshot entity = new PlayerCardSnapshot( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.getLong(offset + 3), // metadataId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // playerId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // achievementId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlayerCardSnapshot entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Refills an existing object in place, resetting fields to null where their column is
        // NULL.
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setMetadataId(cursor.getLong(offset + 3));
        entity.setPlayerId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAchievementId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PlayerCardSnapshot entity, long rowId) {
        // Copies the row id SQLite assigned to an insert with no id into the entity, so later
        // updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlayerCardSnapshot entity) {
        // A null entity, or one with no id yet, gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares entities of this type mutable, so the base class can write keys
        // and column values back into existing objects.
        return true;
    }
    
    /** Internal query to resolve the "playerCardSnapshots" to-many relationship of Player. */
    public List<PlayerCardSnapshot> _queryPlayer_PlayerCardSnapshots(Long playerId) {
        // The lock only guards the one-time build of the shared query, so concurrent first calls
        // do not each build one.
        synchronized (this) {
            if (player_PlayerCardSnapshotsQuery == null) {
                QueryBuilder<PlayerCardSnapshot> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 for the player id; the actual value is
                // supplied on each call by setParameter.
                queryBuilder.where(Properties.PlayerId.eq(null));
                // T is the alias QueryBuilder gives this table; ascending DATE order puts
                // snapshots with a NULL date first, because SQLite sorts NULLs lowest.
                queryBuilder.orderRaw("T.'DATE' ASC");
                player_PlayerCardSnapshotsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting its parameter
        // does not disturb another thread running the same query.
        Query<PlayerCardSnapshot> query = player_PlayerCardSnapshotsQuery.forCurrentThread();
        query.setParameter(0, playerId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
