/*
 * Base for authentication back ends. It publishes the auth event category and its one handled
 * action to the settings system, and turns incoming reauthentication requests into calls to the
 * abstract request method. It builds the token endpoint address from the configured scheme, host
 * and path. doneAuthenticationRequest and doneRefreshRequest turn a finished request's outcome
 * into an AUTHENTICATION_EVENT, fired through the event service that subclasses provide.
 */
package com.miletor.shared.modules;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.SettingsService;
import com.miletor.shared.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AuthenticationModule extends AbstractModule implements SettingsService.Configurable {

    // Private static fields
    private static final String TAG = AuthenticationModule.class.getSimpleName();

    // Public constants for events
    public static final String AUTHENTICATION_EVENT = "com.miletor.basketball.wilson.category.AUTH_EVENT";

    // Public constants for services
    public static final String REFRESH_ACTION = "com.miletor.basketball.wilson.action.AUTH_SUCCESS_REFRESHED";
    public static final String PASSWORD_ACTION = "com.miletor.basketball.wilson.action.AUTH_SUCCESS_PASSWORD";
    public static final String USER_LOGGED_OUT_ACTION = "com.miletor.basketball.wilson.action.USER_LOGGED_OUT";
    public static final String ACTION_REQUEST_REAUTHENTICATION = "com.miletor.basketball.wilson.action.AUTH_REAUTH_REQUEST";
    public static final String LOGOUT_ACTION = "com.miletor.basketball.wilson.action.LOGOUT";

    public static final String USER_ID_EXTRA = "com.miletor.basketball.wilson.extra.USER_ID";

    // Configuration
    public static final String LOGGED_IN_USER_KEY = "logged_in_user";
    /**
     * Maps each configuration key to its allowed option values. The only key, LOGGED_IN_USER_KEY,
     * has the single option 0, and the map is shared by all instances.
     */
    private static final HashMap<String, List<Number>> CONFIGURATION;
    private boolean isSecure = true;
    private String serverURI = null;
    private String clientID = "YOUR_CLIENT_ID";
    private String clientSecret = "YOUR_CLIENT_SECRET";
    private String oAuthPath = "/oauth/token";

    /**
     * Read-only map from event category to the actions this module handles: only
     * AUTHENTICATION_EVENT, with ACTION_REQUEST_REAUTHENTICATION.
     */
    private static final Map<String, List<String>> ACTIONS;

    static {
        CONFIGURATION = new HashMap<>();
        CONFIGURATION.put(LOGGED_IN_USER_KEY, Arrays.asList((Number) 0));

        Map<String, List<String>> actions = new HashMap<>();
        actions.put(AUTHENTICATION_EVENT, Arrays.asList(ACTION_REQUEST_REAUTHENTICATION));
        ACTIONS = Collections.unmodifiableMap(actions);
    }

    public List<Number> optionsForPreferenceKey(String configKey) {
        // Returns null for any key other than LOGGED_IN_USER_KEY; the list returned is the shared
        // one, not a copy.
        return CONFIGURATION.get(configKey);
    }

    @Override
    public SettingsService.Preference getPreference(String preferenceKey) {
        return null;
    }

    @Override
    public Set<String> getPreferenceKeys() {
        return CONFIGURATION.keySet();
    }

    @Override
    public List<String> getEventTypes() {
        // Copied into a new list on each call, so callers may change it without touching ACTIONS.
        return new ArrayList<>(ACTIONS.keySet());
    }

    @Override
    public List<String> getActions(String eventCategory) {
        // Null for any category other than AUTHENTICATION_EVENT.
        return ACTIONS.get(eventCategory);
    }

    @Override
    protected void onAuthEvent(Event event) {
        // Only reauthentication requests are acted on, and any other action falls through and is
        // ignored. The event must carry USER_ID_EXTRA, since toString() is called on it directly.
        switch (event.getAction()) {
            case ACTION_REQUEST_REAUTHENTICATION:
                requestAuthenticationForPlayerIdentifier(event.getValue(USER_ID_EXTRA).toString());
                break;
        }
    }

    public abstract void authenticateWithEmail(String email, String password, Map<String, Object> context);

    public void authenticateWithEmail(String email, String password) {
        authenticateWithEmail(email, password, null);
    }

    public abstract void requestAuthenticationForPlayerIdentifier(String playerIdentifier, Map<String, Object> context);

    public void requestAuthenticationForPlayerIdentifier(String playerIdentifier) {
        requestAuthenticationForPlayerIdentifier(playerIdentifier, null);
    }

    public abstract String authenticationValueForPlayer(String playerIdentifier);

    public abstract EventService getEventService();

    protected boolean isSecure() {
        return isSecure;
    }

    public void setSecure(boolean secure) {
        isSecure = secure;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }

    protected String getServerURI() {
        return (isSecure() ? "https://" : "http://") + this.serverURI;
    }

    protected String getAuthenticationURI() {
        return getServerURI() + getOAuthPath();
    }

    protected String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    protected String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    protected String getOAuthPath() {
        return oAuthPath;
    }

    public void setOAuthPath(String oAuthPath) {
        this.oAuthPath = oAuthPath;
    }

    /**
     * The password and refresh variants differ only in the action fired on success.
     */
    protected void doneAuthenticationRequest(String playerIdentifier, Integer errorStatusCode, Map<String, Object> context) {
        doneAuthentication(playerIdentifier, errorStatusCode, PASSWORD_ACTION, context);
    }

    protected void doneRefreshRequest(String playerIdentifier, Integer errorStatusCode, Map<String, Object> context) {
        doneAuthentication(playerIdentifier, errorStatusCode, REFRESH_ACTION, context);
    }

    /**
     * Fires exactly one AUTHENTICATION_EVENT. Apart from the refresh case below, the action stays
     * the given success action even when an error code is present, and the error shows only as the
     * ERROR entry. Example: doneAuthenticationRequest("p1", 401, null) fires PASSWORD_ACTION with
     * a new map holding ERROR 401 and USER_ID_EXTRA "p1".
     */
    private void doneAuthentication(String playerIdentifier, Integer errorStatusCode, String successAction, Map<String, Object> context) {
        Log.d(TAG, "done auth " + playerIdentifier + " error: " + errorStatusCode + " action: " + successAction);
        String action = successAction;
        // A map supplied by the caller is written into and then passed to createEvent, so its own
        // entries travel alongside ERROR and USER_ID_EXTRA.
        if (context == null) {
            context = new HashMap<>();
        }
        if (errorStatusCode != null) {
            context.put("com.miletor.shared.services.extra.ERROR", errorStatusCode);
            Log.d(TAG, "Received on error code " + errorStatusCode);
            // A refresh failing with -1011 logs the user out
            if (REFRESH_ACTION.equals(successAction) && errorStatusCode.equals(-1011)) {
                action = LOGOUT_ACTION;
            }
        }
        // A null identifier leaves USER_ID_EXTRA out of the event.
        if (playerIdentifier != null) {
            context.put(USER_ID_EXTRA, playerIdentifier);
        }
        Event authEvent = getEventService().createEvent(AUTHENTICATION_EVENT, action, context);
        getEventService().fireEvent(authEvent);
    }

}
