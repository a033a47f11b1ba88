/*
 * Edits the current player's profile and sends it to a remote player service, creating the player
 * there while its identifier is still "unknown_player" and updating it otherwise. A caller gets a
 * ProfileBuilder from builderInstance, sets fields that write into the captured Player, runs
 * validate with a callback, then hands the builder to store. store picks createNewPlayer or
 * updatePlayer, which post the player as JSON to getServicePathURI and pass the outcome to the
 * optional networkingServiceCallback. The shared instance from getInstance holds the injected
 * services and server settings, so these must be set before store or builderInstance is used.
 */
package com.miletor.shared.wilson.viewcontroller;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Identifiable;
import com.miletor.shared.model.Metadata;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.PlayerCard;
import com.miletor.shared.model.UserProperty;
import com.miletor.shared.modules.DataSyncModule;
import com.miletor.shared.services.NetworkingService;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.services.StorageService;
import com.miletor.shared.util.Log;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * ProfileEditorDelegate class that handles user validation and storing of user data.
 */
public class ProfileEditorDelegate {

    /**
     * Name of the UserProperty that holds the leaderboard consent flag as the text "true" or
     * "false".
     */
    private static final String CONSENT = "leaderBoardConsent";
    private static final String TAG = ProfileEditorDelegate.class.getSimpleName();
    private static ProfileEditorDelegate singleton = null;

    private String serverURI = null;
    private String path = "/player";
    private boolean isSecure = true;

    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    protected PersistenceService persistenceService;
    protected StorageService storageService;
    protected NetworkingService networkingService;
    protected NetworkingService.Callback networkingServiceCallback;
    /**
     * Raw achievement maps read by createAchievements; each needs name, difficulty, goal, level,
     * module and type entries, and may carry value.
     */
    protected List<Map> achievements;

    /**
     * Sole constructor
     */
    protected ProfileEditorDelegate() {
    }

    protected boolean isSecure() {
        return isSecure;
    }

    public void setSecure(boolean isSecure) {
        this.isSecure = isSecure;
    }

    public void setServerURI(String syncServiceURL) {
        this.serverURI = syncServiceURL;
    }

    public String getPath() {
        return path;
    }

    public String getServicePathURI() {
        return getServerURI() + getPath();
    }

    public String getServerURI() {
        return (isSecure() ? "https://" : "http://") + serverURI;
    }

    public List<Map> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<Map> achievements) {
        this.achievements = achievements;
    }

    /**
     * Lazily creates the shared instance; synchronized so two threads calling it first still get
     * the same object.
     */
    public static synchronized ProfileEditorDelegate getInstance() {
        if (singleton == null) {
            singleton = new ProfileEditorDelegate();
        }
        return singleton;
    }

    public void setPersistenceService(PersistenceService persistenceService) {
        this.persistenceService = persistenceService;
    }

    public void setStorageService(StorageService storageService) {
        this.storageService = storageService;
    }

    public void setNetworkingService(NetworkingService networkingService) {
        this.networkingService = networkingService;
    }

    public void setNetworkingServiceCallback(NetworkingService.Callback networkingServiceCallback) {
        this.networkingServiceCallback = networkingServiceCallback;
    }

    @Deprecated
    public void reset() {
    }

    @Deprecated
    public Player getCurrentPlayer() {
        return CurrentPlayerDelegate.getInstance(persistenceService).getCurrentPlayer();
    }

    /**
     * The photo is stored first and its returned name put on the player card. A player whose
     * identifier is still "unknown_player" is not persisted here.
     */
    public void storePhoto(Object photo) {
        String name = storageService.storePhoto(photo);
        PlayerCard card = getCurrentPlayer().getPlayerCard();
        card.setPhoto(name);
        getCurrentPlayer().setPlayerCard(card);
        if (!getCurrentPlayer().getIdentifier().equals("unknown_player")) {
            persistenceService.store(getCurrentPlayer());
        }
    }

    /**
     * Posts the player's JSON without authentication. The reply is parsed only when the answered
     * object has this player's identifier and that identifier is still "unknown_player": the
     * server's "identifier" value is copied to the player, its card and both metadata objects, the
     * password is cleared, and the player is stored.
     */
    public void createNewPlayer(final Player player) {
        Log.d(TAG, "createNewPlayer: " + player);

        final String json = DataSyncModule.toJSON(player);
        networkingService.send(getServicePathURI(), json, player, new NetworkingService.Callback() {
            @Override
            public void success(Identifiable identified, String responseBody, Date date, String etag) {
                if (player.getIdentifier().equals(identified.getIdentifier()) && player.getIdentifier().equals("unknown_player"))
                    try {
                        JSONObject o = new JSONObject(responseBody);
                        player.setIdentifier(o.get("identifier").toString());
                        player.getPlayerCard().setIdentifier(player.getIdentifier());
                        player.getPlayerCard().getMetadata().setIdentifier(player.getIdentifier());
                        player.getMetadata().setIdentifier(player.getIdentifier());
                        player.setPassword(null);
                        persistenceService.store(player);
                    } catch (JSONException e) {
                        // A body that cannot be parsed makes this throw out of the callback, so
                        // networkingServiceCallback is not told of the success.
                        throw new IllegalStateException("Failed to parse player from " + responseBody, e);
                    }
                if (networkingServiceCallback != null) networkingServiceCallback.success(identified, responseBody, date, etag);
            }

            @Override
            public void failure(Identifiable identified) {
                if (networkingServiceCallback != null) networkingServiceCallback.failure(identified);
            }
        });
    }

    /**
     * Sends an authenticated PUT of the player's JSON. The password is cleared whether the request
     * succeeds or fails; only success stores the player locally, and the outer callback receives
     * the player rather than the server's body, date or etag.
     */
    public void updatePlayer(final Player player) {
        Log.d(TAG, "updatePlayer: " + player);
        String json = DataSyncModule.toJSON(player);
        networkingService.sendAuthenticated(getServicePathURI(), json, "PUT", player, new NetworkingService.Callback() {
            @Override
            public void success(Identifiable identified, String responseBody, Date date, String etag) {
                player.setPassword(null);
                persistenceService.store(player);
                if (networkingServiceCallback != null) networkingServiceCallback.success(player, null, null, null);
            }

            @Override
            public void failure(Identifiable identified) {
                player.setPassword(null);
                if (networkingServiceCallback != null) networkingServiceCallback.failure(player);
            }
        });
    }

    @Deprecated
    public boolean validateName(String s) {
        return Validator.validateName(s);
    }

    @Deprecated
    public boolean validateJerseyNumber(String s) {
        return Validator.validateJerseyNumber(s);
    }

    @Deprecated
    public boolean validatePassword(String s) {
        return Validator.validatePassword(s);
    }

    @Deprecated
    public boolean validatePasswords(String s1, String s2) {
        return Validator.validatePasswords(s1, s2);
    }

    @Deprecated
    public boolean validateEmail(String s) {
        return Validator.validateEmail(s);
    }

    /**
     * Builds one Achievement per map, using the "name" entry as the identifier of both the
     * achievement and its metadata. A missing name, difficulty, goal, level, module or type entry,
     * or a numeric entry that is not a Number, throws partway through, leaving the earlier
     * achievements already added to the player.
     */
    @Deprecated
    protected void createAchievements(Player player) {
        if (achievements != null) {
            for (Map achievement : achievements) {
                Achievement a = persistenceService.newInstance(Achievement.class);
                Metadata m = persistenceService.newInstance(Metadata.class);
                a.setIdentifier(achievement.get("name").toString());
                m.setIdentifier(a.getIdentifier());
                a.setMetadata(m);
                a.setAchieved((achievement.get("value") == Boolean.TRUE));
                a.setDifficulty(((Number) achievement.get("difficulty")).intValue());
                a.setGoal(((Number) achievement.get("goal")).doubleValue());
                a.setLevel(((Number) achievement.get("level")).intValue());
                a.setModule(achievement.get("module").toString());
                a.setType(achievement.get("type").toString());
                player.addAchievement(a);
            }
        }
    }

    /**
     * A non-empty password is copied onto the player; a null or empty one leaves the player's
     * existing password in place. No validation happens here, so pb.validate has to be run
     * separately beforehand.
     */
    public void store(ProfileBuilder pb)
    {
        if (pb.password != null && pb.password.length() > 0) {
            pb.player.setPassword(pb.password);
        }
        if (pb.isNewPlayer()) {
           createNewPlayer(pb.player);
        } else {
            updatePlayer(pb.player);
        }
    }

    /**
     * Each call captures the current player at that moment, so a builder keeps editing the player
     * it was created with.
     */
    public ProfileBuilder builderInstance()
    {
        return new ProfileBuilder(persistenceService);
    }

    /**
     * Collects profile edits: the two password fields stay in the builder, while the other setters
     * write directly to the captured Player, which only reaches the server when store is called.
     * Consent differs in that setConsent stores its UserProperty at once.
     */
    public static class ProfileBuilder {

        private String password;
        private String passwordAgain;
        private Player player;
        private boolean consent;
        private final PersistenceService persistenceService;


        private boolean isNewPlayer() {
            return player.getIdentifier().equals("unknown_player");
        }

        public ProfileBuilder(PersistenceService persistenceService) {
            this.persistenceService = persistenceService;
            player = CurrentPlayerDelegate.getInstance(persistenceService).getCurrentPlayer();
        }
        public interface ValidatorCallback
        {

            void nameFailed();
            void emailFailed();
            void jerseyNumberFailed();
            void passwordFailed();
            void passwordsFailed();
            void success();
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPasswordAgain(String passwordAgain) {
            this.passwordAgain = passwordAgain;
        }

        public void setConsent(boolean consent) {
            setProperty(CONSENT, Boolean.valueOf(consent).toString(), player);
        }

        /**
         * Reading consent has a side effect: when the property is absent it is created with
         * "true", added to the player and stored, so an untouched profile counts as consenting.
         */
        public boolean getConsent() {
            return Boolean.valueOf(getProperty(CONSENT, player, "true")).booleanValue();
        }

        public void setDateOfBirth(Date dateOfBirth) {
            player.setDateOfBirth(dateOfBirth);
        }

        public Date getDateOfBirth() {
            return player.getDateOfBirth();
        }

        public void setEmail(String email) {
            player.setEmail(email);
        }

        public String getEmail() {
            return player.getEmail();
        }

        public void setGender(String gender) {
            player.setGender(gender);
        }

        public String getGender() {
            return player.getGender();
        }

        public void setHeight(int height) {
            player.setHeight(height);
        }

        /**
         * A null height is reported as 0.
         */
        public int getHeight() {
            return player.getHeight() != null ? player.getHeight() : 0;
        }

        public void setJerseyNumber(String jerseyNumber) {
            player.setJerseyNumber(jerseyNumber);
        }

        public String getJerseyNumber() {
            return player.getJerseyNumber();
        }

        public void setName(String name) {
            player.setName(name);
        }

        public String getName() {
            return player.getName();
        }

        public PlayerCard getPlayerCard() {
            return player.getPlayerCard();
        }

        /**
         * Checks run in a fixed order and only the first failure is reported; for example, an
         * invalid name together with an invalid email gives just nameFailed. success is called
         * only when all five checks pass.
         */
        public void validate(ValidatorCallback callback) {
            if (!validateName())
                callback.nameFailed();
            else if (!validateEmail())
                callback.emailFailed();
            else if (!validateJerseyNumber())
                callback.jerseyNumberFailed();
            else if (!validatePassword())
                callback.passwordFailed();
            else if (!validatePasswords())
                callback.passwordsFailed();
            else
                callback.success();
        }

        private boolean validateName() {
            return Validator.validateName(player.getName());
        }

        private boolean validateJerseyNumber() {
            return Validator.validateJerseyNumber(player.getJerseyNumber());
        }

        private boolean emptyPw(String pw) {
            return pw == null || pw.length() == 0;
        }

        // an existing player may leave the password empty to keep it
        private boolean validatePassword() {
            // For a new player the empty-password shortcut never applies, so the password is
            // always checked by Validator.
            return (emptyPw(password) && !isNewPlayer()) || Validator.validatePassword(password);
        }

        private boolean validatePasswords() {
            // The blank shortcut needs both fields empty; an existing player who fills in only one
            // of them is checked by Validator.validatePasswords as a pair.
            return (emptyPw(password) && emptyPw(passwordAgain) && !isNewPlayer()) || Validator.validatePasswords(password, passwordAgain);
        }

        private boolean validateEmail() {
            return Validator.validateEmail(player.getEmail());
        }

        /**
         * Updates the existing consent property or creates one and adds it to the player, then
         * stores the property in both cases; the player itself is not stored here.
         */
        private void setProperty(String name, String value, Player player) {
            UserProperty p = find(CONSENT, player);
            if (p == null) {
                p = persistenceService.newInstance(UserProperty.class);
                p.setName(CONSENT);
                p.setValue(value);
                player.addUserProperty(p);
            } else {
                p.setValue(value);
            }
            persistenceService.store(p);
        }

        /**
         * Returns the stored value when present; otherwise it persists a new property holding def
         * and returns def.
         */
        private String getProperty(String name, Player player, String def) {
            String v = getProperty(name, player);
            if (v == null) {
                UserProperty p = persistenceService.newInstance(UserProperty.class);
                p.setName(name);
                p.setValue(def);
                player.addUserProperty(p);
                persistenceService.store(p);
            } else {
                def = v;
            }
            return def;
        }

        private String getProperty(String name, Player player) {
            UserProperty p = find(name, player);
            return p != null ? p.getValue() : null;
        }

        /**
         * Returns the first of the player's properties named CONSENT, or null when there is none.
         */
        private UserProperty find(String name, Player player) {
            for (UserProperty p : player.getUserProperties()) {
                if (p.getName().equals(CONSENT)) {
                    return p;
                }
            }
            return null;
        }
    }
}
