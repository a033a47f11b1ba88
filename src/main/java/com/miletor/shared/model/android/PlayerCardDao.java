/*
 * Maps PlayerCard objects to rows of the PLAYER_CARD SQLite table for the greenDAO AbstractDao
 * base class, which calls the overrides here when it inserts, loads, refreshes and updates
 * entities. Each column's Properties ordinal is also its cursor offset when reading, and its
 * statement bind index is that ordinal plus one. createTable and dropTable manage the schema and
 * are static, so they need no DAO instance. When the DAO is built with a session, it passes that
 * session to every entity it attaches.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLAYER_CARD".
 */
public class PlayerCardDao extends AbstractDao<PlayerCard, Long> {

    public static final String TABLENAME = "PLAYER_CARD";

    /**
     * Properties of entity PlayerCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set to true, and its column is named _id rather than
         * ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Photo = new Property(2, String.class, "photo", false, "PHOTO");
        /**
         * The scale and the two offsets are nullable Double values stored as SQLite REAL; ordinal
         * 3 means this one is read at cursor offset+3 and bound at index 4.
         */
        public final static Property PhotoScale = new Property(3, Double.class, "photoScale", false, "PHOTO_SCALE");
        public final static Property PhotoXOffset = new Property(4, Double.class, "photoXOffset", false, "PHOTO_XOFFSET");
        public final static Property PhotoYOffset = new Property(5, Double.class, "photoYOffset", false, "PHOTO_YOFFSET");
        public final static Property Frame = new Property(6, String.class, "frame", false, "FRAME");
        /**
         * Unlike the other properties this one uses primitive long, so it has no null state; it
         * maps to the NOT NULL METADATA_ID column and is always bound.
         */
        public final static Property MetadataId = new Property(7, long.class, "metadataId", false, "METADATA_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;

    public PlayerCardDao(DaoConfig config) {
        super(config);
    }

    public PlayerCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"PHOTO\" TEXT," + // 2: photo
                "\"PHOTO_SCALE\" REAL," + // 3: photoScale
                "\"PHOTO_XOFFSET\" REAL," + // 4: photoXOffset
                "\"PHOTO_YOFFSET\" REAL," + // 5: photoYOffset
                "\"FRAME\" TEXT," + // 6: frame
                "\"METADATA_ID\" INTEGER NOT NULL);"); // 7: metadataId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER_CARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlayerCard entity) {
        // The same statement is reused for many entities, and SQLite keeps old bindings until they
        // are cleared; clearing first makes every field skipped below for being null bind as NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so the INTEGER PRIMARY KEY column takes a new row id from
            // SQLite on insert; updateKeyAfterInsert then copies that id back into the entity.
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(3, photo);
        }
 
        Double photoScale = entity.getPhotoScale();
        if (photoScale != null) {
            // Bind index is ordinal plus one: photoScale is Property 3 and goes to parameter 4.
            stmt.bindDouble(4, photoScale);
        }
 
        Double photoXOffset = entity.getPhotoXOffset();
        if (photoXOffset != null) {
            stmt.bindDouble(5, photoXOffset);
        }
 
        Double photoYOffset = entity.getPhotoYOffset();
        if (photoYOffset != null) {
            stmt.bindDouble(6, photoYOffset);
        }
 
        String frame = entity.getFrame();
        if (frame != null) {
            stmt.bindString(7, frame);
        }
 
        // metadataId is a primitive and is bound unconditionally, matching its NOT NULL column;
        // index 8 is ordinal 7 plus one.
        stmt.bindLong(8, entity.getMetadataId());
    }

    @Override
    protected void attachEntity(PlayerCard entity) {
        super.attachEntity(entity);
        // After the base attach step, hands this DAO's session to the entity; the session may be
        // null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; offset lets a caller point at where this table's columns
        // start inside a wider row, and a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlayerCard readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eight consecutive columns starting at offset, in Properties
        // order; each nullable column is checked with isNull first because getLong, getString and
        // getDouble give no null result.
        PlayerCard entity = new PlayerCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photo
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // photoScale
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // photoXOffset
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // photoYOffset
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // frame
            cursor.getLong(offset + 7) // metadataId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlayerCard entity, int offset) {
        // Overwrites every field of an existing object, setting fields whose column is NULL back
        // to null, so no stale value survives a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhotoScale(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setPhotoXOffset(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setPhotoYOffset(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setFrame(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // No isNull check here: METADATA_ID is declared NOT NULL, and the primitive setter could
        // not accept null.
        entity.setMetadataId(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PlayerCard entity, long rowId) {
        // Copies SQLite's new row id, for example 42, into the entity so that later update or
        // delete calls find the row by that key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlayerCard entity) {
        // A null entity gives a null key instead of throwing; an entity whose id is still unset
        // also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares entities of this type mutable, which lets the base class write
        // keys and column values back into existing objects, as updateKeyAfterInsert and the
        // in-place readEntity do.
        return true;
    }

}
