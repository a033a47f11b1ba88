/*
 * Maps Participation to the PARTICIPATION SQLite table. It follows the same column-order scheme as
 * the other generated DAOs: Properties ordinals, CREATE TABLE text, 1-based bind indices and
 * cursor offsets all line up. It also injects its DaoSession into each entity it attaches, so the
 * entity's lazy player and session getters can load. Two cached, parameterised queries return the
 * participations of one player or one session. Player.getParticipations uses the player query to
 * fill its to-many list.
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
 * DAO for table "PARTICIPATION".
 */
public class ParticipationDao extends AbstractDao<Participation, Long> {

    public static final String TABLENAME = "PARTICIPATION";

    /**
     * Properties of entity Participation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        /**
         * PLAYER_ID and SESSION_ID are plain INTEGER columns. The table definition below declares
         * no foreign-key constraint, so a dangling id only shows up as a null from the to-one
         * getter.
         */
        public final static Property PlayerId = new Property(2, Long.class, "playerId", false, "PLAYER_ID");
        public final static Property SessionId = new Property(3, Long.class, "sessionId", false, "SESSION_ID");
    }

    /**
     * This is set only by the two-argument constructor. With the one-argument constructor it stays
     * null, and the entities this DAO attaches cannot resolve their relations.
     */
    private DaoSession daoSession;

    /**
     * Each of these is built on first use and then reused for every later call with a new
     * parameter.
     */
    private Query<Participation> player_ParticipationsQuery;
    private Query<Participation> session_ParticipationsQuery;

    public ParticipationDao(DaoConfig config) {
        super(config);
    }

    public ParticipationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match Properties and the indices in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"PARTICIPATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"PLAYER_ID\" INTEGER," + // 2: playerId
                "\"SESSION_ID\" INTEGER);"); // 3: sessionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARTICIPATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Participation entity) {
        // Clearing first turns a null playerId or sessionId into SQL NULL, instead of leaving a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(3, playerId);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(4, sessionId);
        }
    }

    @Override
    protected void attachEntity(Participation entity) {
        super.attachEntity(entity);
        // This runs after the base class attaches the entity, so every entity that passes through
        // this DAO gets the session that its relation getters and delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, which is null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Participation readEntity(Cursor cursor, int offset) {
        // The constructor does not set a session. It is injected later when the base DAO attaches
        // the entity.
        Participation entity = new Participation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // playerId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // sessionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Participation entity, int offset) {
        // Only the stored ids change here. A cached player or session is then reloaded on its next
        // get, because its stamped key no longer matches.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlayerId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Participation entity, long rowId) {
        // The returned id becomes the entity's key in the base DAO.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Participation entity) {
        // Like MetadataDao, a null entity yields a null key.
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
    
    /** Internal query to resolve the "participations" to-many relationship of Player. */
    public List<Participation> _queryPlayer_Participations(Long playerId) {
        // The lock on this DAO makes only one thread build the shared query. Later calls skip the
        // build.
        synchronized (this) {
            if (player_ParticipationsQuery == null) {
                QueryBuilder<Participation> queryBuilder = queryBuilder();
                // The null given to eq is a placeholder parameter 0, which each call replaces
                // through setParameter.
                queryBuilder.where(Properties.PlayerId.eq(null));
                player_ParticipationsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so the setParameter below does not
        // change the query another thread is running.
        Query<Participation> query = player_ParticipationsQuery.forCurrentThread();
        // A null playerId is passed through as it is.
        query.setParameter(0, playerId);
        // The result is a new list owned by the caller. Player.getParticipations caches it as its
        // participations field.
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }
    
    /** Internal query to resolve the "participations" to-many relationship of Session. */
    public List<Participation> _querySession_Participations(Long sessionId) {
        // This is the same lazy, locked build as the player query, but it filters on SESSION_ID.
        synchronized (this) {
            if (session_ParticipationsQuery == null) {
                QueryBuilder<Participation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SessionId.eq(null));
                session_ParticipationsQuery = queryBuilder.build();
            }
        }
        Query<Participation> query = session_ParticipationsQuery.forCurrentThread();
        // Parameter 0 stands for the placeholder created by SessionId.eq(null) above.
        query.setParameter(0, sessionId);
        // As with the player query, each call returns a fresh list.
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
