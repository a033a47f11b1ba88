/*
 * Maps Measurement entities to the MEASUREMENT table, binding fields into statements and reading
 * rows back by the column positions fixed in Properties. Each loaded entity receives the
 * DaoSession, so its lazy relation getters and its delete, update and refresh calls work. Three
 * cached queries list the measurements of one equipment, session or shot by date. The deep loaders
 * join the four related tables in one SELECT, so the column order built in getSelectDeep must
 * match the offsets walked in loadCurrentDeep.
 */
package com.miletor.shared.model.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table "MEASUREMENT".
 */
public class MeasurementDao extends AbstractDao<Measurement, Long> {

    public static final String TABLENAME = "MEASUREMENT";

    /**
     * Properties of entity Measurement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It matches the order in createTable and the
         * cursor offsets in readEntity, and plus one it gives the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Value = new Property(4, Double.class, "value", false, "VALUE");
        public final static Property MetadataId = new Property(5, long.class, "metadataId", false, "METADATA_ID");
        public final static Property EquipmentId = new Property(6, long.class, "equipmentId", false, "EQUIPMENT_ID");
        public final static Property SessionId = new Property(7, Long.class, "sessionId", false, "SESSION_ID");
        public final static Property ShotId = new Property(8, Long.class, "shotId", false, "SHOT_ID");
    }

    /**
     * Used by attachEntity and by the deep loaders to reach related DAOs; it stays null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    private Query<Measurement> equipment_MeasurementsQuery;
    private Query<Measurement> session_MeasurementsQuery;
    private Query<Measurement> shot_MeasurementsQuery;

    public MeasurementDao(DaoConfig config) {
        super(config);
    }

    public MeasurementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE holds epoch milliseconds; besides _id, only VALUE, SESSION_ID and SHOT_ID may be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEASUREMENT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT NOT NULL ," + // 1: identifier
                "\"DATE\" INTEGER NOT NULL ," + // 2: date
                "\"TYPE\" TEXT NOT NULL ," + // 3: type
                "\"VALUE\" REAL," + // 4: value
                "\"METADATA_ID\" INTEGER NOT NULL ," + // 5: metadataId
                "\"EQUIPMENT_ID\" INTEGER NOT NULL ," + // 6: equipmentId
                "\"SESSION_ID\" INTEGER," + // 7: sessionId
                "\"SHOT_ID\" INTEGER);"); // 8: shotId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEASUREMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Measurement entity) {
        // The statement is reused, so it is cleared first: a nullable field skipped below then
        // binds as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getIdentifier());
        // A null date throws here, in line with the NOT NULL column.
        stmt.bindLong(3, entity.getDate().getTime());
        stmt.bindString(4, entity.getType());
 
        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(5, value);
        }
        stmt.bindLong(6, entity.getMetadataId());
        stmt.bindLong(7, entity.getEquipmentId());
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(8, sessionId);
        }
 
        Long shotId = entity.getShotId();
        if (shotId != null) {
            stmt.bindLong(9, shotId);
        }
    }

    @Override
    protected void attachEntity(Measurement entity) {
        super.attachEntity(entity);
        // Gives the entity the session its relation getters and its delete, update and refresh
        // calls depend on.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Measurement readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the Properties index, and offset is nonzero when these
        // columns follow others in a joined row. Nullable columns are checked with isNull so they
        // come back as null.
        Measurement entity = new Measurement(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // identifier
            new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // value
            cursor.getLong(offset + 5), // metadataId
            cursor.getLong(offset + 6), // equipmentId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // sessionId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // shotId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Measurement entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.getString(offset + 1));
        entity.setDate(new java.util.Date(cursor.getLong(offset + 2)));
        entity.setType(cursor.getString(offset + 3));
        entity.setValue(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setMetadataId(cursor.getLong(offset + 5));
        entity.setEquipmentId(cursor.getLong(offset + 6));
        entity.setSessionId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setShotId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Measurement entity, long rowId) {
        // _id is INTEGER PRIMARY KEY and so equals the SQLite rowid, which is why the insert's row
        // id becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Measurement entity) {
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
    
    /** Internal query to resolve the "measurements" to-many relationship of Equipment. */
    public List<Measurement> _queryEquipment_Measurements(long equipmentId) {
        // Synchronized so the query is built only once. The null in eq is a placeholder that
        // setParameter fills on each call.
        synchronized (this) {
            if (equipment_MeasurementsQuery == null) {
                QueryBuilder<Measurement> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.EquipmentId.eq(null));
                queryBuilder.orderRaw("T.'DATE' ASC");
                equipment_MeasurementsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting parameter 0 does not disturb
        // another thread using the same cached query. Rows come back ordered by DATE ascending.
        Query<Measurement> query = equipment_MeasurementsQuery.forCurrentThread();
        query.setParameter(0, equipmentId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

    /** Internal query to resolve the "measurements" to-many relationship of Session. */
    public List<Measurement> _querySession_Measurements(Long sessionId) {
        synchronized (this) {
            if (session_MeasurementsQuery == null) {
                QueryBuilder<Measurement> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SessionId.eq(null));
                queryBuilder.orderRaw("T.'DATE' ASC");
                session_MeasurementsQuery = queryBuilder.build();
            }
        }
        Query<Measurement> query = session_MeasurementsQuery.forCurrentThread();
        query.setParameter(0, sessionId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

    /** Internal query to resolve the "measurements" to-many relationship of Shot. */
    public List<Measurement> _queryShot_Measurements(Long shotId) {
        synchronized (this) {
            if (shot_MeasurementsQuery == null) {
                QueryBuilder<Measurement> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ShotId.eq(null));
                queryBuilder.orderRaw("T.'DATE' ASC");
                shot_MeasurementsQuery = queryBuilder.build();
            }
        }
        Query<Measurement> query = shot_MeasurementsQuery.forCurrentThread();
        query.setParameter(0, shotId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column groups are appended in the order measurement, metadata, equipment, session,
            // shot. loadCurrentDeep reads them back by adding each DAO's column count to the
            // offset, so the two must change together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getEquipmentDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getSessionDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getShotDao().getAllColumns());
            // LEFT JOINs keep a measurement row when a referenced row is absent or SESSION_ID or
            // SHOT_ID is null; the related columns then read as null.
            builder.append(" FROM MEASUREMENT T");
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN EQUIPMENT T1 ON T.\"EQUIPMENT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN SESSION T2 ON T.\"SESSION_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN SHOT T3 ON T.\"SHOT_ID\"=T3.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Measurement loadCurrentDeep(Cursor cursor, boolean lock) {
        Measurement entity = loadCurrent(cursor, 0, lock);
        // Example: the measurement takes 9 columns, so metadata starts at offset 9, and equipment
        // starts at 9 plus the metadata column count.
        int offset = getAllColumns().length;
 
        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
         // Set only when non-null, because the required-relation setters throw on null. The
         // argument's type selects the overload that stores the object and its key directly,
         // without going through MeasurementBase.
         if(metadata != null) {
            entity.setMetadata(metadata);
        }
        offset += daoSession.getMetadataDao().getAllColumns().length;
 
        Equipment equipment = loadCurrentOther(daoSession.getEquipmentDao(), cursor, offset);
         if(equipment != null) {
            entity.setEquipment(equipment);
        }
        offset += daoSession.getEquipmentDao().getAllColumns().length;
 
        Session session = loadCurrentOther(daoSession.getSessionDao(), cursor, offset);
        // Set unconditionally because these setters accept null. Setting also records the resolved
        // key, so later getters do not query again.
        entity.setSession(session);
        offset += daoSession.getSessionDao().getAllColumns().length;
 
        Shot shot = loadCurrentOther(daoSession.getShotDao(), cursor, offset);
        entity.setShot(shot);
 
        return entity;    
    }
 
    public Measurement loadDeep(Long key) {
        // Throws unless there is a single primary-key column. A null key returns null without
        // querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }
         
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? to the cached SELECT, and the key is passed as its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
         
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
         
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Measurement objects. */
    public List<Measurement> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Measurement> list = new ArrayList<Measurement>(count);
         
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the batch and sized for count entries, so each
            // row loads with lock false. An empty cursor returns an empty list without locking.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally, so a failure on one row does not leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Measurement> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Measurement> queryDeep(String where, String... selectionArg) {
        // where follows the deep SELECT directly, so it must begin with a keyword and name columns
        // by alias, for example WHERE T.SESSION_ID=? with argument 5.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
