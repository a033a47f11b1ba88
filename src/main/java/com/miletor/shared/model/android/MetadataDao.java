/*
 * Maps Metadata to the METADATA SQLite table for greenDAO's AbstractDao. The static helpers create
 * and drop the table. bindValues writes an entity into statement parameters 1 to 6, and readKey
 * and both readEntity methods turn a cursor row that starts at a given offset back into a key or
 * an entity. One column order is shared by the Properties ordinals, the CREATE TABLE text, the
 * bind indices (ordinal plus one) and the cursor offsets, so a change to one needs the same change
 * in all of them. After an insert, the row id SQLite assigned is written into the entity.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "METADATA".
 */
public class MetadataDao extends AbstractDao<Metadata, Long> {

    public static final String TABLENAME = "METADATA";

    /**
     * Properties of entity Metadata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, the same index readEntity adds to offset. The
         * true flag marks the primary key, and the last argument is the SQL column name, here
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        public final static Property SyncDate = new Property(3, java.util.Date.class, "syncDate", false, "SYNC_DATE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Version = new Property(5, Integer.class, "version", false, "VERSION");
    }

    public MetadataDao(DaoConfig config) {
        super(config);
    }

    public MetadataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS the call does nothing on a database that already has the table
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, "_id INTEGER PRIMARY KEY" is an alias for the rowid, so an insert with a NULL
        // id gets a fresh id, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"METADATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"SOURCE\" TEXT," + // 2: source
                "\"SYNC_DATE\" INTEGER," + // 3: syncDate
                "\"TYPE\" TEXT," + // 4: type
                "\"VERSION\" INTEGER);"); // 5: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"METADATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Metadata entity) {
        // Clearing first resets every parameter to NULL. A field that is null here then reaches
        // its column as NULL, instead of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so each index is the Property ordinal plus one.
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(3, source);
        }
 
        java.util.Date syncDate = entity.getSyncDate();
        if (syncDate != null) {
            // A Date whose getTime() is 1500 is bound as the long 1500. readEntity turns it back
            // with new Date(1500).
            stmt.bindLong(4, syncDate.getTime());
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer is widened to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(6, version);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row. With offset 0 the key
        // is column 0, and with offset 6 it is column 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Metadata readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, because getLong or getInt on a NULL would
        // yield 0 rather than null.
        Metadata entity = new Metadata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // source
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // syncDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Metadata entity, int offset) {
        // This overload fills an existing instance rather than creating one. Every field is
        // overwritten, including those whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSource(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSyncDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Metadata entity, long rowId) {
        // The rowId SQLite returned becomes both the entity's id and the key this method returns.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Metadata entity) {
        // A null entity yields a null key instead of throwing.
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
