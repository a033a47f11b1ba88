/*
 * Stores entities in a SQLite database through greenDAO and finds them by identifier or by a query
 * string. On injection initDatabase opens the database file under the app's files directory and
 * builds the session. It maps each model type to its implementation class and each implementation
 * class to its DAO, then loads or creates the sequence row that hands out entity ids. Lookups find
 * a DAO or implementation by walking those maps for the first key assignable to the requested
 * type. store and storeAll each write inside one transaction, cascade into referenced entities
 * still marked temporary, and call didStore only after the transaction ends. setDelegate uses the
 * open session, so it must follow initDatabase.
 */
package com.miletor.shared.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.miletor.shared.AndroidServiceUtils;
import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.PlayerCard;
import com.miletor.shared.model.Summary;
import com.miletor.shared.model.Syncable;
import com.miletor.shared.model.android.DaoMaster;
import com.miletor.shared.model.android.DaoSession;
import com.miletor.shared.model.android.DbOpenHelper;
import com.miletor.shared.model.android.EntityBase;
import com.miletor.shared.model.android.ExtendedDaoMaster;
import com.miletor.shared.model.android.ModuleSqlAware;
import com.miletor.shared.model.android.SQLHelper;
import com.miletor.shared.model.android.SequenceImpl;
import com.miletor.shared.model.android.SequenceImplDao;
import com.miletor.shared.model.android.Shot;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)

public class AndroidPersistenceService extends AbstractPersistenceService {
    public static final String PLACEHOLDER = "placeholder";
    private static final String TAG = AndroidPersistenceService.class.getSimpleName();
    /**
     * Primary key of the single sequence row behind every entity id. With a different key a new
     * row would start at 0 and hand out ids already in use.
     */
    private static Long GLOBAL_SEQ_ID = 1000L;
    @RootContext
    Context ctx;
    private SequenceImpl seq;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    /**
     * Keyed by implementation class. implementations is keyed by the model types from
     * getAllModelObjects and maps each to its implementation class.
     */
    private Map<Class<? extends Entity>, AbstractDao> daos = new HashMap<>();
    private Map<Class<? extends Entity>, Class<? extends Entity>> implementations = new HashMap<>();
    @Bean
    AndroidEventService androidEventService;
    @Bean
    SQLHelper sqlHelper;
    Delegate delegate;

    @AfterInject
    public void init() {
        setEventService(androidEventService);
    }

    /**
     * Linear scan returning the value of the first key that is type or a subtype of it, or null if
     * none matches. Asking daos for the Player interface finds the DAO of its implementation
     * class. If several keys qualify, the HashMap's iteration order decides which one is returned.
     */
    private <V> V getFromMap(Class<? extends Entity> type, Map<Class<? extends Entity>, V> map) {
        V d = null;
        for (Map.Entry<Class<? extends Entity>, V> e : map.entrySet()) {
            if (type.isAssignableFrom(e.getKey())) {
                d = e.getValue();
                break;
            }
        }
        return d;
    }

    /**
     * Turns on recursive triggers so a trigger's own writes can fire further triggers, then runs
     * each SQL string from the delegate. The delegate is also needed later by getCurrentPlayer.
     */
    public void setDelegate(Delegate provider) {
        delegate = provider;
        SQLiteDatabase db = daoSession.getDatabase();
        db.execSQL("PRAGMA recursive_triggers='ON'");

        for (String trigger : provider.getTriggers()) {
            Log.d(TAG, "Executing trigger " + trigger);
            db.execSQL(trigger);

        }
    }

    @AfterInject
    void initDatabase() {
        initDb();
        daoSession = initSession();
        initSequence();
    }

    /**
     * Loads the counter row, or creates it at 0 so the first id handed out is 0.
     */
    private void initSequence() {
        Query<SequenceImpl> query = daoSession.getSequenceImplDao().queryBuilder().where(SequenceImplDao.Properties.Id.eq(GLOBAL_SEQ_ID)).build();
        seq = query.unique();
        if (seq == null) {
            seq = new SequenceImpl(GLOBAL_SEQ_ID, 0L);
            daoSession.getSequenceImplDao().insertOrReplace(seq);
        }
    }

    /**
     * Returns the current value and writes value + 1 at once, so ids continue across restarts. For
     * example, a stored 5 returns 5 and leaves 6. Being synchronized, two callers cannot receive
     * the same value.
     */
    private synchronized Long nextSequence() {
        Long value = seq.getValue();
        seq.setValue(value + 1);
        daoSession.getSequenceImplDao().insertOrReplace(seq);
        return value;
    }

    /**
     * For each implementation class, reflection calls the session getter named after it; a class
     * named Shot, for example, uses getShotDao. A missing getter is only logged, and that type is
     * left without a DAO, so later lookups for it get null.
     */
    private DaoSession initSession() {
        ExtendedDaoMaster daoMaster = new ExtendedDaoMaster(db);
        DaoSession session = daoMaster.newSession();
        SequenceImplDao.createTable(db, true);
        for (Class element : daoMaster.getAllModelObjects()) {
            implementations.put(element, (Class<? extends Entity>) daoMaster.getImplementation(element));
        }
        for (Class<? extends Entity> modelClass : implementations.keySet()) {
            try {
                Class daoSessionClass = DaoSession.class;
                Class modelImplClass = implementations.get(modelClass);
                Method daoGetter = daoSessionClass.getDeclaredMethod("get" + modelImplClass.getSimpleName() + "Dao");
                AbstractDao dao = (AbstractDao) daoGetter.invoke(session);
                daos.put(modelImplClass, dao);
            } catch (Exception ee) {
                Log.e(TAG, Log.getStackTraceString(ee));
            }
        }
        return session;
    }

    /**
     * The database file is session-db in the app's files directory.
     */
    private void initDb() {
        DaoMaster.DevOpenHelper helper = new DbOpenHelper(ctx, ctx.getFilesDir() + "/session-db", null);
        db = helper.getWritableDatabase();
    }

    /**
     * Needs setDelegate first. With no identifier it returns null. If no stored player matches, it
     * builds one with a player card, metadata at version 0 and a summary linked back to the
     * player, then stores it so later calls find that row.
     */
    @Override
    public synchronized Player getCurrentPlayer() {
        Player p;
        String identifier = delegate.getPlayerIdentifier();
        if (identifier == null) {
            p = null;

        } else {
            p = get(identifier, com.miletor.shared.model.android.Player.class);

            if (p != null) {
                ((com.miletor.shared.model.android.Player) p).setSqlHelper(sqlHelper);
            } else {
                Log.w(TAG, "Current player identifier present, but no player was found for identifier " + identifier + ". Creating a new empty profile");
                p = newInstance(Player.class);
                p.setIdentifier(identifier);
                ((com.miletor.shared.model.android.Player) p).setSqlHelper(sqlHelper);
                PlayerCard playerCard = newInstance(PlayerCard.class, identifier);
                Metadata metadata = newInstance(Metadata.class);
                metadata.setIdentifier(identifier);
                playerCard.setMetadata(metadata);


                p.setPlayerCard(playerCard);
                Metadata playerMetadata = newInstance(Metadata.class);
                playerMetadata.setIdentifier(identifier);
                playerMetadata.setVersion(0);
                Summary summary = newInstance(Summary.class);


                p.setMetadata(playerMetadata);
                p.setSummary(summary);
                summary.setPlayer(p);
                // store cascades through storeWithoutTx into referenced entities still flagged
                // temporary, which includes anything made by newInstance.
                store(p);
            }


        }
        return p;
    }


    /**
     * The identifier is bound to the ? placeholder rather than joined into the SQL. A type without
     * a DAO makes getFromMap return null, and the resulting exception is logged and rethrown.
     */
    @Override
    public <T extends Entity> T get(String identifier, Class<T> type) {
        try {
            Query<T> query = getFromMap(type, daos).queryBuilder()
                    .where(new WhereCondition.StringCondition("T.IDENTIFIER = ?", identifier)).build();
            List<T> objects = query.list();

            dealWithSqlHelper(objects);


            switch (objects.size()) {
                case 0:
                    return null;
                case 1:
                    return objects.get(0);
                default:
                    // Keep one entity per identifier (preferring a shot that has a make) and delete the duplicates
                    T survivor = objects.get(0);
                    // The Shot check only runs when t is a Shot, so for other types the first row
                    // survives. For Shots A (no make), B (make) and C (make): at B, A is deleted
                    // and B survives, and at C, C is deleted, so B is returned.
                    for (T t : objects) {

                        if (t instanceof Shot && ((Shot) t).getMake() != null && ((Shot) survivor).getMake() == null) {
                            getFromMap(type, daos).delete(survivor);
                            survivor = t;
                        }
                        if (!t.equals(survivor)) {
                            getFromMap(type, daos).delete(t);
                        }
                    }

                    return survivor;
            }


        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Case-insensitive substring search. Returns a one-entry map of the first item, in collection
     * order, found in the input together with its index, or null. For example, "playerCard.color =
     * 'red'" with ["PlayerCard"] gives {PlayerCard=0}.
     */
    private static Map<String, Integer> stringContainsItemFromList(String inputString, Collection<String> items) {
        String input = inputString.toLowerCase();
        for (String searchied : items) {
            int i = input.indexOf(searchied.toLowerCase());
            if (i > -1) {
                Map<String, Integer> result = new HashMap<>();
                result.put(searchied, i);

                return result;
            }
        }
        return null;
    }


    /**
     * Collects public getters with no parameters and a non-void return, keyed by the name without
     * "get". getPlayerCard becomes "PlayerCard", and getClass adds "Class".
     */
    private <T extends Entity> Map<String, Method> getProperties(Class<T> clazz) {
        Map<String, Method> properties = new HashMap<>();
        for (Method method : clazz.getMethods()) {
            if (!method.getReturnType().equals(void.class) && method.getParameterTypes().length <= 0 && method.getName().startsWith("get")) {
                properties.put(method.getName().substring(3), method);
            }
        }
        return properties;
    }

    /**
     * match is compared with each lowercased DAO property name, so it must already be lowercase,
     * for example "playercardid". Returns null when the type has no DAO or no property matches.
     */
    protected Property resolveProperty(String match, Class type) {
        AbstractDao dao = getFromMap(type, daos);
        if (dao == null) {
            return null;
        }
        Property[] properties = dao.getProperties();
        if (properties != null) {
            for (Property property : properties) {

                if (property.name.toLowerCase().equals(match)) {
                    return property;
                }
            }
            return null;
        }
        return null;
    }


    /**
     * A getter counts as a relationship when the DAO has a matching foreign-key column, such as
     * "PlayerCard" with "playercardid". If the query mentions one, it becomes a join. Otherwise
     * the whole query is formatted into a raw where condition.
     */
    @Override
    public <T extends Entity> List<T> get(Class<T> type, String query) {
        Map<String, Method> properties = getProperties(type);
        List<String> relationshipKeys = new ArrayList<>();
        for (String key : properties.keySet()) {
            if (resolveProperty(key.toLowerCase() + "id", type) != null) {
                relationshipKeys.add(key);
            }
        }
        Map<String, Integer> propertyMatches = stringContainsItemFromList(query, relationshipKeys);
        if (propertyMatches != null) {
            String propertyKey = (String) propertyMatches.keySet().iterator().next();

            Method method = properties.get(propertyKey);
            Class relationshipTarget = method.getReturnType();
            Property relationshipTargetProperty = resolveProperty(propertyKey.toLowerCase() + "id", type);
            if (relationshipTargetProperty != null) {
                int indexOf = propertyMatches.get(propertyKey);
                // The matched token must be followed by a space and contain a dot, or this
                // substring or the split index below throws. For "playerCard.color = 'red'" the
                // token is "playerCard.color" and the target property is "color".
                String relationshipProperty1 = query.substring(indexOf, query.indexOf(" ", indexOf));

                String propertyOfRelationshipTarget = relationshipProperty1.split("\\.")[1];
                Property propertyOfRelationshipTargetProperty = resolveProperty(propertyOfRelationshipTarget.toLowerCase(), implementations.get(relationshipTarget));
                // The rest of the query is split on spaces. Its last word with the quotes removed,
                // "red" in the example, becomes the value for the target property.
                String[] segmentedCondition = query.substring(relationshipProperty1.length() + indexOf).split(" ");
                if (propertyOfRelationshipTargetProperty == null) {
                    throw new IllegalStateException("Could not find property of relationship target " + propertyOfRelationshipTarget);
                }
                QueryBuilder<T> queryBuilder = getFromMap(type, daos).queryBuilder();
                // The join's condition combines the formatted text before the first " and " with
                // an equality on the target's property.
                queryBuilder.join(relationshipTargetProperty, implementations.get(relationshipTarget)).where(
                        new WhereCondition.StringCondition(AndroidServiceUtils.formatQueryString(query.split(" and ")[0])),

                        propertyOfRelationshipTargetProperty.eq(segmentedCondition[segmentedCondition.length - 1].replace("'", ""))
                );
                List<T> results = queryBuilder.list();
                return dealWithSqlHelper(results);
            }

        }
        Query<T> queryObject = getFromMap(type, daos).queryBuilder()
                .where(new WhereCondition.StringCondition(AndroidServiceUtils.formatQueryString(query))).build();
        List<T> results = queryObject.list();
        return dealWithSqlHelper(results);

    }

    /**
     * Updates the entities in place and returns the same list.
     */
    private <T extends Entity> List<T> dealWithSqlHelper(List<T> list) {
        for (T e : list) {
            dealWithSqlHelper(e);
        }
        return list;

    }

    private Entity dealWithSqlHelper(Entity e) {
        if (e instanceof ModuleSqlAware) {
            ((ModuleSqlAware) e).setSqlHelper(sqlHelper);
        }
        return e;
    }

    /**
     * Returns null when no implementation exists or construction fails. Otherwise the new entity
     * has the next id, which is used up even if the entity is never stored. It is flagged
     * temporary so a later store cascades into it, and every List field declared on the
     * implementation class itself, not inherited, starts as an empty ArrayList.
     */
    @Override
    public <T extends Entity> T newInstance(Class<T> type) {
        Class<T> clazz = (Class<T>) getFromMap(type, implementations);

        T val = null;

        if (clazz != null) {
            try {
                val = clazz.newInstance();
            } catch (Exception e) {
                Log.e(TAG, String.format("Failed to instantiate type [%s]:\n%s", type.getName(), Log.getStackTraceString(e)));
                return null;
            }
            val.setId(nextSequence());
            ((EntityBase) val).setTemporary(true);
            for (Field f : val.getClass().getDeclaredFields()) {
                Class<?> fieldClass = f.getType();
                if (List.class.isAssignableFrom(fieldClass)) {
                    f.setAccessible(true);
                    try {
                        f.set(val, new ArrayList());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, String.format("Failed to set field [%s]:\n:%s", f.getName(), e));
                    }
                }
            }
        }
        return val;
    }

    /**
     * Returns false without writing when the base class rejects the entity. If the write throws,
     * the transaction rolls back, the exception propagates and didStore is not called.
     */
    @Override
    public synchronized boolean store(Entity entity) {
        if (!super.store(entity)) {
            return false;
        }
        db.beginTransaction();
        try {
            Log.d(TAG, "Storing object " + entity.getClass().getSimpleName());
            storeWithoutTx(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        didStore(entity);
        return true;
    }


    /**
     * The temporary flag is cleared before the references are walked, so a cycle of references
     * ends once each entity in it has been written. An entity with no id gets one from the
     * sequence. Referenced entities skip the base class check and do not get didStore.
     */
    protected boolean storeWithoutTx(Entity entity) {
        EntityBase entityImpl = (EntityBase) entity;
        AbstractDao dao = getFromMap(entity.getClass(), daos);
        if (entity.getId() == null) {
            entity.setId(nextSequence());
        }
        dao.insertOrReplace(entity);
        entityImpl.setTemporary(false);
        for (Entity ref : entity.getReferences()) {
            EntityBase refImpl = (EntityBase) ref;
            Log.d(TAG, "Inspecting referenced object " + refImpl.getClass().getSimpleName() + ", is temporary: " + refImpl.isTemporary());
            if (refImpl.isTemporary()) {


                storeWithoutTx(ref);
            }
        }


        return true;
    }

    /**
     * Returns false when the type has no DAO or the DAO raises DaoException. For a Syncable, its
     * metadata row is deleted through the Metadata DAO after the entity itself.
     */
    @Override
    public boolean remove(Entity o) {
        Log.d(TAG, "Removing " + o.getClass().getSimpleName() + " with id " + o.getId());
        AbstractDao dao = getFromMap(o.getClass(), daos);
        if (dao == null) {
            return false;
        } else {
            try {
                dao.delete(o);
                if (o instanceof Syncable) {
                    dao = getFromMap(com.miletor.shared.model.android.Metadata.class, daos);
                    dao.delete(((Syncable) o).getMetadata());
                }
                return true;
            } catch (DaoException e) {
                Log.d(TAG, o.getClass().getSimpleName() + "(" + o.getId() + ") does not exist");
                return false;//no such entity
            }

        }

    }

    /**
     * Unlike store, this skips the base class check, ignores type and always returns true.
     * didStore runs for each value only after the transaction ends.
     */
    @Override
    public <T extends Entity> boolean storeAll(Collection<T> t, Class<T> type) {
        db.beginTransaction();
        try {
            for (T value : t) {
                storeWithoutTx(value);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        for (T value : t) {
            didStore(value);
        }
        return true;
    }

    @Override
    @JavascriptInterface
    public String getJSON(String identifier, String className) {
        return super.getJSON(identifier, className);
    }


    /**
     * Supplies the current player's identifier for getCurrentPlayer and the trigger SQL statements
     * that setDelegate runs.
     */
    public interface Delegate {
        String getPlayerIdentifier();

        List<String> getTriggers();
    }
}
