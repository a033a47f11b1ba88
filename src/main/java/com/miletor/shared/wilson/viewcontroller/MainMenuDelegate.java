package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.model.GameModule;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;

import java.util.HashMap;
import java.util.Map;

/**
 * This delegate class handles the MainMenu Controllers work
 * and is shared by the implementations.
 */
public class MainMenuDelegate {

    private static final String TAG = MainMenuDelegate.class.getSimpleName();

    protected EventService eventService = null;
    protected GameModule gameModule = null;

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    /**
     * Used for selecting and deselecting the game.
     *
     * @param gameModule the game object or null for deselecting the game
     */
    public void setGameModule(GameModule gameModule) {

        // Both actions carry the game abbreviation. A deselect event names the game being
        // deselected.
        String action = "com.miletor.basketball.wilson.action.SELECT_GAME";

        if (gameModule == null) {
            if (this.gameModule == null) {
                return;
            }
            action = "com.miletor.basketball.wilson.action.DESELECT_GAME";
        } else {
            this.gameModule = gameModule;
        }
        Map<String, Object> details = new HashMap<String, Object>();
        // On a deselect this.gameModule still holds the previously selected game, so its
        // abbreviation goes into the event.
        details.put("com.miletor.basketball.wilson.extra.GAME", this.gameModule.getAbbr());

        Event e = eventService.createEvent(
                "com.miletor.basketball.wilson.category.UI_EVENT",
                action,
                details);

        // The field is cleared or replaced only after the event is built. It is updated before
        // firing, so listeners already see the new selection.
        this.gameModule = gameModule;

        eventService.fireEvent(e);
    }

    /**
     * Used for starting the game.
     */
    public void launchGame() {
        // Needs a selected game module. AUTO_PLAY is taken from that module.
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("com.miletor.basketball.wilson.extra.GAME", this.gameModule.getAbbr());
        details.put("com.miletor.basketball.wilson.extra.AUTO_PLAY", this.gameModule.isAutoPlay());

        Event e = eventService.createEvent(
                "com.miletor.basketball.wilson.category.UI_EVENT",
                "com.miletor.basketball.wilson.action.LAUNCH_GAME",
                details);
        eventService.fireEvent(e);
    }

    /**
     * Returns the currently selected game module or null if none selected
     * @return game module
     */
    public GameModule getSelectedGameModule() {
        return this.gameModule;
    }


}
