/*
 * Keeps one ServiceToken record per app identifier for the current player and saves it through
 * PersistenceService. In each method the token argument is the record identifier, and the service
 * argument is the value saved with setToken. refreshToken reuses the player's existing record or
 * creates one. storeToken always creates a new record. onLogin deletes a stored record that
 * belongs to a different player. Subclasses must set serviceType, scope and persistenceService
 * before any of these methods is called, since all three read them.
 */
package com.miletor.shared.services;

import com.miletor.shared.model.Player;
import com.miletor.shared.model.ServiceToken;
import com.miletor.shared.util.Log;

import java.util.Date;

public class RemoteNotificationServiceDelegate {

    private static final String TAG = RemoteNotificationServiceDelegate.class.getSimpleName();

    /**
     * Used only in log messages.
     */
    protected String serviceType;
    /**
     * Written to every record this class saves, through setService.
     */
    protected String scope;
    protected PersistenceService persistenceService;

    /**
     * Does nothing when no player is current, so no record is created or updated before login.
     */
    protected void refreshToken(String token, String service) {
        Player player = persistenceService.getCurrentPlayer();
        if (player != null) {
            Log.d(TAG, "Updating " + serviceType + " token " + service + " for app " + token);

            // Find an old token
            ServiceToken oldToken = null;
            // Linear search through the player's records by identifier; the first match wins and
            // ends the loop.
            for (ServiceToken serviceToken : player.getServiceTokens()) {
                if (token.equals(serviceToken.getIdentifier())) {
                    Log.d(TAG, "Found old token for app id " + token);
                    oldToken = serviceToken;
                    break;
                }
            }

            if (oldToken == null) {
                Log.d(TAG, "Couldn't find old token for app id " + token + ", creating a new one");
                // The new record is attached to the player before it is stored, so it is saved
                // with its owner already set.
                oldToken = persistenceService.newInstance(ServiceToken.class, token);
                player.addServiceToken(oldToken);
            }

            // The date, scope and value are overwritten whether the record was found or just
            // created.
            oldToken.setDate(new Date());
            oldToken.setService(scope);
            oldToken.setToken(service);
            persistenceService.store(oldToken);
        }
    }

    /**
     * If a record with this identifier belongs to a different player, it is deleted, so the next
     * refreshToken or storeToken creates a fresh record for the current player. A record that
     * already belongs to the current player is left unchanged.
     */
    protected void onLogin(String token) {
        ServiceToken oldToken = persistenceService.get(token, ServiceToken.class);
        if (oldToken != null) {
            // We have a token
            if (oldToken.getPlayer().equals(persistenceService.getCurrentPlayer())) {
                // The old token associated with currently logged in user
                Log.d(TAG, "The user already has a token for app id " + token);
            }
            else {
                Log.d(TAG, "Removing token for app id " + token + " for user " + oldToken.getPlayer().getIdentifier());
                persistenceService.remove(oldToken);
            }
        }
    }

    /**
     * Unlike refreshToken, this does not look for an existing record. It needs a current player:
     * if getCurrentPlayer returns null, the addServiceToken call throws a NullPointerException
     * after the record has been created but before it is stored.
     */
    protected void storeToken(String token, String service) {
        Log.d(TAG, "Generated " + serviceType + " token " + service + " for app " + token);
        final ServiceToken serviceToken = persistenceService.newInstance(ServiceToken.class, token);

        serviceToken.setDate(new Date());
        serviceToken.setService(scope);
        serviceToken.setToken(service);

        Player player = persistenceService.getCurrentPlayer();
        player.addServiceToken(serviceToken);

        persistenceService.store(serviceToken);
    }
}
