/*
 * Maps Player objects to the twelve-column PLAYER SQLite table for the greenDAO AbstractDao base
 * class, which calls these overrides when it inserts, loads, refreshes and updates players. Each
 * column's Property ordinal is its cursor offset in readEntity and one less than its bind index in
 * bindValues, so Properties, createTable and both read methods must keep the same order. Dates of
 * birth travel as epoch milliseconds and heights as SQLite integers; metadataId is the only
 * non-key field that is never null. When built with a session, the DAO hands that session to each
 * Player it attaches.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PLAYER".
 */
public class PlayerDao extends AbstractDao<Player, Long> {

    public static final String TABLENAME = "PLAYER";

    /**
     * Properties of entity Player.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id alone is the primary key, stored in _id; its boxed Long stays null until the row
         * exists.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        /**
         * A boxed Integer kept in an INTEGER column, bound with bindLong and read back with
         * getInt.
         */
        public final static Property Height = new Property(6, Integer.class, "height", false, "HEIGHT");
        /**
         * A Date property held as milliseconds since the epoch.
         */
        public final static Property DateOfBirth = new Property(7, java.util.Date.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public final static Property JerseyNumber = new Property(8, String.class, "jerseyNumber", false, "JERSEY_NUMBER");
        /**
         * Primitive long for the NOT NULL METADATA_ID column.
         */
        public final static Property MetadataId = new Property(9, long.class, "metadataId", false, "METADATA_ID");
        /**
         * Nullable ids of a player card row and a summary row; createTable declares no foreign-key
         * constraint on these columns.
         */
        public final static Property PlayerCardId = new Property(10, Long.class, "playerCardId", false, "PLAYER_CARD_ID");
        public final static Property SummaryId = new Property(11, Long.class, "summaryId", false, "SUMMARY_ID");
    }

    /**
     * Null when the one-argument constructor is used, so attached players then receive a null
     * session.
     */
    private DaoSession daoSession;

    public PlayerDao(DaoConfig config) {
        super(config);
    }

    public PlayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order in this statement must match the Properties ordinals, because reads use
        // positional offsets rather than column names.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"NAME\" TEXT," + // 2: name
                "\"EMAIL\" TEXT," + // 3: email
                "\"PASSWORD\" TEXT," + // 4: password
                "\"GENDER\" TEXT," + // 5: gender
                "\"HEIGHT\" INTEGER," + // 6: height
                "\"DATE_OF_BIRTH\" INTEGER," + // 7: dateOfBirth
                "\"JERSEY_NUMBER\" TEXT," + // 8: jerseyNumber
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 9: metadataId
                "\"PLAYER_CARD_ID\" INTEGER," + // 10: playerCardId
                "\"SUMMARY_ID\" INTEGER);"); // 11: summaryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Player entity) {
        // The statement is reused across players and keeps old bindings until cleared, so clearing
        // first makes each null field skipped below bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite assigns a new row id on insert and
            // updateKeyAfterInsert copies it back.
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            // The Integer height widens to long for binding; for example a height of 180 binds as
            // 180 at index 7.
            stmt.bindLong(7, height);
        }
 
        java.util.Date dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            // Example: a birth date 86400000 ms after the epoch binds that number at index 8.
            stmt.bindLong(8, dateOfBirth.getTime());
        }
 
        String jerseyNumber = entity.getJerseyNumber();
        if (jerseyNumber != null) {
            stmt.bindString(9, jerseyNumber);
        }
 
        // Index 10 is ordinal 9 plus one; it is always bound because the getter returns a
        // primitive and the column is NOT NULL.
        stmt.bindLong(10, entity.getMetadataId());
 
        Long playerCardId = entity.getPlayerCardId();
        if (playerCardId != null) {
            // Left NULL when the player has no player card id; SUMMARY_ID below is handled the
            // same way.
            stmt.bindLong(11, playerCardId);
        }
 
        Long summaryId = entity.getSummaryId();
        if (summaryId != null) {
            stmt.bindLong(12, summaryId);
        }
    }

    @Override
    protected void attachEntity(Player entity) {
        super.attachEntity(entity);
        // After the base attach step, hands this DAO's session, which may be null, to the player.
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
    public Player readEntity(Cursor cursor, int offset) {
        // Builds a player from twelve consecutive columns starting at offset, in Properties order;
        // every column except METADATA_ID is checked with isNull first.
        Player entity = new Player( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // height
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // dateOfBirth
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jerseyNumber
            cursor.getLong(offset + 9), // metadataId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // playerCardId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // summaryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Player entity, int offset) {
        // Refills an existing player in place, resetting fields to null where their column is NULL
        // so no stale value remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // getInt narrows the stored integer back to the Integer height.
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDateOfBirth(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setJerseyNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No isNull check because METADATA_ID is NOT NULL and the setter takes a primitive.
        entity.setMetadataId(cursor.getLong(offset + 9));
        entity.setPlayerCardId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setSummaryId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Player entity, long rowId) {
        // Copies the row id SQLite assigned, for example 7, into the player and returns it as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Player entity) {
        // A null player, or one with no id yet, yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true declares players mutable, so the base class can write keys and column
        // values back into existing objects, as updateKeyAfterInsert and the in-place readEntity
        // do.
        return true;
    }

}
