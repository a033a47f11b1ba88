/*
 * Maps SequenceImpl objects onto the two-column SQLite table SEQUENCE_IMPL for greenDAO's
 * AbstractDao. The static createTable and dropTable manage the schema. bindValues writes an entity
 * into a prepared statement by 1-based parameter index, and readKey and the readEntity methods
 * read it back from a cursor by 0-based column offset, so both sides must follow the column order
 * fixed in createTable and Properties. After an insert, updateKeyAfterInsert copies the row id
 * SQLite assigned back into the entity.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SEQUENCE_IMPL".
 */
public class SequenceImplDao extends AbstractDao<SequenceImpl, Long> {

    public static final String TABLENAME = "SEQUENCE_IMPL";

    /**
     * Properties of entity SequenceImpl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: it is the cursor offset, and plus one it is
         * the statement index. true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Value = new Property(1, Long.class, "value", false, "VALUE");
    }

    public SequenceImplDao(DaoConfig config) {
        super(config);
    }

    public SequenceImplDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so inserting an entity
        // with a null id lets SQLite pick the key.
        db.execSQL("CREATE TABLE " + constraint + "\"SEQUENCE_IMPL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VALUE\" INTEGER);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEQUENCE_IMPL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SequenceImpl entity) {
        // Clearing first keeps a value bound for an earlier entity from leaking into this one; any
        // parameter skipped below stays SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long value = entity.getValue();
        if (value != null) {
            stmt.bindLong(2, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SequenceImpl readEntity(Cursor cursor, int offset) {
        SequenceImpl entity = new SequenceImpl( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SequenceImpl entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SequenceImpl entity, long rowId) {
        // Example: an entity inserted with id null that SQLite stores as row 7 leaves here with id
        // 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SequenceImpl entity) {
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
