/*
 * Acts as the process-wide hub of the app, keeping shared services, modules and screen delegates
 * in static fields that the static getters hand to the rest of the code. The subclass
 * WilsonApplication_ fills the bean fields and then calls init. From there initServices wires the
 * beans together and installs the persistence delegate, the ball factory, the shot recognizer and
 * an optional data-log reducer, and it builds the screen delegates. At runtime the class handles
 * the logout event from the event bus and turns memory-trim callbacks into a background event. It
 * also uses activity lifecycle callbacks to pass the current activity to the logger and to create
 * the sound engine once.
 */
package com.miletor.basketball.wilson;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.webkit.WebView;

import com.google.common.collect.Lists;
import com.miletor.basketball.wilson.model.Fonts;
import com.miletor.basketball.wilson.setup.WelcomeActivity;
import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.BallManager;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.equipment.model.android.AndroidBallFactory;
import com.miletor.shared.equipment.model.android.AndroidBallManager;
import com.miletor.shared.equipment.model.android.AndroidConnectionOrientedBLEBall;
import com.miletor.shared.equipment.model.impl.ConnectionOrientedBLEBall;
import com.miletor.shared.equipment.model.impl.SportIQTagResolver;
import com.miletor.shared.javascript.Game;
import com.miletor.shared.model.ServiceToken;
import com.miletor.shared.model.android.Equipment;
import com.miletor.shared.model.android.GameModules2;
import com.miletor.shared.modules.AndroidAuthenticationModule;
import com.miletor.shared.modules.AndroidDataSyncModule;
import com.miletor.shared.modules.AndroidFourSquareModule;
import com.miletor.shared.modules.AndroidGoogleAnalyticsModule;
import com.miletor.shared.modules.AndroidGpsModule;
import com.miletor.shared.modules.AndroidLockScreenNotifierModule;
import com.miletor.shared.modules.AndroidLoggerModule;
import com.miletor.shared.modules.AndroidSessionDataPersisterModule;
import com.miletor.shared.modules.AndroidSessionModule;
import com.miletor.shared.modules.LoggerModule;
import com.miletor.shared.modules.SoundModule;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidNetworkingService;
import com.miletor.shared.services.AndroidPersistenceService;
import com.miletor.shared.services.AndroidRemoteNotificationService;
import com.miletor.shared.services.AndroidSettingsService;
import com.miletor.shared.services.AndroidSleepService;
import com.miletor.shared.services.AndroidStorageService;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.SoundService;
import com.miletor.shared.services.StorageService;
import com.miletor.shared.shotclassifier.ShotRecognizerJni;
import com.miletor.shared.shotclassifier.Type;
import com.miletor.shared.util.LogDelegate;
import com.miletor.shared.util.ResourceArray;
import com.miletor.shared.util.ResourceHelper;
import com.miletor.shared.util.ResourceMap;
import com.miletor.shared.wilson.viewcontroller.GameInstructionsDelegate;
import com.miletor.shared.wilson.viewcontroller.InGameDelegate;
import com.miletor.shared.wilson.viewcontroller.LoginDelegate;
import com.miletor.shared.wilson.viewcontroller.MainMenuDelegate;
import com.miletor.shared.wilson.viewcontroller.MyBallDelegate;
import com.miletor.shared.wilson.viewcontroller.ProfileEditorDelegate;
import com.miletor.wwise.SoundEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Implements EventListener so that the event service, once this listener is registered in
 * initServices, routes the LOGOUT action here. Implements ActivityLifecycleCallbacks, registered
 * in onCreate, to follow activities as they are created, started and resumed.
 */
@EApplication
public class WilsonApplication extends Application implements EventListener, ComponentCallbacks2, Application.ActivityLifecycleCallbacks {

    @Bean static AndroidBallManager ballManager;

    @Bean(AndroidStorageService.class)
    static StorageService storageService;

    @Bean static AndroidAuthenticationModule authenticationModule;
    @Bean static AndroidDataSyncModule dataSyncModule;
    @Bean static AndroidNetworkingService networkingService;
    @Bean static AndroidPersistenceService persistenceService;

    @Bean static AndroidLoggerModule loggerModule;

    /**
     * The delegates below are not injected. initServices creates them and passes each one the
     * services it works with.
     */
    static LoginDelegate loginDelegate;
    static MyBallDelegate myBallDelegate;
    static InGameDelegate inGameDelegate;
    static MainMenuDelegate mainMenuDelegate;
    static GameInstructionsDelegate gameInstructionsDelegate;
    static ProfileEditorDelegate profileEditorDelegate;

    /**
     * Built from the app's assets near the end of initServices.
     */
    static GameModules2 gameModules;

    @Bean static AndroidEventService eventService;
    @Bean static ResourceHelper resourceHelper;
    @Bean static AndroidSleepService androidSleepService;

    private static final String TAG = WilsonApplication.class.getSimpleName();

    static final String KEY_APP_CRASHED = "KEY_APP_CRASHED";

    @Bean static AndroidSettingsService settingsService;
    @Bean static AndroidSessionModule sessionModule;
    @Bean static AndroidSessionDataPersisterModule sessionDataPersisterModule;
    @Bean static AndroidLockScreenNotifierModule lockScreenNotifierModule;
    @Bean static AndroidRemoteNotificationService remoteNotificationService;
    @Bean static AndroidGpsModule gpsModule;
    @Bean static AndroidFourSquareModule fourSquareModule;
    @Bean static AndroidGoogleAnalyticsModule googleAnalyticsModule;


    @Pref static Prefs_ prefs;

    /**
     * Stays null until the first activity is created, because SoundEngine.instance is given that
     * activity. wWiseModule is set at the same moment, so both getters return null before then.
     */
    static SoundEngine soundEngine;
    static SoundModule wWiseModule;

    static Fonts fonts = new Fonts();
    static FontifiedAttributeHandler fontifiedAttributeHandler;

    /**
     * onTrimMemory sets this flag when the UI is hidden, and onActivityResumed or
     * setWasInBackground clears it. It stops ENTER_BACKGROUND from firing twice before the flag is
     * cleared.
     */
    private boolean wasInBackground;

    /**
     * Set to true once an activity of type LoaderActivity_ is created. Nothing in this class sets
     * it back to false.
     */
    boolean hasLoaderActivityLaunched = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes in secondary dex files
        // can be loaded during the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        // WilsonApplication_.onCreate has already run init_ and initServices before calling this.
        // Fonts, the log delegate and lifecycle callbacks are therefore set up after the services
        // are wired.
        super.onCreate();

        Log.d(TAG,"onCreate");

        // Sets the default font for views that don't name their own font through the fontPath
        // attribute.
        CalligraphyConfig.initDefault("fonts/boxedmedium.otf", R.attr.fontPath);

        // Assigns a static delegate, so every call to the shared library's Log goes through
        // LogDelegate from here on.
        com.miletor.shared.util.Log.delegate = new LogDelegate();

        registerActivityLifecycleCallbacks(this);
    }

    public static ResourceHelper getResourceHelper() {
        return resourceHelper;
    }

    public static Fonts getFonts() {
        return fonts;
    }

    public static GameModules2 getGameModules() {
        return gameModules;
    }

    public static Prefs_ getPrefs() {
        return prefs;
    }

    public static AndroidSessionModule getSessionModule() {
        return sessionModule;
    }

    public static SoundModule getwWiseModule() {
        return wWiseModule;
    }

    /**
     * Returns the SoundEngine as a SoundService; it is null until the first activity has been
     * created.
     */
    public static SoundService getSoundService() {
        return soundEngine;
    }

    public static AndroidBallManager getBallManager() {
        return ballManager;
    }

    public static AndroidEventService getEventService() {
        return eventService;
    }

    public static AndroidSettingsService getSettingsService() {
        return settingsService;
    }

    public static AndroidPersistenceService getPersistenceService() {
        return persistenceService;
    }

    public static AndroidAuthenticationModule getAuthenticationModule() {
        return authenticationModule;
    }

    public static LoginDelegate getLoginDelegate() {
        return loginDelegate;
    }

    public static MyBallDelegate getMyBallDelegate() {
        return myBallDelegate;
    }

    public static GameInstructionsDelegate getGameInstructionsDelegate() {
        return gameInstructionsDelegate;
    }

    public static InGameDelegate getInGameDelegate() {
        return inGameDelegate;
    }

    public static MainMenuDelegate getMainMenuDelegate() {
        return mainMenuDelegate;
    }

    public static FontifiedAttributeHandler getFontifiedAttributeHandler() {
        return fontifiedAttributeHandler;
    }

    /**
     * Called at the end of WilsonApplication_.init_, after the bean fields have been assigned,
     * because initServices reads them directly.
     */
    @AfterInject
    protected void init() {

        initServices();

        // Remote WebView debugging applies to every WebView in the process, and it is enabled only
        // when the app is built with the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    protected void initServices() {

        // Registering this listener is what lets the LOGOUT action reach onEvent.
        eventService.registerEventListener(this);

        authenticationModule.setSecure(false);
        authenticationModule.setServerURI("scores.example");

        persistenceService.setDelegate(
                new AndroidPersistenceService.Delegate() {
                    @Override
                    public String getPlayerIdentifier() {
                        // Returns null when no player identifier is stored, for example after
                        // onLogout has removed it.
                        return prefs.playerIdentifier().exists() ? prefs.playerIdentifier().get() : null;
                    }

                    @Override
                    public List<String> getTriggers() {

                        // Reads the trigger statements from the achievements_sqlite_triggers
                        // string-array resource, passing the R class of the achievements package.
                        ResourceArray sqliteTriggers = new ResourceArray(R.array.achievements_sqlite_triggers,
                                getApplicationContext(), com.miletor.shotclassifier.achievements.R.class);

                        List<String> triggers = new ArrayList<String>();
                        triggers.addAll(sqliteTriggers);

                        return triggers;
                    }
                }
        );

        ballManager.setBallFactory(
            new AndroidBallFactory(this) {
                @Override
                public Ball getBall(BluetoothDevice device) {

                    // Only devices already saved as Equipment under their Bluetooth address become
                    // balls, built from the stored hardware version, firmware version and address.
                    // An unknown address yields null.
                    Equipment ball = persistenceService.get(device.getAddress(), Equipment.class);

                    return ball != null ? super.getBall(device,
                            ball.getHardwareVersion(), ball.getFirmwareVersion(), ball.getAddress()) : null;
                }

                @Override
                protected ConnectionOrientedBLEBall newConnectionOrientedBLEBall(BluetoothDevice device, int mode, int hwVersion, int fwVersion, String serialNumber, int batteryLevel) {

                    AndroidConnectionOrientedBLEBall ball = (AndroidConnectionOrientedBLEBall)
                            super.newConnectionOrientedBLEBall(device, mode, hwVersion, fwVersion, serialNumber, batteryLevel);

                    // The optional bleMode setting overrides the connection method; without it the
                    // ball keeps the method the parent factory gave it. The stored text must
                    // exactly match a ConnectionMethod constant name, or Enum.valueOf throws
                    // IllegalArgumentException.
                    Object value = settingsService.settingForPreferenceKey("bleMode");

                    if (value != null) {
                        AndroidConnectionOrientedBLEBall.ConnectionMethod connectMethodToSet = AndroidConnectionOrientedBLEBall.ConnectionMethod.valueOf(value.toString());

                        Log.d(TAG,"Setting ball method to " + connectMethodToSet);

                        ball.setConnectionMethod(connectMethodToSet);
                    }
                    return ball;
                }
            }
        );

        ballManager.setRecognizer(new ShotRecognizerJni());
        // BallManager.events is a static field, so this list of four classifier event types is set
        // on the class, not only on this ballManager.
        BallManager.events = Arrays.asList(new Classifier.EventType[]{Type.SHOT, Type.SHOT_CANCELLED, Type.SHOT_TAKEN, Type.MAKE});

        ballManager.addEquipmentType(new SportIQTagResolver());

        // Whether the shake service runs is fixed at build time by a BuildConfig flag.
        ballManager.getShakeService().setEnabled(BuildConfig.SHAKE_SERIVCE_ENABLED);

        // Game gets the ball manager, and both objects are then registered with the settings
        // service through addPreferences.
        Game game = new Game();
        game.setBallManager(ballManager);

        settingsService.addPreferences(ballManager);
        settingsService.addPreferences(game);

        dataSyncModule.setSecure(false);
        dataSyncModule.setSyncServiceURL("scores.example");

        // Each delegate gets the services created above, so it has to be built after them in this
        // method.
        loginDelegate = new LoginDelegate();

        loginDelegate.setAuthenticationModule(authenticationModule);
        loginDelegate.setSecure(false);
        loginDelegate.setNetworkingService(networkingService);
        loginDelegate.setServerURI("scores.example");

        myBallDelegate = new MyBallDelegate();
        myBallDelegate.setEventService(eventService);
        myBallDelegate.setPersistenceService(getPersistenceService());
        myBallDelegate.setBallManager(ballManager);

        inGameDelegate = new InGameDelegate();
        inGameDelegate.setPersistenceService(persistenceService);
        inGameDelegate.setEventService(eventService);

        mainMenuDelegate = new MainMenuDelegate();
        mainMenuDelegate.setEventService(eventService);

        gameInstructionsDelegate = new GameInstructionsDelegate();
        gameInstructionsDelegate.setPersistenceService(persistenceService);
        gameInstructionsDelegate.setEventService(eventService);
        gameInstructionsDelegate.setSettingsService(settingsService);

        profileEditorDelegate = ProfileEditorDelegate.getInstance();
        profileEditorDelegate.setPersistenceService(persistenceService);
        profileEditorDelegate.setNetworkingService(networkingService);
        profileEditorDelegate.setSecure(false);
        profileEditorDelegate.setStorageService(storageService);
        profileEditorDelegate.setServerURI("scores.example");

        // The analytics module takes its event mapping from the googleanalytics array resource and
        // listens on the shared event service.
        googleAnalyticsModule.setEvents(new ResourceMap(R.array.googleanalytics, getApplicationContext(), R.class));
        googleAnalyticsModule.setEventService(eventService);

        fontifiedAttributeHandler = new FontifiedAttributeHandler(this);

        gameModules = new GameModules2(getAssets());

        // Read only once, during initServices, so a change to enabled_datalogs applies only after
        // the process restarts. When the key is missing it counts as off.
        boolean datalogs = prefs.getSharedPreferences().getBoolean("enabled_datalogs", false);

        Log.d(TAG,"Data logs enabled " + datalogs);

        if (datalogs) {
            loggerModule.addEvents(Type.GFORCE,Type.MISSING_PACKETS_COUNTER);

            // The reducer formats each handled event as one "time, value" line ending in a
            // newline. It returns null for zero missing-packet counts and for any action the
            // switch does not list.
            loggerModule.setReducer(new LoggerModule.Reducer() {

                @Override
                public String reduce(Event e) {

                    String s = null;

                    switch (e.getAction()) {
                        case "com.miletor.shared.equipment.action.GFORCE":

                            s = e.getValue("com.miletor.shared.equipment.extra.TIME") + ", " + e.getValue("com.miletor.shared.equipment.extra.VALUE") + "\n";
                            break;

                        case "com.miletor.shared.equipment.action.MISSING_PACKETS_COUNTER":

                            // The value is parsed as a float and the cast to int truncates toward
                            // zero. For example, "3.7" gives 3 and writes "time, 3", while "0.4"
                            // gives 0 and writes nothing.
                            int sum = (int) Float.parseFloat(e.getValue("com.miletor.shared.equipment.extra.VALUE").toString());
                            if (sum != 0) {
                                s = e.getValue("com.miletor.shared.equipment.extra.TIME") + ", " + sum + "\n";
                            }
                            break;
                    }

                    return s;
                }
            });
        }
        // Hands the app's own R class to resourceHelper for its resource lookups.
        resourceHelper.setR(R.class);
    }

    @Override
    public List<String> getActions(String eventType) {
        // Returns LOGOUT whatever eventType is passed. Together with getEventTypes, this
        // subscribes the application to that one action in AUTH_EVENT.
        return Lists.newArrayList("com.miletor.basketball.wilson.action.LOGOUT");
    }

    @Override
    public List<String> getEventTypes() {
        return Lists.newArrayList("com.miletor.basketball.wilson.category.AUTH_EVENT");
    }


    @Override
    public void onEvent(Event event) {
        Log.d(this.getClass().getSimpleName(), "Processing event " + event.getType() + ":" + event.getAction() + "]");

        // Only LOGOUT is handled; any other action is only logged.
        switch (event.getAction()) {

            case "com.miletor.basketball.wilson.action.LOGOUT":
                onLogout(event);
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.DEFAULT;
    }

    private void onLogout(Event event) {

        // The identifier is logged before it is removed below. The current player's service tokens
        // are deleted before the stored identifier is cleared, and both steps are skipped when
        // there is no current player.
        Log.d(this.getClass().getSimpleName(),"Logging out player ["+prefs.playerIdentifier().get()+"]");

        if (persistenceService.getCurrentPlayer() != null) {
            for (ServiceToken t : persistenceService.getCurrentPlayer().getServiceTokens()) {
                persistenceService.remove(t);
            }
        }

        prefs.playerIdentifier().remove();

        Intent i = new Intent(this, WelcomeActivity.class);
        // WelcomeActivity is started from the application context, which is not an activity, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onTrimMemory(int level) {

        Log.d(TAG,"onTrimMemory with level " + level);

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();

        // The condition holds at TRIM_MEMORY_UI_HIDDEN and every higher level. No event fires
        // while the screen is off, and the flag limits ENTER_BACKGROUND to one event until it is
        // cleared.
        if (level >= TRIM_MEMORY_UI_HIDDEN && isScreenOn && !wasInBackground) {

            wasInBackground = true;

            Event event = eventService.createEvent(
                    "com.miletor.shared.services.category.OS_EVENT",
                    "com.miletor.shared.services.action.ENTER_BACKGROUND",
                    null
            );

            eventService.fireEvent(event);
        }
    }

    public boolean wasInBackground() {
        /*
         * Returns true if the app was in the background.
         */

        return wasInBackground;
    }

    public void setWasInBackground(boolean wasInBackground) {
        // ENTERED_FOREGROUND fires only when the flag goes from true to false. Setting true to
        // true, false to false or false to true fires nothing. The check reads the old value, so
        // it must run before the assignment.
        if (wasInBackground() && ! wasInBackground) {
            Event event = eventService.createEvent(
                    "com.miletor.shared.services.category.OS_EVENT",
                    "com.miletor.shared.services.action.ENTERED_FOREGROUND",
                    null
            );
            eventService.fireEvent(event);
        }
        this.wasInBackground = wasInBackground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Once hasLoaderActivityLaunched is true it stays true for the rest of the process.
        if (activity instanceof LoaderActivity_) {
            hasLoaderActivityLaunched = true;
        }

        // The static null check confines sound setup to the first activity created in the process.
        // The SoundModule singleton is then pointed at the sounds resource map and at the shared
        // sound, event and settings services.
        if (soundEngine == null) {
            soundEngine = SoundEngine.instance(this,activity);

            settingsService.addPreferences(soundEngine);

            wWiseModule = SoundModule.getInstance();
            wWiseModule.setEvents(new ResourceMap(R.array.sounds, getApplicationContext(), R.class));
            wWiseModule.setSoundService(soundEngine);
            wWiseModule.setEventService(eventService);
            wWiseModule.setSettingsService(settingsService);

        }
    }

    public boolean isLoaderActivityLaunched() {
        return hasLoaderActivityLaunched;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // onActivityStarted and onActivityResumed both pass their activity to loggerModule, so the
        // logger holds the most recently started or resumed activity.
        loggerModule.setActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        loggerModule.setActivity(activity);
        // Clears the flag by direct assignment, so unlike setWasInBackground it fires no
        // ENTERED_FOREGROUND event.
        wasInBackground = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
