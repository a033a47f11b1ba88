/*
 * Keeps each player's stored achievements in step with a set of achievement definitions, each
 * given as a map of values. setAchievements indexes the definitions by their "name" value and
 * syncs the current player at once. Later, a store-updated event for a Player whose id has not
 * been synced yet triggers the same sync. The sync rewrites the type of achievements the player
 * already has and creates and stores any defined achievement the player lacks.
 * setPersistenceService must be called before setAchievements, because setAchievements uses the
 * persistence service straight away.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Player;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AchievementGeneratorModule extends AbstractModule {

  private static final String TAG = AchievementGeneratorModule.class.getSimpleName();
  
  /**
   * Definitions exactly as passed in; only their values are read, to build achievementsByName.
   */
  protected Map<String, Object> achievements;
  /**
   * Definitions keyed by their "name" value, which is matched against each stored Achievement's
   * identifier. If two definitions share a name, the one iterated last wins.
   */
  protected Map<String, Map<String, Object>> achievementsByName;
  protected PersistenceService persistenceService;
  /**
   * Ids of players already synced; onPersistenceStoreEvent skips these. Entries are never removed.
   */
  protected Set<String> processedPlayerIds = new HashSet<String>();

  //**| CONSTRUCTORS |*******************************************************

  private static AchievementGeneratorModule singleton = null;


  /**
   * Lazily creates one shared instance; synchronized so two threads cannot both see null and
   * create two.
   */
  public static synchronized AchievementGeneratorModule getInstance() {

    if (null == singleton) {
      AchievementGeneratorModule.singleton = new AchievementGeneratorModule();
    }
    return AchievementGeneratorModule.singleton;
  }

  //**| PUBLIC FUNCTIONS |**************************************************

  public void setPersistenceService(PersistenceService persistenceService) {
    this.persistenceService = persistenceService;
  }

  /**
   * Every value must be a Map with a non-null "name"; anything else throws a ClassCastException or
   * NullPointerException before any player is touched.
   */
  public void setAchievements(Map<String, Object> achievements) {
    this.achievements = achievements;
    this.achievementsByName = new HashMap<String, Map<String, Object>>(achievements.size());
    for (Object obj : achievements.values()) {
      Map<String, Object> achievement = (Map<String, Object>)obj;
      achievementsByName.put(achievement.get("name").toString(), achievement);
    }
    // getCurrentPlayer may return null, in which case updatePlayer does nothing.
    updatePlayer(persistenceService.getCurrentPlayer());
  }

  // Syncs the player's achievements with the system definitions, adding any that are missing
  protected void updatePlayer(Player player) {

    if (player != null) {
      processedPlayerIds.add(player.getIdentifier());
      // Works on a copy so that matched entries can be removed without touching the shared index;
      // what is left is what the player lacks. For example, with definitions A, B, C and stored
      // achievements A and B, only C remains and is created.
      Map<String, Map<String, Object>> achievements = new HashMap<String, Map<String, Object>>(this.achievementsByName);
      
      Log.d(TAG, "Updating player " + player.getIdentifier());
      List<Achievement> fetchedAchievements = player.getAchievements();
      // Holds the list's own monitor while reading it and adding to the player, so it only
      // excludes code that synchronizes on the same list.
      synchronized (fetchedAchievements) {
        for (Achievement fetchedAchievement : fetchedAchievements) {
          Log.d(TAG, "Processing achievement " + fetchedAchievement.getIdentifier());
          if (achievements.containsKey(fetchedAchievement.getIdentifier())) {
            Map<String, Object> systemAchievement = achievements.get(fetchedAchievement.getIdentifier());
            // Only a changed type is written back and stored; goal, level, difficulty and module
            // of an existing achievement are left as they are.
            if (!fetchedAchievement.getType().equals(systemAchievement.get("type"))) {
              fetchedAchievement.setType(systemAchievement.get("type").toString());
              persistenceService.store(fetchedAchievement);
            }
            // Stored achievements with no matching definition are kept untouched.
            achievements.remove(fetchedAchievement.getIdentifier());
          }
        }
  
        Log.d(TAG, "Remaining achievements " + achievements.size());
        for (Map.Entry<String, Map<String, Object>> missingAchivementEntry : achievements.entrySet()) {
          Log.d(TAG, "Adding achievement " + missingAchivementEntry.getKey());
          // The definition's name becomes the new achievement's identifier, and it starts
          // unachieved.
          Achievement missingAchievement = persistenceService.newInstance(Achievement.class, missingAchivementEntry.getKey());
          missingAchievement.setAchieved(false);
          missingAchievement.setType(missingAchivementEntry.getValue().get("type").toString());
          missingAchievement.setModule(missingAchivementEntry.getValue().get("module").toString());
          // Values are parsed from their string form, so a goal of 10 becomes "10" and then 10.0.
          // A missing key or a non-numeric level or difficulty throws, and the achievements not
          // yet added are skipped.
          missingAchievement.setGoal(Double.parseDouble(missingAchivementEntry.getValue().get("goal").toString()));
          missingAchievement.setLevel(Integer.parseInt(missingAchivementEntry.getValue().get("level").toString()));
          missingAchievement.setDifficulty(Integer.parseInt(missingAchivementEntry.getValue().get("difficulty").toString()));
          player.addAchievement(missingAchievement);
          persistenceService.store(missingAchievement);
        }
      }
    }
  }

  //**| EVENTS |************************************************************

  private static final Map<String, List<String>> ACTIONS;
  /**
   * Maps the single event category this module listens to onto the one action it handles.
   */
  static
  {
    Map<String, List<String>> aMap = new HashMap<String, List<String>>();
    aMap.put("com.miletor.shared.services.category.PERSISTENCE_STORE_EVENT",
                    Arrays.asList("com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED"
                                  ));
    ACTIONS = Collections.unmodifiableMap(aMap);
  }

  @Override
  public List<String> getEventTypes() {
    // Builds a new list from the map's keys, so it holds exactly one event type.
    return Arrays.asList(ACTIONS.keySet().toArray(new String[0]));
  }

  @Override
  public List<String> getActions(String eventType) {
    // Returns null for any event type other than the persistence store category.
    return ACTIONS.get(eventType);
  }

  @Override
  protected void onPersistenceStoreEvent(Event event) {

    switch (event.getAction()) {

    case "com.miletor.shared.services.action.PERSISTENCE_STORE_UPDATED":
      // The id is recorded at the start of updatePlayer, so later update events for that player
      // are ignored and its achievements are only checked on its first event. The player is
      // reloaded by id, and a null result does nothing.
      if (com.miletor.shared.model.Player.class.getSimpleName().equals(event.getValue("com.miletor.shared.services.extra.OBJECT_TYPE")) && !processedPlayerIds.contains(event.getValue("com.miletor.shared.services.extra.OBJECT_ID"))) {
        updatePlayer(persistenceService.get(event.getValue("com.miletor.shared.services.extra.OBJECT_ID").toString(), com.miletor.shared.model.Player.class));
      }
      break;
      
    default:
    }
  }

}
