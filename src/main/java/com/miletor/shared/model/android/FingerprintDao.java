/*
 * Converts Fingerprint objects to and from rows of the FINGERPRINT table through greenDAO's
 * AbstractDao, keyed by _id. The ordinals in Properties tie together the column order in
 * createTable, the statement index in bindValues (ordinal plus one) and the cursor offsets in both
 * readEntity methods, so a column change has to be made in each of them. Dates are stored as epoch
 * milliseconds and the payload as a BLOB. attachEntity passes the DaoSession to each entity for
 * its relation getters and its delete, update and refresh, and _queryPlayer_Fingerprints serves
 * one player's fingerprints from a single prepared query.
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
 * DAO for table "FINGERPRINT".
 */
public class FingerprintDao extends AbstractDao<Fingerprint, Long> {

    public static final String TABLENAME = "FINGERPRINT";

    /**
     * Properties of entity Fingerprint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        /**
         * Declared as byte[] to match the BLOB column and the bindBlob/getBlob pair below.
         */
        public final static Property Data = new Property(2, byte[].class, "data", false, "DATA");
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
        public final static Property MetadataId = new Property(4, long.class, "metadataId", false, "METADATA_ID");
        public final static Property PlayerId = new Property(5, Long.class, "playerId", false, "PLAYER_ID");
    }

    /**
     * Null when the one-argument constructor is used; entities attached by such a DAO then throw
     * DaoException from their relation getters and their delete, update and refresh.
     */
    private DaoSession daoSession;

    /**
     * Created lazily by _queryPlayer_Fingerprints and guarded by synchronized(this).
     */
    private Query<Fingerprint> player_FingerprintsQuery;

    public FingerprintDao(DaoConfig config) {
        super(config);
    }

    public FingerprintDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists prefixes IF NOT EXISTS, which turns a repeated create into a no-op instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FINGERPRINT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"DATA\" BLOB," + // 2: data
                "\"DATE\" INTEGER," + // 3: date
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 4: metadataId
                "\"PLAYER_ID\" INTEGER);"); // 5: playerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FINGERPRINT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Fingerprint entity) {
        // Clearing first matters because the statement is reused; any parameter skipped for a null
        // field is then bound as NULL rather than keeping an earlier row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(3, data);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // A Date is stored as its getTime() milliseconds in the INTEGER column; for example,
            // getTime() 1500 is stored as 1500.
            stmt.bindLong(4, date.getTime());
        }
 
        // Always bound from the primitive, which satisfies the NOT NULL constraint on METADATA_ID.
        stmt.bindLong(5, entity.getMetadataId());
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(6, playerId);
        }
    }

    @Override
    protected void attachEntity(Fingerprint entity) {
        super.attachEntity(entity);
        // Connects the entity to this DAO's session, which is null when this DAO was built without
        // one.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so the key sits at offset and
        // playerId at offset+5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Fingerprint readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before its getter, and the stored
        // milliseconds become a Date again, so 1500 is read back as new Date(1500); metadataId
        // needs no check under NOT NULL.
        Fingerprint entity = new Fingerprint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // data
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // date
            cursor.getLong(offset + 4), // metadataId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // playerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Fingerprint entity, int offset) {
        // Same mapping as the constructor form, applied to an existing instance so it can be
        // reloaded in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setMetadataId(cursor.getLong(offset + 4));
        entity.setPlayerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Fingerprint entity, long rowId) {
        // rowId equals _id because of the INTEGER PRIMARY KEY alias, so the entity's id matches
        // its stored key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Fingerprint entity) {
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
    
    /** Internal query to resolve the "fingerprints" to-many relationship of Player. */
    public List<Fingerprint> _queryPlayer_Fingerprints(Long playerId) {
        // Locking makes the lazy build happen only once across threads; eq(null) is just a
        // placeholder for parameter 0.
        synchronized (this) {
            if (player_FingerprintsQuery == null) {
                QueryBuilder<Fingerprint> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PlayerId.eq(null));
                player_FingerprintsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the prepared query, so setParameter here does not
        // disturb a concurrent caller.
        Query<Fingerprint> query = player_FingerprintsQuery.forCurrentThread();
        query.setParameter(0, playerId);
        // Every call returns a new list of its own, which the caller may change freely.
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
