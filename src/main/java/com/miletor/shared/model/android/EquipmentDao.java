/*
 * Maps Equipment objects to rows of the EQUIPMENT SQLite table through greenDAO's AbstractDao,
 * keyed by the Long _id column. The ordinals in Properties are the contract the other methods
 * share: createTable lays out the columns in that order, bindValues binds field n at statement
 * index n+1, and both readEntity methods read field n from cursor column offset+n. Entities
 * passing through attachEntity receive this DAO's DaoSession. _queryPlayer_Equipments lists the
 * rows whose PLAYER_ID equals a given player id, using one query that is prepared once and then
 * reused.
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
 * DAO for table "EQUIPMENT".
 */
public class EquipmentDao extends AbstractDao<Equipment, Long> {

    public static final String TABLENAME = "EQUIPMENT";

    /**
     * Properties of entity Equipment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal behind every cursor offset and bind index, and the
         * boolean marks the primary key; MetadataId alone is a primitive long, matching its NOT
         * NULL column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property FirmwareVersion = new Property(5, Integer.class, "firmwareVersion", false, "FIRMWARE_VERSION");
        public final static Property HardwareVersion = new Property(6, Integer.class, "hardwareVersion", false, "HARDWARE_VERSION");
        public final static Property Usage = new Property(7, Integer.class, "usage", false, "USAGE");
        public final static Property MetadataId = new Property(8, long.class, "metadataId", false, "METADATA_ID");
        public final static Property PlayerId = new Property(9, Long.class, "playerId", false, "PLAYER_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands every
     * entity a null session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryPlayer_Equipments and reused afterwards; it is read and
     * assigned only under synchronized(this).
     */
    private Query<Equipment> player_EquipmentsQuery;

    public EquipmentDao(DaoConfig config) {
        super(config);
    }

    public EquipmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // As an INTEGER PRIMARY KEY, _id is SQLite's rowid alias, which is why
        // updateKeyAfterInsert can take the insert's row id as the entity's key.
        db.execSQL("CREATE TABLE " + constraint + "\"EQUIPMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"ADDRESS\" TEXT," + // 4: address
                "\"FIRMWARE_VERSION\" INTEGER," + // 5: firmwareVersion
                "\"HARDWARE_VERSION\" INTEGER," + // 6: hardwareVersion
                "\"USAGE\" INTEGER," + // 7: usage
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 8: metadataId
                "\"PLAYER_ID\" INTEGER);"); // 9: playerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is missing does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EQUIPMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Equipment entity) {
        // The statement is reused across entities, so old bindings are cleared first; a parameter
        // skipped below because its field is null then goes in as SQL NULL, not as the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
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
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        // Integer fields are widened to long for bindLong and come back through getInt in
        // readEntity.
        Integer firmwareVersion = entity.getFirmwareVersion();
        if (firmwareVersion != null) {
            stmt.bindLong(6, firmwareVersion);
        }
 
        Integer hardwareVersion = entity.getHardwareVersion();
        if (hardwareVersion != null) {
            stmt.bindLong(7, hardwareVersion);
        }
 
        Integer usage = entity.getUsage();
        if (usage != null) {
            stmt.bindLong(8, usage);
        }
 
        // metadataId is a primitive, so it is bound on every call to fill the NOT NULL column; an
        // entity whose metadataId was never set stores 0.
        stmt.bindLong(9, entity.getMetadataId());
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(10, playerId);
        }
    }

    @Override
    protected void attachEntity(Equipment entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: with offset 3 the key
        // comes from column 3, and readEntity takes metadataId from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Equipment readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because getLong and getInt return
        // primitives and cannot report NULL; metadataId skips the test since its column is NOT
        // NULL.
        Equipment entity = new Equipment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // firmwareVersion
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // hardwareVersion
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // usage
            cursor.getLong(offset + 8), // metadataId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // playerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Equipment entity, int offset) {
        // Overwrites every field of an existing instance with the same column mapping as the
        // constructor form, so an entity can be reloaded in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFirmwareVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHardwareVersion(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUsage(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMetadataId(cursor.getLong(offset + 8));
        entity.setPlayerId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Equipment entity, long rowId) {
        // Writes the generated key back, so an entity inserted with a null id carries its stored
        // _id afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Equipment entity) {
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
    
    /** Internal query to resolve the "equipments" to-many relationship of Player. */
    public List<Equipment> _queryPlayer_Equipments(Long playerId) {
        // The lock makes the null check and the build happen once even if several threads arrive
        // together; eq(null) only reserves parameter slot 0, which is filled on each call below.
        synchronized (this) {
            if (player_EquipmentsQuery == null) {
                QueryBuilder<Equipment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PlayerId.eq(null));
                player_EquipmentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own instance of the query, so setting its
        // parameter cannot change the value another thread's query runs with.
        Query<Equipment> query = player_EquipmentsQuery.forCurrentThread();
        query.setParameter(0, playerId);
        // Each call returns its own new list, so a caller that changes the result does not affect
        // any other caller.
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
