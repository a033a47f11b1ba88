package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.GameModule;
import com.miletor.shared.model.GameSubmodule;
import com.miletor.shared.model.Player;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.services.SettingsService;
import com.miletor.shared.util.Log;
import com.miletor.shared.wilson.UI;

import java.util.HashMap;
import java.util.Map;

/**
 * A view delegate that handles instruction screens for games. An instruction screen is the launch point
 * for the play screen.
 *
 */
public class GameInstructionsDelegate extends BaseGameViewDelegate {
	
	private static final String TAG = GameInstructionsDelegate.class.getSimpleName();
	
	protected SettingsService settingsService = null;
	
	protected PersistenceService persistenceService = null;
	
	protected GameSubmodule submodule = null;
	
	public GameInstructionsDelegate() {
		
	}
	
	/**
	 * Sets the settings service that allows the view delegate to access
	 * user settings like court size and difficulty.
	 * 
	 * @param settingsService the settings service
	 */
	public void setSettingsService(SettingsService settingsService) {
		this.settingsService = settingsService;
	}
	
	public void setPersistenceService(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}
	
	/**
	 * Fires the select-submodule event at once. The event service must therefore be set before
	 * this call. The submodule must not be null.
	 */
	public void setSubmodule(GameSubmodule submodule) {
		this.gameModule = submodule.getModule();
		this.submodule = submodule;
		
		// fire the select submodule event
        Map<String, Object> details = new HashMap<String, Object>();
        details.put(UI.EXTRA_GAME, gameModule.getAbbr());
        details.put(UI.EXTRA_SUBMODULE, submodule.getIndex());

        Event event = eventService.createEvent(
                UI.UI_EVENT,
                UI.ACTION_SELECT_GAME_SUBMODULE,
                details);
        eventService.fireEvent(event);
	}
	
	/**
     * Opens a game module in 'play' mode when a play button is pressed.
     *
     * @param shouldPlayAgain whether the game is played again
     */
    public void playButtonPressed(boolean shouldPlayAgain) {
    	// shouldPlayAgain is only logged; the event is the same either way. Needs the settings
    	// service and an earlier setSubmodule call.
    	Log.d(TAG, "start button pressed, again " + shouldPlayAgain);
        Map<String, Object> details = new HashMap<String, Object>();
        details.put(UI.EXTRA_GAME, gameModule.getAbbr());
        details.put(UI.EXTRA_SUBMODULE, submodule.getIndex());
        details.put(UI.EXTRA_ALGORITHM, gameModule.getAlgorithmVersion());
        // Court size and difficulty are read at press time under the preference keys "courtSize"
        // and "difficulty".
        details.put(UI.EXTRA_COURT_TYPE, settingsService.settingForPreferenceKey("courtSize"));
        details.put(UI.EXTRA_DIFFICULTY, settingsService.settingForPreferenceKey("difficulty"));
        // The ball-count key has no constant in UI, so receivers must use this exact string.
        // InGameDelegate.playAgain repeats these details and must stay in step.
        details.put("com.miletor.basketball.wilson.extra.BALLCOUNT", gameModule.getBallCount());

        Event event = eventService.createEvent(
                UI.UI_EVENT,
                UI.ACTION_START_GAME,
                details);
        eventService.fireEvent(event);
    }
    
    /**
     * Returns false when no player is stored or the player has no Ball equipment. Only the first
     * Ball-type equipment is checked.
     */
    public boolean isBallAssigned() {
    	// check if the ball is paired
    	boolean res = false;
    	Player currentPlayer = persistenceService.getCurrentPlayer();
    	if (currentPlayer != null) {
    		// loop through the equipment of the player and check the first ball
    		for (Equipment equipment: currentPlayer.getEquipments()) {
    			if (Ball.class.getSimpleName().equals(equipment.getType())) {
    				// check for ball assignment
    				if (!"FC:FF:AA:E9:9E:1A".equals(equipment.getAddress()) && equipment.getHardwareVersion().intValue() == 0) {
    					res = false;
    				} else {
    					res = true;
    				}
    				break;
    			}
    		}
    	}
    	return res;
    }

	/**
	 * Returns the currently selected game module.
	 *
	 * @return the module
	 */
	public GameModule getCurrentGameModule() {
		return gameModule;
	}
	
	/**
	 * Returns the current submodule for the instructions screen.
	 * 
	 * @return the submodule
	 */
	public GameSubmodule getCurrentSubModule() {
		return submodule;
	}
}
