/*
 * Supplies the player the UI shows: the stored current player when persistence has one, otherwise
 * an in-memory placeholder identified by NEW_PLAYER_ID. A single shared instance, created on the
 * first getInstance call, holds the persistence service and the cached placeholder.
 */
package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.PlayerCard;
import com.miletor.shared.model.Summary;
import com.miletor.shared.services.PersistenceService;

public class CurrentPlayerDelegate {
	
	public static final String NEW_PLAYER_ID = "unknown_player";
	
	private static CurrentPlayerDelegate INSTANCE = null; 
	
	/**
	 * Only the first call's service is kept, and later arguments are ignored.
	 */
	public static CurrentPlayerDelegate getInstance(PersistenceService persistenceService) {
		if (INSTANCE == null) {
			INSTANCE = new CurrentPlayerDelegate();
			INSTANCE.persistenceService = persistenceService;
		}
		return INSTANCE;
	}

    protected PersistenceService persistenceService;
    
    /**
     * This is cleared whenever a stored player is found, so a later logout builds a fresh
     * placeholder.
     */
    private Player tmpPlayer = null;

    public Player getCurrentPlayer() {
        Player p = persistenceService.getCurrentPlayer();
        if (p != null) {
        	tmpPlayer = null;
        	return p;
        } else {
        	// The placeholder is reused until a stored player appears, or until a sign-up gave it
        	// the server's identifier (a player that logged out since).
        	if (tmpPlayer == null || !NEW_PLAYER_ID.equals(tmpPlayer.getIdentifier())) {
        		// Gives the placeholder a player card and metadata keyed by NEW_PLAYER_ID, player
        		// metadata at version 0, and a summary linked in both directions.
        		tmpPlayer = persistenceService.newInstance(Player.class);
        		tmpPlayer.setIdentifier(NEW_PLAYER_ID);
        		
        		PlayerCard playerCard = persistenceService.newInstance(PlayerCard.class, tmpPlayer.getIdentifier());
        		Metadata metadata = persistenceService.newInstance(Metadata.class);
        		metadata.setIdentifier(tmpPlayer.getIdentifier());
        		playerCard.setMetadata(metadata);
        		tmpPlayer.setPlayerCard(playerCard);
        		
        		Metadata pMetadata = persistenceService.newInstance(Metadata.class);
        		pMetadata.setIdentifier(tmpPlayer.getIdentifier());
        		pMetadata.setVersion(0);
        		tmpPlayer.setMetadata(pMetadata);
        		
        		Summary summary = persistenceService.newInstance(Summary.class);
        		tmpPlayer.setSummary(summary);
        		summary.setPlayer(tmpPlayer);
        	}
        	return tmpPlayer;
        }
    }

}
