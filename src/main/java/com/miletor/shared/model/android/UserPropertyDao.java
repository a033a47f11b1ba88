/*
 * Maps UserProperty objects to and from the USER_PROPERTY table for greenDAO's AbstractDao, which
 * calls these hooks. bindValues fills insert and update statements, readKey and readEntity build
 * or refill entities from cursor rows, and updateKeyAfterInsert copies the new row id into the
 * entity. The column order is shared by Properties, createTable, the 1-based bind indexes and the
 * 0-based cursor offsets, so a column change must be made in all four. attachEntity gives each
 * attached entity the session it needs to resolve its player, and _queryPlayer_UserProperties
 * lists the properties of one player.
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
 * DAO for table "USER_PROPERTY".
 */
public class UserPropertyDao extends AbstractDao<UserProperty, Long> {

    public static final String TABLENAME = "USER_PROPERTY";

    /**
     * Properties of entity UserProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * PlayerId's ordinal 3 matches bind index 4 and cursor offset + 3; the true flag marks _id
         * as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property PlayerId = new Property(3, Long.class, "playerId", false, "PLAYER_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once on first use and then shared; each call works on a per-thread copy of it.
     */
    private Query<UserProperty> player_UserPropertiesQuery;

    public UserPropertyDao(DaoConfig config) {
        super(config);
    }

    /**
     * Only this constructor keeps the session; with the other one, attached entities get a null
     * session and stay detached.
     */
    public UserPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROPERTY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VALUE\" TEXT," + // 2: value
                "\"PLAYER_ID\" INTEGER);"); // 3: playerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROPERTY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserProperty entity) {
        // The statement is reused, and a null field is simply left unbound, so clearing first
        // makes it SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        Long playerId = entity.getPlayerId();
        if (playerId != null) {
            stmt.bindLong(4, playerId);
        }
    }

    @Override
    protected void attachEntity(UserProperty entity) {
        super.attachEntity(entity);
        // Without this, the entity's getPlayer, delete, update and refresh throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserProperty readEntity(Cursor cursor, int offset) {
        UserProperty entity = new UserProperty( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // playerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserProperty entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlayerId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserProperty entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so in SQLite it is the row id, and the insert's
        // rowId becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserProperty entity) {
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
    
    /** Internal query to resolve the "userProperties" to-many relationship of Player. */
    public List<UserProperty> _queryPlayer_UserProperties(Long playerId) {
        synchronized (this) {
            if (player_UserPropertiesQuery == null) {
                QueryBuilder<UserProperty> queryBuilder = queryBuilder();
                // The null is a placeholder that setParameter(0, playerId) fills for each call.
                queryBuilder.where(Properties.PlayerId.eq(null));
                player_UserPropertiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb other threads using the shared query.
        Query<UserProperty> query = player_UserPropertiesQuery.forCurrentThread();
        query.setParameter(0, playerId);
        return new ArrayList<>(query.list()); // greenDAO 2.1 answers no rows with the immutable EMPTY_LIST
    }

}
