/*
 * Maps Session entities onto the fourteen-column SQLite table SESSION for greenDAO's AbstractDao,
 * with a unique index on IDENTIFIER. createTable fixes the column order and Properties gives each
 * field its position in it. bindValues and the two readEntity methods convert fields by those
 * positions, so all four must change together when a column is added. Dates travel as epoch
 * milliseconds, Integer and Long fields as SQLite INTEGER, and Double fields as REAL. When built
 * with a DaoSession, each attached Session receives that session through attachEntity.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SESSION".
 */
public class SessionDao extends AbstractDao<Session, Long> {

    public static final String TABLENAME = "SESSION";

    /**
     * Properties of entity Session.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Module = new Property(2, String.class, "module", false, "MODULE");
        /**
         * Integer-typed properties share the INTEGER storage class with Long ones; they differ
         * only in being read back with getInt.
         */
        public final static Property Submodule = new Property(3, Integer.class, "submodule", false, "SUBMODULE");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        public final static Property Duration = new Property(5, Integer.class, "duration", false, "DURATION");
        public final static Property CourtType = new Property(6, Integer.class, "courtType", false, "COURT_TYPE");
        public final static Property Difficulty = new Property(7, Integer.class, "difficulty", false, "DIFFICULTY");
        public final static Property Longitude = new Property(8, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static Property Score = new Property(10, String.class, "score", false, "SCORE");
        public final static Property Wbr = new Property(11, Long.class, "wbr", false, "WBR");
        public final static Property VenueId = new Property(12, Long.class, "venueId", false, "VENUE_ID");
        /**
         * The only primitive property, matching the NOT NULL METADATA_ID column; ordinal 13 means
         * cursor offset 13 and statement index 14.
         */
        public final static Property MetadataId = new Property(13, long.class, "metadataId", false, "METADATA_ID");
    }

    /**
     * Null after the single-argument constructor, so attachEntity then hands entities a null
     * session and they stay detached.
     */
    private DaoSession daoSession;

    public SessionDao(DaoConfig config) {
        super(config);
    }

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but METADATA_ID accepts NULL, and _id as INTEGER PRIMARY KEY is SQLite's
        // rowid, so an insert with a null id gets a generated key. The second statement adds a
        // unique index, so inserting two sessions with the same non-null IDENTIFIER fails, while
        // several NULL identifiers are allowed. The same ifNotExists flag guards both statements.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"MODULE\" TEXT," + // 2: module
                "\"SUBMODULE\" INTEGER," + // 3: submodule
                "\"DATE\" INTEGER," + // 4: date
                "\"DURATION\" INTEGER," + // 5: duration
                "\"COURT_TYPE\" INTEGER," + // 6: courtType
                "\"DIFFICULTY\" INTEGER," + // 7: difficulty
                "\"LONGITUDE\" REAL," + // 8: longitude
                "\"LATITUDE\" REAL," + // 9: latitude
                "\"SCORE\" TEXT," + // 10: score
                "\"WBR\" INTEGER," + // 11: wbr
                "\"VENUE_ID\" INTEGER," + // 12: venueId
                "\"METADATA_ID\" INTEGER NOT NULL);"); // 13: metadataId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SESSION_IDENTIFIER ON SESSION" +
                " (\"IDENTIFIER\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes, including IDX_SESSION_IDENTIFIER, together with the
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Session entity) {
        // Resetting bindings matters because the statement may be reused: a field left null here
        // must not inherit the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(3, module);
        }
 
        Integer submodule = entity.getSubmodule();
        if (submodule != null) {
            // Integer values widen to long for binding; SQLite stores them with the same INTEGER
            // storage class as the Long fields.
            stmt.bindLong(4, submodule);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Example: a Date 1.5 seconds after the epoch is stored as 1500 and read back as new
            // Date(1500).
            stmt.bindLong(5, date.getTime());
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(6, duration);
        }
 
        Integer courtType = entity.getCourtType();
        if (courtType != null) {
            stmt.bindLong(7, courtType);
        }
 
        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(8, difficulty);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            // Coordinates are bound as doubles into the REAL columns, and a missing one stays NULL
            // rather than 0.0.
            stmt.bindDouble(9, longitude);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(11, score);
        }
 
        Long wbr = entity.getWbr();
        if (wbr != null) {
            stmt.bindLong(12, wbr);
        }
 
        Long venueId = entity.getVenueId();
        if (venueId != null) {
            stmt.bindLong(13, venueId);
        }
 
        // Bound without a null check, because the column is NOT NULL and the property is declared
        // long.
        stmt.bindLong(14, entity.getMetadataId());
    }

    @Override
    protected void attachEntity(Session entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to each entity the base class attaches; with the one-argument
        // constructor the value passed is null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at offset plus 0; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Session readEntity(Cursor cursor, int offset) {
        // offset lets this read rows whose Session columns start partway along a wider cursor;
        // each column is read at offset plus its Properties ordinal.
        Session entity = new Session( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // module
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // submodule
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // courtType
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // difficulty
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // score
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // wbr
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // venueId
            cursor.getLong(offset + 13) // metadataId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Session entity, int offset) {
        // Refills an existing Session from a row, writing all fourteen fields so no value from its
        // earlier state survives; NULL columns become null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModule(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubmodule(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDuration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCourtType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDifficulty(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setScore(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWbr(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setVenueId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setMetadataId(cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Session entity, long rowId) {
        // Copies the generated rowid into the entity: an insert that SQLite stores as row 42
        // leaves the entity with id 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Session entity) {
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
        // Tells the base class that entity objects may be written back to, as updateKeyAfterInsert
        // and the in-place readEntity do.
        return true;
    }

}
