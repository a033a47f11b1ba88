package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Player;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ViewModel for the MyBall screen
 * Should be used in the corresponding Activity/Controller
 */
public class MyBallDelegate {

    private final String TAG = MyBallDelegate.class.getSimpleName();

    protected BallManager ballManager;
    protected EventService eventService;
    protected PersistenceService persistenceService;
    protected Set<Equipment> currentBalls = new HashSet<Equipment>();
    protected Set<Equipment> foundBalls = new HashSet<Equipment>();
    //How many balls are looked for.
    protected int ballCount = 1;

    public MyBallDelegate() {
        Log.d(TAG, "init");
    }

    /**
     * @return the first of the current balls or null if there is none
     */
    public Equipment getCurrentBall() {
        // A HashSet has no defined order, so with several balls, which one counts as "first" is
        // unspecified.
        return currentBalls.size() == 0 ? null : currentBalls.iterator().next();
    }

    /**
     * Get the Balls loaded from the currently active Player
     *
     * @return Set of Balls
     */
    public Set<Equipment> getCurrentBalls() {
        return currentBalls;
    }

    public void setBallManager(BallManager ballManager) {
        this.ballManager = ballManager;
    }

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    public void setBallCount(int ballCount) {
        this.ballCount = ballCount;
    }

    public void setPersistenceService(PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }

    public boolean hasBall() {
        return getCurrentBall() != null;
    }

    public boolean hasBalls() {
        // This becomes true once the number of balls found in this search reaches ballCount.
        return foundBalls.size() >= ballCount;
    }

    public boolean hasActiveBall() {

        // The player's ball must also be known to the ball manager to count as active.
        return hasBall() && ballManager.findEquipment(getCurrentBall().getIdentifier()) != null;
    }

    /**
     * @return currently active Player
     */
    @Deprecated()
    public Player getCurrentPlayer() {
        return CurrentPlayerDelegate.getInstance(persistenceService).getCurrentPlayer();
    }

    /**
     * Load currently active Players Balls from persistence
     */
    public void loadMyBall() {
        // Cleared first, so with no current player the set stays empty.
        currentBalls.clear();
        Player currentPlayer = persistenceService.getCurrentPlayer();
        if (currentPlayer != null) {
            for (Equipment equipment : currentPlayer.getEquipments()) {
                Log.d(TAG, "Found equipment " + equipment.getIdentifier() + " of type " + equipment.getType());
                // Only equipment whose type string equals "Ball" is kept.
                if (Ball.class.getSimpleName().equals(equipment.getType()))
                    currentBalls.add(equipment);
            }

        }
    }

    /**
     * Renames the current Ball
     *
     * @param name the Desired name for the ball
     */
    public void renameCurrentBall(String name) {
        Equipment ball = getCurrentBall();
        if (ball != null) {
            ball.setName(name);
            persistenceService.store(ball);
        }
    }

    /**
     * Stores the equipment described by a discovery event
     *
     * @param e the Event to handle
     * @return the stored equipment
     */
    private Equipment discoverEquipment(final Event e) {
        // This is checked before the caller adds the new discovery. Scanning therefore stops on
        // the first event after the count was reached, and that event is still stored.
        if (foundBalls.size() >= ballCount)
            ballManager.stopLookingForEquipment();

        String id = e.getValue("com.miletor.shared.equipment.extra.EQUIPMENT").toString();
        // A known identifier reuses the stored record. Otherwise new Equipment and Metadata are
        // created under that identifier.
        Equipment equipment = persistenceService.get(id, Equipment.class);
        if (equipment == null) {
            equipment = persistenceService.newInstance(Equipment.class);
            equipment.setIdentifier(id);
            Metadata metadata = persistenceService.newInstance(Metadata.class);
            metadata.setIdentifier(id);
            equipment.setMetadata(metadata);
        }
        String type = e.getValue("com.miletor.shared.equipment.extra.TYPE").toString();
        equipment.setType(type);
        // Firmware, hardware and MAC are read only for balls. parseInt throws
        // NumberFormatException on non-numeric text.
        if (Ball.class.getSimpleName().equals(type)) {
            equipment.setFirmwareVersion(
                    Integer.parseInt(e.getValue("com.miletor.shared.equipment.extra.FIRMWARE").toString()));
            equipment.setHardwareVersion(
                    Integer.parseInt(e.getValue("com.miletor.shared.equipment.extra.HARDWARE").toString()));
            equipment.setAddress(e.getValue("com.miletor.shared.equipment.extra.MAC").toString());
        }
        persistenceService.store(equipment);
        return equipment;
    }

    /**
     * Handles the ball discovered event
     *
     * @param e the event to handle
     */
    public void didDiscoverNewEquipment(final Event e) {
        // The equipment is stored but not added to foundBalls, so it never counts toward
        // ballCount.
        discoverEquipment(e);
    }

    /**
     * Handles the ball discovered event
     * Once enough balls are found, up to ballCount of them are given to the current player
     *
     * @param e the event to handle
     */
    public void didDiscoverNewEquipmentAndUseIt(final Event e) {
        Equipment equipment = discoverEquipment(e);
        foundBalls.add(equipment);
        if (foundBalls.size() >= ballCount) {
            // The player's previous balls are detached before the found ones are assigned.
            dontUseCurrentBalls();
            // At most ballCount found balls are assigned, and set order decides which ones. Every
            // later discovery runs this again while the count is met.
            int i = 0;
            for (Equipment foundBall : foundBalls) {
                getCurrentPlayer().addEquipment(foundBall);
                persistenceService.store(foundBall);
                i++;
                if (i == ballCount) break;
            }
        }
    }

    /**
     * Handles the battery level updated event
     *
     * @param event the event to handle
     */
    public void didUpdateBatteryLevel(Event event) {
        String id = event.getValue("com.miletor.shared.equipment.extra.EQUIPMENT").toString();
        Equipment equipment = persistenceService.get(id, Equipment.class);
        Number batteryValue = (Number) event.getValue("com.miletor.shared.equipment.extra.VALUE");
        Log.d(TAG, "Battery value for ball(" + id + ") is " + batteryValue);
    }

    public void dontUseCurrentBalls() {
        // Reloaded, so the set matches the player's persisted equipment.
        loadMyBall();
        if (currentBalls.size() != 0) {
            for (Equipment currentBall : currentBalls) {
                currentBall.setPlayer(null);

                // the player's equipment is matched by identifier, not by reference
                Equipment tbr = null;
                // If several entries share the identifier, only the last match is removed.
                for (Equipment e : getCurrentPlayer().getEquipments()) {
                    if (e.getIdentifier().equals(currentBall.getIdentifier())) {
                        tbr = e;
                    }
                }
                if (tbr != null) {
                    getCurrentPlayer().getEquipments().remove(tbr);
                }
                persistenceService.store(currentBall);
            }
        }
    }

    /**
     * Starts looking for balls and plays the activation sound
     */
    public void startLookingForBall() {
        // The count restarts for each search.
        foundBalls.clear();
        ballManager.startLookingForEquipment();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("com.miletor.shared.services.extra.SOUND", "Play_UI_ActivateBall");
        Event e = eventService.createEvent(
                "com.miletor.shared.services.category.SOUND_EVENT",
                "com.miletor.shared.services.action.SOUND_PLAY",
                map);
        eventService.fireEvent(e);
    }

    /**
     * Stops looking for balls and plays the cancel sound
     */
    public void stopLookingForBall() {
        ballManager.stopLookingForEquipment();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("com.miletor.shared.services.extra.SOUND", "Play_UI_CancelBallActivation");
        Event e = eventService.createEvent(
                "com.miletor.shared.services.category.SOUND_EVENT",
                "com.miletor.shared.services.action.SOUND_PLAY",
                map);
        eventService.fireEvent(e);
    }



}
