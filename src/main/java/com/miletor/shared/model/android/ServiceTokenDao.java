/*
 * Maps ServiceToken entities onto the seven-column SQLite table SERVICE_TOKEN for greenDAO's
 * AbstractDao, and also runs the lookup that lists tokens by player. bindValues and the readEntity
 * pair convert each field in the column order fixed by createTable and Properties, storing dates
 * as epoch milliseconds. When built with a DaoSession, attachEntity hands that session to each
 * entity it attaches, so the entity can resolve its Metadata and Player relations and persist
 * itself. The per-player query is compiled once and reused with a new parameter on each call.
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
 * DAO for table "SERVICE_TOKEN".
 */
public class ServiceTokenDao extends AbstractDao<ServiceToken, Long> {

    public static final String TABLENAME = "SERVICE_TOKEN";

    /**
     * Properties of entity ServiceToken.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Service = new Property(3, String.class, "service", false, "SERVICE");
        public final static Property Token = new Property(4, String.class, "token", false, "TOKEN");
        /**
         * Typed as primitive long and mapped to the NOT NULL METADATA_ID column, so its value is
         * bound and read without a null check.
         */
        public final static Property MetadataId = new Property(5, long.class, "metadataId", false, "METADATA_ID");
        public final static Property PlayerId = new Property(6, Long.class, "playerId", false, "PLAYER_ID");
    }

    /**
     * Stays null when the single-argument constructor is used, in which case attachEntity leaves
     * entities detached.
     */
    private DaoSession daoSession;

    /**
     * Compiled lazily by _queryPlayer_ServiceTokens and shared by all later calls; guarded by this
     * DAO's lock while it is being built.
     */
    private Query<ServiceToken> player_ServiceTokensQuery;

    public ServiceTokenDao(DaoConfig config) {
        super(config);
    }

    public ServiceTokenDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_TOKEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"DATE\" INTEGER," + // 2: date
                "\"SERVICE\" TEXT," + // 3: service
                "\"TOKEN\" TEXT," + // 4: token
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 5: metadataId
                "\"PLAYER_ID\" INTEGER);"); // 6: playerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_TOKEN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ServiceToken entity) {
        // Statement indexes are the Properties ordinals plus one. A skipped null leaves the
        // parameter unbound, which SQLite treats as NULL, and clearBindings stops values from a
        // previous entity surviving.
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
            // Dates are stored as milliseconds since the epoch, the same number readEntity passes
            // back to new Date.
            stmt.bindLong(3, date.getTime());
        }
 
        String service = entity.getService();
        if (service != null) {
            stmt.bindString(4, service);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
 
        // Bound unconditionally, since the NOT NULL column forbids a missing value.
        stmt.bindLong(6, entity.getMetadataId());
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(7, playerId);
        }
    }

    @Override
    protected void attachEntity(ServiceToken entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, giving it the session needed by its
        // lazy relation getters and its delete, update and refresh helpers.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServiceToken readEntity(Cursor cursor, int offset) {
        // Only METADATA_ID is read without an isNull check; for every other column an SQL NULL
        // becomes a Java null rather than 0 or an empty string.
        ServiceToken entity = new ServiceToken( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // service
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // token
            cursor.getLong(offset + 5), // metadataId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // playerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServiceToken entity, int offset) {
        // Overwrites an existing entity in place from the row at the given offset, using the same
        // column positions as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setService(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMetadataId(cursor.getLong(offset + 5));
        entity.setPlayerId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ServiceToken entity, long rowId) {
        // The key SQLite assigned on insert becomes the entity's id, since _id is the rowid alias.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServiceToken entity) {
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
    
    /** Internal query to resolve the "serviceTokens" to-many relationship of Player. */
    public List<ServiceToken> _queryPlayer_ServiceTokens(Long playerId) {
        synchronized (this) {
            if (player_ServiceTokensQuery == null) {
                QueryBuilder<ServiceToken> queryBuilder = queryBuilder();
                // The null is only a placeholder that creates parameter slot 0; setParameter below
                // replaces it on every call.
                queryBuilder.where(Properties.PlayerId.eq(null));
                player_ServiceTokensQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // does not disturb a concurrent caller.
        Query<ServiceToken> query = player_ServiceTokensQuery.forCurrentThread();
        query.setParameter(0, playerId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
