/*
 * Maps Usage entities to the USAGE table through greenDAO's AbstractDao. The static methods manage
 * the schema, bindValues writes an entity into a statement, and readKey and the readEntity
 * overloads read rows back. The Properties ordinals, the column order in createTable, the 1-based
 * bind positions and the cursor offsets all follow one order and must change together.
 * attachEntity passes the session to each managed entity. Two lazily built, cached queries return
 * the usages of one equipment or of one session.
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
 * DAO for table "USAGE".
 */
public class UsageDao extends AbstractDao<Usage, Long> {

    public static final String TABLENAME = "USAGE";

    /**
     * Properties of entity Usage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are zero-based column indexes. For example, EquipmentId has ordinal 2, so it is
         * read at offset + 2 and bound at position 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property EquipmentId = new Property(2, Long.class, "equipmentId", false, "EQUIPMENT_ID");
        public final static Property SessionId = new Property(3, Long.class, "sessionId", false, "SESSION_ID");
    }

    /**
     * Null when the one-argument constructor is used; attached entities then stay detached.
     */
    private DaoSession daoSession;

    /**
     * Each query is created on first use of its method and then reused. Creation is guarded by
     * this DAO's lock.
     */
    private Query<Usage> equipment_UsagesQuery;
    private Query<Usage> session_UsagesQuery;

    public UsageDao(DaoConfig config) {
        super(config);
    }

    public UsageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // EQUIPMENT_ID and SESSION_ID are plain INTEGER columns with no foreign-key constraint, so
        // the database does not check them against other tables.
        db.execSQL("CREATE TABLE " + constraint + "\"USAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"EQUIPMENT_ID\" INTEGER," + // 2: equipmentId
                "\"SESSION_ID\" INTEGER);"); // 3: sessionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Usage entity) {
        // The statement is reused, so clearing stops a null field, which is skipped below, from
        // keeping the previous entity's value; it binds as SQL NULL instead.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id on insert lets SQLite choose a new rowid.
            stmt.bindLong(1, id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
 
        Long equipmentId = entity.getEquipmentId();
        if (equipmentId != null) {
            stmt.bindLong(3, equipmentId);
        }
 
        Long sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindLong(4, sessionId);
        }
    }

    @Override
    protected void attachEntity(Usage entity) {
        super.attachEntity(entity);
        // After the base class attachment, the entity receives the session, which Usage needs to
        // resolve its equipment and session relations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Usage readEntity(Cursor cursor, int offset) {
        // The isNull checks turn SQL NULL into a Java null instead of 0.
        Usage entity = new Usage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // equipmentId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // sessionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Usage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEquipmentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSessionId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Usage entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, SQLite's rowid is the key; writing it back makes the
        // entity carry its new id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Usage entity) {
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
    
    /** Internal query to resolve the "usages" to-many relationship of Equipment. */
    public List<Usage> _queryEquipment_Usages(Long equipmentId) {
        // The check and the build run together under the lock, so only one thread creates the
        // query.
        synchronized (this) {
            if (equipment_UsagesQuery == null) {
                QueryBuilder<Usage> queryBuilder = queryBuilder();
                // eq(null) just reserves parameter 0, which each call fills with setParameter.
                queryBuilder.where(Properties.EquipmentId.eq(null));
                // No order clause is set, unlike the shot queries, so rows come back in whatever
                // order SQLite returns.
                equipment_UsagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter cannot disturb
        // another thread's query.
        Query<Usage> query = equipment_UsagesQuery.forCurrentThread();
        query.setParameter(0, equipmentId);
        // The copy gives the caller its own modifiable list, also when no row matches.
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }
    
    /** Internal query to resolve the "usages" to-many relationship of Session. */
    public List<Usage> _querySession_Usages(Long sessionId) {
        // Same pattern as _queryEquipment_Usages, but filtered on SESSION_ID and cached in its own
        // field.
        synchronized (this) {
            if (session_UsagesQuery == null) {
                QueryBuilder<Usage> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SessionId.eq(null));
                session_UsagesQuery = queryBuilder.build();
            }
        }
        Query<Usage> query = session_UsagesQuery.forCurrentThread();
        query.setParameter(0, sessionId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
