/*
 * Keeps the local player's data in step with a remote sync service by turning app events into sync
 * tasks that run on a thread pool and call the NetworkingService with authenticated HTTP requests.
 * While sync is stopped, tasks wait in a priority queue where player syncs sort first. The UI
 * login event starts the pool and drains that queue, and logout shuts the pool down. Before a task
 * runs, its preCheck must pass; if it fails, the task sleeps three seconds and is scheduled again.
 * A PlayerSync fetches the cloud player and stores it and the cloud's achieved achievements in
 * shared fields that later tasks wait on. It then fans out tasks for equipment, tokens, sessions,
 * shots and achievements, whose success callbacks stamp a sync date and reset the version in each
 * entity's metadata.
 */
package com.miletor.shared.modules;

import com.miletor.shared.json.ISO8601;
import com.miletor.shared.json.JsonSerializer;
import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Identifiable;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.ServiceToken;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;
import com.miletor.shared.model.Syncable;
import com.miletor.shared.model.UserProperty;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.NetworkingService;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Singleton module obtained through getInstance; the two services must be injected with the
 * setters, and the base URL set, before any task runs, because every task reads them on pool
 * threads.
 */
public class DataSyncModule extends AbstractModule {
	
	private static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";
	private static final String ACTION_UI_USER_LOGGED_IN = "com.miletor.basketball.wilson.action.USER_LOGGED_IN";
	
	public static DataSyncModule singleton = null;
	
	/**
	 * Maps each event category this module subscribes to onto the actions it handles;
	 * getEventTypes returns the keys and getActions returns the list for one key.
	 */
	private static final Map<String,List<String>> ACTIONS;
	
	static {
		Map<String, List<String>> aMap = new HashMap<String, List<String>>();
		
		aMap.put(UI_EVENT, Arrays.asList(ACTION_UI_USER_LOGGED_IN));
		aMap.put("com.miletor.basketball.wilson.category.AUTH_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.AUTH_SUCCESS_REFRESHED", "com.miletor.basketball.wilson.action.AUTH_SUCCESS_PASSWORD", "com.miletor.basketball.wilson.action.LOGOUT"));
		aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_STARTED", "com.miletor.basketball.wilson.action.SESSION_FINALIZED"));
		aMap.put("com.miletor.shared.services.category.NETWORKING_EVENT", Arrays.asList("com.miletor.shared.services.action.NETWORK_AVAILABLE", "com.miletor.shared.services.action.NETWORK_DISAPPEARED"));
		aMap.put("com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT", Arrays.asList("com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED"));
		
		// Wrapped as unmodifiable so the shared static table cannot be changed after class
		// initialisation.
		ACTIONS = Collections.unmodifiableMap(aMap);
	}
	
	/**
	 * Host part only; getSyncServiceURL adds the scheme and a trailing slash.
	 */
	private String syncServiceURL = null;
	private NetworkingService networkingService;
	private PersistenceService persistenceService;
	private boolean isSecure = true;
	
	/**
	 * These three flags are written by the event handlers and read by SyncBase.preCheck on pool
	 * threads; all three must allow a run before any SyncBase task proceeds.
	 */
	private boolean userLoggedIn = false;
	private boolean sessionActive = false;
	private boolean networkAvailable = false;
	/**
	 * Created by startSync and shut down by stopSync; it stays null until the first UI login
	 * event.
	 */
	private ThreadPoolExecutor executor = null;
	// player sync tasks go first so that the cloud state is known for the others
	private BlockingQueue<Task<? extends Syncable>> preSyncQueue = new PriorityBlockingQueue<Task<? extends Syncable>>(10000, new Comparator<Task>() {

		// Orders a PlayerSync ahead of every other task. Two non-player tasks compare equal, so
		// the queue does not keep them in insertion order.
		@Override
		public int compare(Task o1, Task o2) {
			return (o1 instanceof PlayerSync ? -1 : (o2 instanceof PlayerSync) ? 1 : 0);
		}
		
	});
	/**
	 * Guarded by the synchronized scheduleTask, startSync and stopSync; it decides whether a new
	 * task is queued or handed to the pool.
	 */
	boolean inSync = false;
	/**
	 * Matches six two-character groups separated by colons, e.g. "0A:1B:2C:3D:4E:5F" matches but
	 * "0A1B2C" does not. equipmentSyncable requires the whole string to match.
	 */
	Pattern pattern = Pattern.compile("([A-Z,a-z,0-9]{2}:){5}[A-Z,a-z,0-9]{2}");
	/**
	 * Set by PlayerSync.success from the fetched cloud player; while it is null the cloud state is
	 * unknown, so PutPlayerToCloud waits and the equipment branch in onPersistenceStoreEvent skips
	 * the player put.
	 */
	private FakePlayer onCloudPlayer = null;
	/**
	 * Identifiers of achievements marked achieved on the cloud, mapped to their dates. PlayerSync
	 * replaces the whole map in one assignment, and null means no fetch has completed yet.
	 */
	private volatile Map<String, Date> onCloudAchievedAchievements = null;
	
	protected DataSyncModule() {
		Log.d(getTag(this), "testing");
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static DataSyncModule getInstance() {
		if (singleton == null) {
			singleton = new DataSyncModule();
		}
		return singleton;
	}
	
	protected boolean isSecure() {
		return isSecure;
	}
	
	public void setSecure(boolean secure) {
		this.isSecure = secure;
	}
	
	public void setSyncServiceURL(String syncServiceURL) {
		this.syncServiceURL = syncServiceURL;
	}
	
	public String getSyncServiceURL() {
		return (isSecure() ? "https://" : "http://") + syncServiceURL + "/";
	}
	
	/**
	 * For a PostShot task this yields "DataSync:PostShot", so log lines name the task class that
	 * wrote them.
	 */
	public static String getTag(Object it) {
		return "DataSync:" + it.getClass().getSimpleName();
	}
	
	/**
	 * Shares a lock with startSync and stopSync, so a task scheduled while sync is starting either
	 * lands in the queue before it is drained or goes straight to the new pool.
	 */
	private synchronized void scheduleTask(final Task<? extends Syncable> task) {
		if (!inSync) {
			preSyncQueue.add(task);
		} else {
			doScheduleTask(task);
		}
	}

	/**
	 * Wraps the task so its preCheck runs on a pool thread. On failure, the thread sleeps 3000 ms
	 * and passes the task back through scheduleTask, so it returns to the pre-sync queue if sync
	 * was stopped in the meantime. A waiting retry occupies one of the ten pool threads.
	 */
	private void doScheduleTask(final Task task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!task.preCheck()) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// An interruption only logs; the retry below still happens.
						Log.e(getTag(DataSyncModule.this), "Interrupted while waiting, task:" + task);
					}
					scheduleTask(task);
					return;
				}
				task.run();
			}
		});
	}
	
	/**
	 * shutdown lets runnables already submitted finish, but refuses new ones. With inSync cleared,
	 * later tasks go to preSyncQueue until the next startSync.
	 */
	private synchronized void stopSync() {
		if (inSync) {
			executor.shutdown();
			inSync = false;
		}
	}
	
	private synchronized void startSync() {
		if (!inSync) {
			// Ten fixed threads over an unbounded work queue, so execute does not reject tasks for
			// lack of capacity while the pool is open.
			executor = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			inSync = true;
			List<Task> tasks = new ArrayList<Task>();
			// Empties the waiting tasks into a list and submits each one to the new pool; with ten
			// threads running, the tasks do not necessarily finish in submission order.
			preSyncQueue.drainTo(tasks);
			for (Task task : tasks) {
				doScheduleTask(task);
			}
		}
	}
	
	private boolean equipmentSyncable(String id) {
		return pattern.matcher(id).matches();
	}
	
	/**
	 * Schedules a PostAchievement only for an achievement that has no sync date, is achieved
	 * locally and is absent from the cloud map. For example, if local "a1" is achieved and
	 * unsynced and the cloud holds only "a2", then "a1" is posted. When the cloud map is still
	 * null, nothing is scheduled.
	 */
	private void syncLocallyAchievedAchievements(List<Achievement> achievements) {
		if (onCloudAchievedAchievements == null) {
			Log.d(getTag(DataSyncModule.this), "Achievements can't be synced due to missing cloud status");
		} else {
			for (Achievement a : achievements) {
				if (a.getMetadata().getSyncDate() == null && a.getAchieved() && !onCloudAchievedAchievements.keySet().contains(a.getIdentifier())) {
					Log.d(getTag(DataSyncModule.this), String.format("Achievement [%s] achieved in db but not on cloud, scheduling out sync", a.getIdentifier()));
					scheduleTask(new PostAchievement(a.getIdentifier()));
				} else {
					Log.d(getTag(DataSyncModule.this), String.format("Achievement [%s] up-to-date", a.getIdentifier()));
				}
			}
		}
	}

	/**
	 * Scans the current player's achievements linearly. A missing identifier throws
	 * IllegalStateException, which ends the calling task's run on its pool thread.
	 */
	private Achievement getAchievement(String achievementIdentifier) {
		Player player = persistenceService.getCurrentPlayer();
		for (Achievement achievement : player.getAchievements()) {
			if (achievement.getIdentifier().equals(achievementIdentifier)) {
				return achievement;
			}
		}
		throw new IllegalStateException(String.format("Did not find achievement [%s] for player [%s]", achievementIdentifier, player.getIdentifier()));
	}
	
	@Override
	public List<String> getEventTypes() {
		return new ArrayList<String>(ACTIONS.keySet());
	}

	@Override
	public EventListener.Priority getPriority() {
		return EventListener.Priority.BACKGROUND;
	}

	@Override
	public List<String> getActions(String type) {
		// Returns null for a category that is not in the table.
		return ACTIONS.get(type);
	}
	
	@Override
	protected void onPersistenceStoreEvent(Event e) {
		switch (e.getAction()) {
		case "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED":
			if (e.getValue("com.miletor.shared.services.extra.OBJECT_ID") != null) {
				String objectId = e.getValue("com.miletor.shared.services.extra.OBJECT_ID").toString();
				String objectType = e.getValue("com.miletor.shared.services.extra.OBJECT_TYPE").toString();
				if (!objectType.contains("Metadata")) {
					switch (objectType) {
					case "ServiceToken":
						Log.d(getTag(DataSyncModule.this), String.format("ServiceToken [%s] stored in db, scheduling sync", objectId));
						scheduleTask(new PutToken(objectId));
						break;
					case "Achievement":
						Log.d(getTag(DataSyncModule.this), String.format("Achievement [%s] stored in db, scheduling sync", objectId));
						scheduleTask(new AchievementSync(objectId));
						break;
					case "Equipment":
						Equipment eq = persistenceService.get(objectId, Equipment.class);
						// Equipment counts as syncable when its identifier matches the
						// colon-separated pattern or when it has an address at all.
						boolean syncable = equipmentSyncable(eq.getIdentifier()) || eq.getAddress() != null;
						if (syncable) {
							Log.d(getTag(DataSyncModule.this), String.format("Equipment [%s|%s] modified, scheduling out sync...", objectId, eq.getAddress()));
							scheduleTask(new PostEquipment(objectId));
						} else {
							Log.d(getTag(DataSyncModule.this), String.format("Equipment [%s|%s] modified, but is not syncable, skipping sync...", objectId, eq.getAddress()));
						}
						// Also pushes the player when this equipment belongs to a player, the
						// cloud player is known and the equipment differs from the cloud player's
						// equipment id, so the cloud learns of the newly assigned ball.
						if (eq.getPlayer() != null && onCloudPlayer != null && syncable  && !eq.getIdentifier().equals(onCloudPlayer.eqId)) {
							Log.d(getTag(DataSyncModule.this), String.format("New equipment [%s|%s] added for player, scheduling player out sync...", objectId, eq.getAddress()));
							scheduleTask(new PutPlayerToCloud());
						}
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected void onUIEvent(Event e) {
		Log.d(getTag(DataSyncModule.this), "onUIEvent: " + e.getAction());
		switch (e.getAction()) {
		case ACTION_UI_USER_LOGGED_IN:
			Log.d(getTag(DataSyncModule.this), String.format("User [%s] logged in, scheduling player sync", persistenceService.getCurrentPlayer().getIdentifier()));
			scheduleTask(new PlayerSync());
			userLoggedIn = true;
			startSync();
			break;
		}
	}
	
	@Override
	protected void onAuthEvent(Event e) {
		Log.d(getTag(DataSyncModule.this), "onAuthEvent: " + e.getAction());
		switch (e.getAction()) {
		case "com.miletor.basketball.wilson.action.AUTH_SUCCESS_PASSWORD" :
		case "com.miletor.basketball.wilson.action.AUTH_SUCCESS_REFRESHED" :
			if (!e.getDetails().containsKey("com.miletor.shared.services.extra.ERROR")) {
				userLoggedIn = true;
			}
			break;
		case "com.miletor.basketball.wilson.action.LOGOUT" :
			stopSync();
			userLoggedIn = false;
			break;
		}
	}
	
	@Override
	protected void onSessionEvent(Event e) {
		Log.d(getTag(DataSyncModule.this), "onSessionEvent:" + e.getAction());
		switch (e.getAction()) {
		case "com.miletor.basketball.wilson.action.SESSION_STARTED":
			sessionActive = true;
			break;
		case "com.miletor.basketball.wilson.action.SESSION_FINALIZED" :
			final String sessionId = e.getValue("com.miletor.basketball.wilson.extra.UUID").toString();
			sessionActive = false;
			Log.d(getTag(DataSyncModule.this), String.format("Session [%s] ended, scheduling out sync..", sessionId));
			Session session = persistenceService.get(sessionId, Session.class);
			syncLocallyAchievedAchievements(session.getAchievements());
			scheduleTask(new PostSession(sessionId));
			break;
		}
	}
	
	@Override
	protected void onNetworkingEvent(Event e) {
		Log.d(getTag(DataSyncModule.this), "onNetworkingEvent: " + e.getAction());
		switch (e.getAction()) {
		case "com.miletor.shared.services.action.NETWORK_AVAILABLE" :
			networkAvailable = true;
			break;
		case "com.miletor.shared.services.action.NETWORK_DISAPPEARED" :
			networkAvailable = false;
			break;
		}
	}
	
	public void setNetworkingService(NetworkingService networkingService) {
		this.networkingService = networkingService;
	}
	
	public void setPersistenceService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}
	
	/**
	 * Returns null when no serializer is registered for the object's runtime class; the lookup is
	 * by exact runtime class.
	 */
	public static String toJSON(Object o) {
		if (JsonSerializer.get(o.getClass()) == null) {
			Log.d(getTag(singleton), "No serializer for class " + o.getClass());
			return null;
		} else {
			return JsonSerializer.get(o.getClass()).toJson(o);
		}
	}
	
	/**
	 * Fills t in place from o, using the serializer registered for t's runtime class.
	 */
	private  <T> void fromJSON(JSONObject o, T t) {
		JsonSerializer.get(t.getClass()).fromJson(o, t);
	}
	
	/**
	 * preCheck gates run: doScheduleTask runs the task only when preCheck returns true and
	 * otherwise retries it after three seconds.
	 */
	private interface Task<T extends Syncable> extends Runnable {
		boolean preCheck();
	}
	
	/**
	 * Shared handling for an authentication failure. It clears userLoggedIn, so every SyncBase
	 * preCheck fails, and fires a re-auth request carrying the user id; a later auth success event
	 * sets the flag again. Task subclasses call this and then reschedule themselves.
	 */
	private abstract class AuthCallback implements NetworkingService.AuthenticatedCallback {

		@Override
		public void notAuthenticationed(Identifiable id) {
			userLoggedIn = false;
			Map<String, Object> details = new HashMap<String, Object>(1);
			details.put("com.miletor.basketball.wilson.extra.USER_ID", id.getIdentifier());
			Event e = eventService.createEvent("com.miletor.basketball.wilson.category.AUTH_EVENT", "com.miletor.basketball.wilson.action.AUTH_REAUTH_REQUEST", details);
			eventService.fireEvent(e);
		}
		
	}

	private abstract class SyncBase<T extends Syncable> extends AuthCallback implements Task<T> {
		
		@Override
		public boolean preCheck() {
			boolean ok = true;
			if (sessionActive || !userLoggedIn || !networkAvailable) {
				ok = false;
				Log.d(getTag(this), String.format("Can't run sync task [%s]: sessionActive [%b], userLoggedIn [%b], networkAvailable [%b], rescheduling",
						getClass().getSimpleName(), sessionActive, userLoggedIn, networkAvailable));
			}
			return ok;
		}
		
		/**
		 * The resource path is the lowercased simple class name, so a Session goes to the base URL
		 * plus "session".
		 */
		private String getPostUrl(Class<T> clazz) {
			return getSyncServiceURL() + clazz.getSimpleName().toLowerCase();
		}
		
		/**
		 * A Player, or any supertype of it, is fetched from the collection URL without an id;
		 * other types append the URL-encoded identifier. For example, equipment "0A:1B" becomes
		 * ".../equipment/0A%3A1B". UTF-8 is a standard charset, so the encoding exception path is
		 * not reached in practice.
		 */
		private String getGetUrl(Class<T> clazz, Identifiable id) {
			String postUrl;
			if (clazz.isAssignableFrom(Player.class)) {
				postUrl = getPostUrl(clazz);
			} else {
				try {
					postUrl = getPostUrl(clazz) + "/" + URLEncoder.encode(id.getIdentifier(), "utf-8");
				} catch (UnsupportedEncodingException uue) {
					throw new IllegalArgumentException("Failed to encode identifier", uue);
				}
			}
			return postUrl;
		}
		
		/**
		 * Serialises the entity with toJSON and sends it through the sendAuthenticated overload
		 * that takes no method name, to the collection URL for its class.
		 */
		protected void postToCloud(final T toPost, NetworkingService.Callback callback) {
			String url = getPostUrl((Class<T>) toPost.getClass());
			String content = toJSON(toPost);
			Log.d(getTag(this), String.format("Posting [%s] to [%s]", content, url));
			networkingService.sendAuthenticated(url, content, toPost, callback);
		}
		
		/**
		 * Every caller here passes new Date(0) as the after value. The Identifiable is passed so
		 * that callbacks can report which record they concern.
		 */
		protected void getFromCloud(Class<T> clazz, Identifiable id, Date after, NetworkingService.LastModifiedCallback callback) {
			String getUrl = getGetUrl(clazz, id);
			Log.d(getTag(this), "Getting from " + getUrl);
			networkingService.getAuthenticated(getUrl, after, id, null, callback);
		}
		
		/**
		 * Same as postToCloud, but sends with "PUT" to the collection URL, without an identifier.
		 */
		protected void putToCloud(final T toPost, NetworkingService.Callback callback) {
			String url = getPostUrl((Class<T>) toPost.getClass());
			String content = toJSON(toPost);
			Log.d(getTag(this), String.format("Putting [%s] to [%s]", content, url));
			networkingService.sendAuthenticated(url, content, "PUT", toPost, callback);
		}
		
		/**
		 * PUTs to the class URL with the raw identifier appended. A null entity sends nothing, so
		 * no callback fires.
		 */
		protected void putToCloudWithId(T toPost, NetworkingService.Callback callback) {
			if (toPost != null) {
				String url = getPostUrl((Class<T>) toPost.getClass()) + "/" + toPost.getIdentifier();
				String content = toJSON(toPost);
				Log.d(getTag(this), String.format("Putting [%s] to [%s]", content, url));
				networkingService.sendAuthenticated(url, content, "PUT", toPost, callback);
			}
		}
	}
	
	/**
	 * Carries only an identifier, so URLs and callbacks can name a record that is not loaded
	 * locally. Its setters discard their input and its other getters return null.
	 */
	private class IdentifierWrapper implements Identifiable {

		private final String identifier;

		private IdentifierWrapper(String identifier) {
			this.identifier = identifier;
		}

		@Override
		public String getIdentifier() {
			return identifier;
		}

		@Override
		public void setIdentifier(String identifier) {
			
		}

		@Override
		public Long getId() {
			return null;
		}

		@Override
		public void setId(Long id) {		
		}

		@Override
		public List<Entity> getReferences() {
			return null;
		}

		@Override
		public <T extends Entity> void setReference(Class<T> type, T value) {	
		}

		@Override
		public Map<Class<? extends Entity>, String> getReferenceIdentifiers() {
			return null;
		}
		
		
	}

	/**
	 * PUTs the current player to the player collection. Besides the base gate, its preCheck waits
	 * until PlayerSync has recorded the cloud player. An auth failure reschedules it, and success
	 * only logs, so the player's metadata is left unchanged here.
	 */
	private class PutPlayerToCloud extends SyncBase<Player> implements NetworkingService.Callback {
		
		private PutPlayerToCloud() {
			
		}

		@Override
		public void run() {
			putToCloud(persistenceService.getCurrentPlayer(), this);
		}

		@Override
		public boolean preCheck() {
			boolean ready = false;
			Player player = persistenceService.getCurrentPlayer();
			if (super.preCheck()) {
				if (onCloudPlayer == null) {	
					Log.d(getTag(this), String.format("Player [%s] not fetched from cloud yet, postponing out sync", player));
				} else {
					ready = true;
				}
			}
			return ready;
		}
		
		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Player [%s] put failed due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void success(Identifiable identifier, String url, Date lastMod,
				String etag) {
			Log.d(getTag(this), String.format("Player [%s] successfully put to cloud", identifier.getIdentifier()));
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Player [%s] put to cloud failed", identifier.getIdentifier()));
		}
		
		
	}
	
	/**
	 * Reconciles a session that exists both locally and on the cloud. It fetches the cloud copy,
	 * reposts the session's own fields if they differ, posts local shots the cloud lacks, fetches
	 * cloud shots missing locally, and stamps the session's sync date.
	 */
	private class SyncSession extends SyncBase<Session> implements Runnable, NetworkingService.LastModifiedCallback {
		
		private final String sessionId;

		private SyncSession(String sessionId) {
			this.sessionId = sessionId;
		}

		@Override
		public void run() {
			getFromCloud(Session.class, new IdentifierWrapper(sessionId), new Date(0), this);
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to get session [%s] for sync due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void notModified(Identifiable identifier, Date modified,
				String etag) {
			
		}

		@Override
		public void success(Identifiable identifier, String fetched, Date modified,
				String etag) {
			Log.d(getTag(this), String.format("Session [%s] successfully fetched from cloud for sync, last-modifed [%s], etag [%s]",
					identifier.getIdentifier(), modified, etag));
			
			Set<String> onCloudShots = new HashSet<String>();
			Session entity = persistenceService.get(sessionId, Session.class);
			Set<String> eqs = new HashSet<String>();
			try {
				JSONObject jsonSession = new JSONObject(fetched);
				// Collects cloud equipment identifiers, stopping at the first null entry, so
				// entries after a null are not read.
				if (jsonSession.has("equipments")) {
					JSONArray equipments = jsonSession.getJSONArray("equipments");
					for (int i = 0; i < equipments.length(); i++) {
						if (equipments.get(i) == null || equipments.isNull(i)) {
							break;
						}
						JSONObject equipment = (JSONObject)equipments.get(i);
						String eqIdentifier  = equipment.getString("identifier");
						eqs.add(eqIdentifier);
					}
				}
				
				Set<String> plrs = new HashSet<String>();
				if (jsonSession.has("players")) {
					JSONArray players = jsonSession.getJSONArray("players");
					for (int i = 0; i < players.length(); i++) {
						JSONObject plrObject = (JSONObject)players.get(i);
						String plIdentifier = plrObject.getString("identifier");
						plrs.add(plIdentifier);
					}
				}
				
				
				// The fake is built with the equipment and player id sets and then filled from the
				// JSON. A false result from compareTo against the stored session is treated as a
				// difference.
				FakeSession fake = new FakeSession(eqs, plrs);
				fromJSON(jsonSession, fake);
				
				boolean dirty = !fake.compareTo(entity);
				if (dirty) {
					Log.d(getTag(this), String.format("Session [%s] data dirty, posting stuff to cloud", entity.getIdentifier()));
					// postShots is false because the shot loops below already schedule exactly the
					// missing shots.
					scheduleTask(new PostSession(sessionId, false));
				} 
				
				if (jsonSession.has("shots")) {
					JSONArray jsonShots = jsonSession.getJSONArray("shots");
					for (int shotIndex = 0; shotIndex < jsonShots.length(); shotIndex++) {
						JSONObject jsonShot = jsonShots.getJSONObject(shotIndex);
						String shotIdentifier = jsonShot.getString("identifier");
						onCloudShots.add(shotIdentifier);
					}
				}
				
			} catch (JSONException jsone) {
				throw new IllegalArgumentException(String.format("Failed to parse session from [%s]", fetched), jsone);
			}
			// Shot three-way diff. With local {s1, s2} and cloud {s2, s3}, s1 gets a PostShot, s3
			// gets a GetShot, and s2 is left alone.
			Set<String> existInBoth = new HashSet<String>(); 
			for (Shot shot : entity.getShots()) {
				if (!onCloudShots.contains(shot.getIdentifier())) {
					Log.d(getTag(this), String.format("Shot [%s] does not exist in cloud, posting", shot.getIdentifier()));
					scheduleTask(new PostShot(shot.getIdentifier()));
				} else {
					existInBoth.add(shot.getIdentifier());
				}
			}
			for (String shotId : onCloudShots) {
				if (!existInBoth.contains(shotId)) {
					// Chooses the equipment for a fetched shot. The session's first local
					// equipment comes first; otherwise one cloud equipment id from the set is
					// used, creating a "Ball" if it is unknown and attaching it to the session.
					// With neither, the shot gets no equipment.
					String eqId = null;
					if (!entity.getEquipments().isEmpty()) {
						eqId = entity.getEquipments().get(0).getIdentifier();
					} else if (!eqs.isEmpty()) {											
						String eqIdentifier = eqs.iterator().next();
						Equipment eq = persistenceService.get(eqIdentifier, Equipment.class);
						if (eq == null) {
							eq = persistenceService.newInstance(Equipment.class, eqIdentifier);
							eq.setType("Ball");
							persistenceService.store(eq);
						}
						entity.addEquipment(eq);
						persistenceService.store(entity);
						eqId = eqIdentifier;
					}
					Log.d(getTag(this), String.format("Shot [%s] does not exist in db, getting", shotId));
					scheduleTask(new GetShot(shotId, eqId, sessionId));
				}
			}
			// The sync date is stamped even though the posts and gets scheduled above have only
			// been queued, not completed.
			entity.getMetadata().setSyncDate(new Date());
			persistenceService.store(entity.getMetadata());
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to get session [%s] for sync", identifier.getIdentifier()));
		}

	}
	
	/**
	 * Creates a local session from a cloud session missing in the db, using the given session id,
	 * and schedules a GetShot for each of its shots. It does nothing if the user logged out before
	 * the response arrived.
	 */
	private class GetSession extends SyncBase<Session> implements NetworkingService.LastModifiedCallback {
		
		private final String sessionId;
		
		private GetSession(String sessionId) {
			this.sessionId = sessionId;
		}
		
		@Override
		public void run() {
			getFromCloud(Session.class, new IdentifierWrapper(sessionId), new Date(0), this);
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to get session [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void notModified(Identifiable identifier, Date modified,
				String etag) {
			
		}

		@Override
		public void success(Identifiable identifier, String fetched, Date modified,
				String etag) {
			Log.d(getTag(this), String.format("Session [%s] successfully got from cloud, last-modifed [%s], etag [%s]",
					identifier.getIdentifier(), modified, etag));
			Player currentPlayer = persistenceService.getCurrentPlayer();
			if (!userLoggedIn || currentPlayer == null) {
				Log.d(getTag(this), "Cancelling sync, user logged out");
			} else {
				Session session = persistenceService.newInstance(Session.class, sessionId);
				String eqId = null;
				List<String> shotIds = new ArrayList<String>();
				try {
					JSONObject jsonSession = new JSONObject(fetched);
					fromJSON(jsonSession, session);
					// Reads the first equipment only when the array exists, is non-empty and its
					// first element is not null; an unknown id gets a new "Ball" equipment.
					if (jsonSession.has("equipments") && jsonSession.getJSONArray("equipments").length() > 0 && !jsonSession.getJSONArray("equipments").isNull(0)) {
						eqId = jsonSession.getJSONArray("equipments").getJSONObject(0).getString("identifier");
						Equipment eq = persistenceService.get(eqId, Equipment.class);
						if (eq == null) {
							eq = persistenceService.newInstance(Equipment.class, eqId);
							eq.setType("Ball");
							persistenceService.store(eq);
						}
						session.addEquipment(eq);
					}
					if (jsonSession.has("shots")) {
						JSONArray jsonShots = jsonSession.getJSONArray("shots");
						for (int shotIndex = 0; shotIndex < jsonShots.length(); shotIndex++) {
							shotIds.add(jsonShots.getJSONObject(shotIndex).getString("identifier"));
						}
					}
				} catch (JSONException jsone) {
					throw new IllegalArgumentException(String.format("Failed to parse session from [%s]", fetched), jsone);
				}
				session.addPlayer(currentPlayer);
				// Uses the server's last-modified time when present, otherwise the current time;
				// version 0 marks the stored copy as matching the cloud.
				session.getMetadata().setSyncDate(modified == null ? new Date() : modified);
				session.getMetadata().setVersion(0);
				persistenceService.store(session);
				for (String shotId : shotIds) {
					Log.d(getTag(this), String.format("Shot [%s] of session [%s] does not exist in db, getting", shotId, sessionId));
					scheduleTask(new GetShot(shotId, eqId, sessionId));
				}
			}
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to get session [%s] from cloud", identifier.getIdentifier()));
		}
		
	}
	
	/**
	 * Fetches one equipment record from the cloud and merges it into the matching local equipment,
	 * which getDbEquipment finds or creates and attaches to the current player.
	 */
	private class GetEquipment extends SyncBase<Equipment> implements NetworkingService.LastModifiedCallback {
		
		private final String eqId;
		
		private GetEquipment(String eqId) {
			this.eqId = eqId;
		}
		
		@Override
		public void run() {
			getFromCloud(Equipment.class, new IdentifierWrapper(eqId), new Date(0), this);
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to get equipment [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void notModified(Identifiable identifier, Date modified,
				String etag) {
			
		}

		@Override
		public void success(Identifiable identifier, String fetched,
				Date modified, String etag) {
			Log.d(getTag(this), String.format("Successfully got equipment [%s] from cloud", identifier.getIdentifier()));
			try {
				JSONObject jsonObject = new JSONObject(fetched);
				Equipment equipment = getDbEquipment();
				fromJSON(jsonObject, equipment);
				equipment.getMetadata().setSyncDate(new Date());
				equipment.getMetadata().setVersion(0);
				persistenceService.store(equipment);
			} catch (JSONException jsone) {
				throw new IllegalArgumentException(String.format("Failed to parse equipment from [%s]", fetched), jsone);
			}
		}
		
		/**
		 * Looks up by identifier first, then by a query string such as "address ==
		 * '0A:1B:2C:3D:4E:5F'". If both fail, it creates a "Ball" keyed by the cloud player's
		 * equipment id, so this path needs onCloudPlayer to be set. Either way the equipment is
		 * added to the current player.
		 */
		private Equipment getDbEquipment() {
			Equipment equipment = persistenceService.get(eqId, Equipment.class);
			if (equipment == null) { // fall back to lookup by address
				List<Equipment> equipments = persistenceService.get(Equipment.class, "address == '" + eqId + "'");
				if (!equipments.isEmpty()) {
					equipment = equipments.get(0);
				}
			}
			if (equipment == null) {
				equipment = persistenceService.newInstance(Equipment.class, onCloudPlayer.eqId);
				equipment.setType("Ball");
			}
			
			Player p = persistenceService.getCurrentPlayer();
			p.addEquipment(equipment);
			return equipment;
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.d(getTag(this), String.format("Failed to get equipment [%s] for sync", identifier.getIdentifier()));
		}
		
	}
	
	/**
	 * Fetches the current player from the cloud and decides, field by field, which side wins. It
	 * publishes the cloud player and its achieved achievements for other tasks, and schedules the
	 * token, achievement and session tasks that follow from comparing the two sides.
	 */
	private class PlayerSync extends SyncBase<Player> implements Runnable, NetworkingService.LastModifiedCallback {
		
		private PlayerSync() {
			
		}

		@Override
		public void run() {
			// Player URLs carry no identifier, so the current player is passed only to identify
			// the record in callbacks.
			getFromCloud(Player.class, persistenceService.getCurrentPlayer(), new Date(0), this);
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to get player [%s] for sync due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void notModified(Identifiable identifier, Date modified,
				String etag) {
			
		}

		@Override
		public void success(Identifiable identifier, String fetched, Date modified,
				String etag) {
			Log.d(getTag(this), String.format("Player [%s] successfully fetched from cloud for sync, last-modifed [%s], etag [%s]",
					identifier.getIdentifier(), modified, etag));
			
			Player entity = persistenceService.getCurrentPlayer();
			if (!userLoggedIn || entity == null) {
				Log.d(getTag(this), "Cancelling sync, user logged out");
			} else {
				Set<String> onCloudSessions = new HashSet<String>();
				try {
					JSONObject playerJson = new JSONObject(fetched);
					String eqId = null;
					String playerCard = null;
					if (playerJson.has("equipment")) {
						eqId = playerJson.getString("equipment");
					}
					if (playerJson.has("playerCard")) {
						playerCard = playerJson.getString("playerCard");
					}
					
					// Cloud properties are collected as name and value pairs before the fake
					// player is built, for the property comparisons below.
					Set<UserProperty> cloudProps = new HashSet<UserProperty>();
					if (playerJson.has("properties")) {
						JSONArray props = playerJson.getJSONArray("properties");
						for (int i = 0; i < props.length(); i++) {
							JSONObject jo = props.getJSONObject(i);
							FakeUserProperty p = new FakeUserProperty(jo.getString("name"), jo.getString("value"));
							cloudProps.add(p);
						}
					}
					
					// Publishing the fake player here is what unblocks PutPlayerToCloud.preCheck
					// and the equipment checks elsewhere.
					onCloudPlayer = new FakePlayer(eqId, playerCard, cloudProps);
					fromJSON(playerJson, onCloudPlayer);
					
					
					// FakePlayer computes three results here: properties that differ, whether
					// local-only properties exist, and the cloud-only properties. They choose
					// which of the three branches below run.
					Set<UserProperty> dirtyProps = onCloudPlayer.compareCommonProperties(entity);
					boolean hasLocalExtra = onCloudPlayer.hasLocalExtraProperties(entity);
					Set<UserProperty> rExtra = onCloudPlayer.remoteExtraProperties(entity);
					
					boolean dirty = !onCloudPlayer.compareTo(entity) || !dirtyProps.isEmpty();
					// The cloud wins when the local player has no email, or when both dates are
					// known and the local sync date is earlier. For example, local 10:00 against
					// cloud 10:05 gives true. A local null sync date with an email set gives
					// false.
					boolean useRemote = entity.getEmail() == null || (modified != null && entity.getMetadata().getSyncDate() != null && entity.getMetadata().getSyncDate().before(modified));
					// The sync date is overwritten with the server's last-modified time before
					// branching, so the next PlayerSync compares against this fetch; modified may
					// be null.
					entity.getMetadata().setSyncDate(modified);
					entity.getMetadata().setVersion(0);
					// Parsed as (useRemote && dirty) || cloud-only properties exist. So with
					// useRemote false, dirty true and one cloud-only property, the cloud data is
					// still copied in.
					if (useRemote && dirty || !rExtra.isEmpty()) {
						Log.d(getTag(this), String.format("Player [%s] data not present or dirty in db, copying data from cloud", identifier.getIdentifier()));
						// Copies the cloud JSON into the local player, then overwrites differing
						// property values by name and adds a new stored property for each
						// cloud-only one.
						fromJSON(playerJson, entity);
						for (UserProperty p : dirtyProps) {
							for (UserProperty pp : entity.getUserProperties()) {
								if (p.getName().equals(pp.getName())) {
									Log.d(getTag(this), String.format("Set property [%s] in db using val [%s]", pp.getName(), p.getValue()));
									pp.setValue(p.getValue());
									persistenceService.store(pp);
								}
							}
						}
						for (UserProperty p : rExtra) {
							Log.d(getTag(this), String.format("Add property [%s] with val [%s] into db", p.getName(), p.getValue()));
							Log.d(getTag(this), "instance thread: " + Thread.currentThread().toString());
							UserProperty userProperty = persistenceService.newInstance(UserProperty.class);
							userProperty.setName(p.getName());
							userProperty.setValue(p.getValue());
							entity.addUserProperty(userProperty);
							persistenceService.store(userProperty);
						}
						
						// Equipment is reconciled only when the cloud equipment id matches the
						// colon-separated pattern.
						boolean eqSyncable = (onCloudPlayer.eqId != null && equipmentSyncable(onCloudPlayer.eqId));
						if (!eqSyncable) {
							Log.e(getTag(this), String.format("Equipment id not syncable, expecting mac address, was [%s], skipping sync", onCloudPlayer.eqId));
						} else {
							// The local ball is identified by its address when it has one,
							// otherwise by its identifier. A match with the cloud id needs no
							// fetch. A different ball is detached and the cloud one is fetched,
							// and a missing ball is fetched as well.
							Equipment curBall = FakePlayer.getPlayersBall(entity);
							String ballId = null;
							if (curBall != null) {
								if (curBall.getAddress() != null) {
									ballId = curBall.getAddress();
								} else {
									ballId = curBall.getIdentifier();
								}
							}
							boolean fetch = false;
							if (ballId != null && !ballId.equals(onCloudPlayer.eqId)) {							
								Log.d(getTag(this), String.format("Player [%s] has different equipment in db [%s|%s] and in cloud [%s], using cloud version", identifier.getIdentifier(), curBall.getIdentifier(), curBall.getAddress(), onCloudPlayer.eqId));
								// detach the local ball and fetch the cloud one
								curBall.setPlayer(null);
								persistenceService.store(curBall);
								fetch = true;
							} else if (curBall == null){
								Log.d(getTag(this), String.format("Player [%s] has no equipment adding [%s]", identifier.getIdentifier(), onCloudPlayer.eqId));
								fetch = true; // no ball in db, get from cloud
							}
							if (fetch) {
								Log.d(getTag(this), String.format("Getting equipment [%s] dada from cloud", onCloudPlayer.eqId));
								scheduleTask(new GetEquipment(onCloudPlayer.eqId));
							}
							persistenceService.store(entity);
						}
					}
					// Parsed as (!useRemote && dirty) || local-only properties exist. This can run
					// in the same pass as the branch above when both sides hold extra properties.
					if (!useRemote && dirty || hasLocalExtra) {
						Log.d(getTag(this), String.format("Player [%s] data dirty on cloud, scheduling sync", identifier.getIdentifier()));
						scheduleTask(new PutPlayerToCloud());
						Equipment ball = FakePlayer.getPlayersBall(entity);
						// Posts the local ball only if its identifier matches the pattern and
						// differs from the cloud player's equipment id.
						boolean syncable = ball != null && equipmentSyncable(ball.getIdentifier());
						if (!syncable) {
							Log.e(getTag(this), String.format("Equipment id not syncable, expecting mac address, was [%s], skipping sync", ball != null ? ball.getIdentifier() : null));
						} else if (!ball.getIdentifier().equals(onCloudPlayer.eqId)) {
							Log.d(getTag(this), String.format("Player [%s] has equipment [%s] in db but none (or different) on cloud, syncing", identifier.getIdentifier(), ball.getIdentifier()));
							scheduleTask(new PostEquipment(ball.getIdentifier()));
						}
						// Persists the sync date and version set before the branches.
						persistenceService.store(entity.getMetadata());
					}
					// When nothing differs, only the metadata with the new sync date is stored.
					if (!dirty && !hasLocalExtra && rExtra.isEmpty()) {
						Log.d(getTag(this), String.format("Player [%s] data already up to date, just update sync date", identifier.getIdentifier()));
						persistenceService.store(entity.getMetadata());
					}
					
					// Service tokens sync in one direction only: each local token missing from the
					// cloud gets a PutToken.
					Set<String> onCloudTokens = new HashSet<String>();
					if (playerJson.has("servicetokens")) {
						JSONArray tokens = playerJson.getJSONArray("servicetokens");
						for (int tokenIndex = 0; tokenIndex < tokens.length(); tokenIndex++) {
							JSONObject token = (JSONObject)tokens.get(tokenIndex);
							String tokenIdentifier = token.getString("identifier");
							onCloudTokens.add(tokenIdentifier);
						}
					}
					for (ServiceToken t : entity.getServiceTokens()) {
						if (!onCloudTokens.contains(t.getIdentifier())) {
							Log.d(getTag(this), String.format("Service token [%s] missing from cloud, scheduling sync", t.getIdentifier()));
							scheduleTask(new PutToken(t.getIdentifier()));
						}
					}
					
					// A missing "sessions" array throws JSONException, which the handler below
					// logs before returning. That return skips the achievement map and the session
					// diff, but onCloudPlayer has already been set.
					JSONArray sessions = playerJson.getJSONArray("sessions");
					for (int sessionIndex = 0; sessionIndex < sessions.length(); sessionIndex++) {
						JSONObject sessionObject = (JSONObject)sessions.get(sessionIndex);
						String sessionIdentifier = sessionObject.getString("identifier");
						onCloudSessions.add(sessionIdentifier);
					}
					
					// Achievements sync-check
					Map<String, Date> cloudAchieved = new HashMap<String, Date>();
					if (playerJson.has("achievements")) {
						JSONArray achievements = playerJson.getJSONArray("achievements");
						for (int achievementIndex = 0; achievementIndex < achievements.length(); achievementIndex++) {
							JSONObject achievementObject = (JSONObject)achievements.get(achievementIndex);
							Date date = ISO8601.toDate(achievementObject.getString("date"));
							boolean achieved = achievementObject.getBoolean("achieved");
							String achievementIdentifier = achievementObject.getString("identifier");
							if (achieved) {
								cloudAchieved.put(achievementIdentifier, date);
							}
						}
					}
					// The map is built completely before this single volatile write, so readers
					// see either null or the full map.
					onCloudAchievedAchievements = cloudAchieved;
				} catch (JSONException jsone) {
					Log.e(getTag(this), "Error while parsing document: " + jsone.getMessage());
					return;
				} catch (Exception e) {
					throw new IllegalArgumentException(String.format("Failed to parse player from [%s]", fetched), e);
				}
				List<Achievement> achievements = entity.getAchievements();
				// Holds the list's monitor while checking, which excludes only other code that
				// locks the same list.
				synchronized (achievements) {
					syncLocallyAchievedAchievements(achievements);
				}
				
				// Session three-way diff. With local {A, B} and cloud {B, C}, A gets a PostSession
				// with shots, C gets a GetSession, and B gets a SyncSession.
				Set<String> sessionsExistInBoth = new HashSet<String>(); 
				for (Session session : entity.getSessions()) {
					if (session != null) {
						if (!onCloudSessions.contains(session.getIdentifier())) {
							Log.d(getTag(this), String.format("Session [%s] does not exist in cloud, posting", session.getIdentifier()));
							scheduleTask(new PostSession(session.getIdentifier()));
						} else {
							sessionsExistInBoth.add(session.getIdentifier());
						}
					}
				}
				for (String sessionId : onCloudSessions) {
					if (!sessionsExistInBoth.contains(sessionId)) {
						Log.d(getTag(this), String.format("Session [%s] does not exist in db, getting", sessionId));
						scheduleTask(new GetSession(sessionId));
					}
				}
				for (String sessionId : sessionsExistInBoth) {
					Log.d(getTag(this), String.format("Session [%s] exists on both sides, syncing", sessionId));
					scheduleTask(new SyncSession(sessionId));
				}
			}
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to get player [%s] for sync", identifier.getIdentifier()));
		}
		
		
	}
	
	/**
	 * PUTs a stored service token to the token URL with its identifier appended. On success it
	 * re-reads the token and stamps its metadata, unless the user logged out, the token is gone or
	 * it has no metadata.
	 */
	private class PutToken extends SyncBase<ServiceToken> implements NetworkingService.Callback {
		
		private final String tokenId;
		
		private PutToken(String tokenId) {
			this.tokenId = tokenId;
		}

		@Override
		public void run() {
			putToCloudWithId(persistenceService.get(tokenId, ServiceToken.class), this);
		}

		@Override
		public void success(Identifiable identifier, String url, Date lastMod,
				String etag) {
			Log.d(getTag(this), String.format("ServiceToken [%s] successfully stored into cloud", identifier.getIdentifier()));
			ServiceToken token = persistenceService.get(tokenId, ServiceToken.class);
			if (!userLoggedIn || token == null) {
				Log.d(getTag(this), "Cancelling sync, user logged out");
			} else {
				if (token.getMetadata() == null) {
					Log.d(getTag(this), "Cancelling sync, token does not have metadata");
				} else {
					token.getMetadata().setSyncDate(new Date());
					token.getMetadata().setVersion(0);
					persistenceService.store(token.getMetadata());
				}
			}
			
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to put ServiceToken [%s] to cloud", identifier.getIdentifier()));
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to put ServiceToken [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}
		
	}
	
	/**
	 * Posts one achievement, looked up on the current player. Both run and success throw
	 * IllegalStateException if the player no longer has it.
	 */
	private class PostAchievement extends SyncBase<Achievement> implements NetworkingService.Callback {
		
		private final String achievementIdentifier;
		
		private PostAchievement(String achievementIdentifier) {
			this.achievementIdentifier = achievementIdentifier;
		}
		
		@Override
		public void success(Identifiable identifier, String url, Date lastMod,
				String etag) {
			Log.d(getTag(this), String.format("Achievement [%s] successfully stored into cloud", identifier.getIdentifier()));
			Achievement achievement = getAchievement(achievementIdentifier);
			achievement.getMetadata().setSyncDate(new Date());
			achievement.getMetadata().setVersion(0);
			persistenceService.store(achievement.getMetadata());
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to post achievement [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to post achievement [%s] to cloud", identifier.getIdentifier()));
		}
		
		@Override
		public void run() {
			postToCloud(getAchievement(achievementIdentifier), this);
		}
		
	}
	
	/**
	 * Posts one equipment record and, on success, stamps its metadata with the current time and
	 * version 0.
	 */
	private class PostEquipment extends SyncBase<Equipment> implements NetworkingService.Callback {
		
		private final String eqId;
		
		private PostEquipment(String eqId) {
			this.eqId = eqId;
		}
		
		@Override
		public void run() {
			postToCloud(persistenceService.get(eqId, Equipment.class), this);
		}

		@Override
		public void success(Identifiable identifier, String url, Date lastMod,
				String etag) {
			Log.d(getTag(this), String.format("Equipment [%s] successfully stored into cloud", identifier.getIdentifier()));
			Equipment equipment = persistenceService.get(eqId, Equipment.class);
			equipment.getMetadata().setSyncDate(new Date());
			equipment.getMetadata().setVersion(0);
			persistenceService.store(equipment.getMetadata());
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed post equipment [%s] to cloud", identifier.getIdentifier()));	
		}

		@Override
		public void notAuthenticationed(final Identifiable id) {
			Log.d(getTag(this), String.format("Failed to post equipment [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}
		
	}
	
	/**
	 * postShots, true by default, makes a successful post schedule a PostShot for every shot of
	 * the session before the metadata is stamped.
	 */
	private class PostSession extends SyncBase<Session> implements NetworkingService.Callback {
		
		private final String sessionId;
		private final boolean postShots;
		
		private PostSession(String sessionId, boolean postShots) {
			this.sessionId = sessionId;
			this.postShots = postShots;
		}
		
		private PostSession(String sessionId) {
			this(sessionId, true);
		}

		@Override
		public void success(Identifiable identifier, String url, Date lastMod,
				String etag) {
			Log.d(getTag(this), String.format("Session [%s] successfully stored into cloud", identifier.getIdentifier()));
			Session session = persistenceService.get(sessionId, Session.class);
			if (postShots) {
				for (Shot s : session.getShots()) {
					Log.d(getTag(this), String.format("Posting shot [%s] into cloud", s.getIdentifier()));
					scheduleTask(new PostShot(s.getIdentifier()));
				}
			}
			session.getMetadata().setSyncDate(new Date());
			session.getMetadata().setVersion(0);
			persistenceService.store(session.getMetadata());
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to post session [%s] to cloud", identifier.getIdentifier()));
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to post session [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}
		
		@Override
		public void run() {
			postToCloud(persistenceService.get(sessionId, Session.class), this);
		}
		
	}
	
	/**
	 * Posts one shot and, on success, marks its metadata synced now with version 0.
	 */
	private class PostShot extends SyncBase<Shot> implements NetworkingService.Callback {
		
		private final String shotId;

		private PostShot(String shotId) {
			this.shotId = shotId;
		}

		@Override
		public void success(Identifiable identifier, String url, Date lastMod,
				String etag) {
			Log.d(getTag(this), String.format("Shot [%s] successfully stored into cloud", identifier.getIdentifier()));
			Shot shot = persistenceService.get(shotId, Shot.class);
			shot.getMetadata().setSyncDate(new Date());
			shot.getMetadata().setVersion(0);
			persistenceService.store(shot.getMetadata());
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to post shot [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to post shot [%s] to cloud", identifier.getIdentifier()));
		}
		
		@Override
		public void run() {
			postToCloud(persistenceService.get(shotId, Shot.class), this);
		}
		
	}
	
	/**
	 * Creates a local shot from the cloud copy, linked to the current player and, when the ids are
	 * non-null, to the given equipment and session. It does nothing if the user logged out first.
	 */
	private class GetShot extends SyncBase<Shot> implements NetworkingService.LastModifiedCallback {
		
		private final String shotId;
		private final String eqId;
		private final String sessionId;

		private GetShot(String shotId, String eqId, String sessionId) {
			this.shotId = shotId;
			this.eqId = eqId;
			this.sessionId = sessionId;
		}

		@Override
		public void notModified(Identifiable identifier, Date modified,
				String etag) {			
		}

		@Override
		public void success(Identifiable identifier, String fetched, Date modified,
				String etag) {
			Log.d(getTag(this), String.format("Shot [%s] successfully got from cloud, last-modifed [%s], etag [%s]",
					identifier.getIdentifier(), modified, etag));
			Player currentPlayer = persistenceService.getCurrentPlayer();
			if (!userLoggedIn || currentPlayer == null) {
				Log.d(getTag(this), "Cancelling sync, user logged out");
			} else {
				Shot shot = persistenceService.newInstance(Shot.class, shotId);
				shot.setPlayer(currentPlayer);
				if (eqId != null) {
					shot.setEquipment(persistenceService.get(eqId, Equipment.class));
				}
				if (sessionId != null) {
					Session session = persistenceService.get(sessionId, Session.class);
					session.addShot(shot);
				}
				try {
					JSONObject jsonShot = new JSONObject(fetched);
					// JSON fields are applied after the player, equipment and session links are
					// set.
					fromJSON(jsonShot, shot);
				} catch (JSONException jsone) {
					throw new IllegalArgumentException(String.format("Failed to parse session from [%s]", fetched), jsone);
				}
				// Uses the server's last-modified time when present, otherwise the current time.
				shot.getMetadata().setSyncDate(modified == null ? new Date() : modified);
				shot.getMetadata().setVersion(0);
				persistenceService.store(shot);
			}
		}

		@Override
		public void notAuthenticationed(Identifiable id) {
			Log.d(getTag(this), String.format("Failed to get shot [%s] due to auth error, scheduling retry", id.getIdentifier()));
			super.notAuthenticationed(id);
			scheduleTask(this);
		}

		@Override
		public void failure(Identifiable identifier) {
			Log.e(getTag(this), String.format("Failed to get session [%s] from cloud", identifier.getIdentifier()));
		}
		
		@Override
		public void run() {
			getFromCloud(Shot.class, new IdentifierWrapper(shotId), new Date(0), this);
		}
		
	}
	
	/**
	 * Not a SyncBase, so its preCheck ignores the login, network and session flags and waits only
	 * for the cloud achievement map.
	 */
	private class AchievementSync implements Task<Achievement> {
			
		private final String achievementId;

		private AchievementSync(String achievementId) {
			this.achievementId = achievementId;
		}

		@Override
		public boolean preCheck() {
			boolean fetched = (onCloudAchievedAchievements != null);
			if (!fetched) {
				Log.d(getTag(this), String.format("Achievements not fetched from cloud yet, rescheduling sync for achievement [%s]", achievementId));
			}
			return fetched;
		}

		@Override
		public void run() {
			Achievement achievement = getAchievement(achievementId);
			// Updates in one direction only: a locally unachieved achievement that the cloud lists
			// becomes achieved, with the cloud date. Pushing local achievements to the cloud
			// happens in syncLocallyAchievedAchievements.
			if (!achievement.getAchieved() && onCloudAchievedAchievements.keySet().contains(achievement.getIdentifier())) {
				Log.d(getTag(this), String.format("Achievement [%s] achieved in cloud, but not in db, updating", achievement.getIdentifier()));
				achievement.setAchieved(true);
				achievement.setDate(onCloudAchievedAchievements.get(achievement.getIdentifier()));
				persistenceService.store(achievement);
			} else {
				Log.d(getTag(this), String.format("Achievement [%s] up-to-date", achievement.getIdentifier()));
			}
		}
		
	}

}
